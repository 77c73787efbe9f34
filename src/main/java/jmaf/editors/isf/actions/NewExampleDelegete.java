/*
 * Forwards the Add new example button to a new NewExampleAction built for the last ISF editor
 * activated.
 */
package jmaf.editors.isf.actions;

import jmaf.editors.isf.ISFEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

/**
 * obsluga przycisku Add new example
 * 
 */
public class NewExampleDelegete implements IEditorActionDelegate {
	private ISFEditor editor;

	public NewExampleDelegete() {
	}

	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		// Editors of other types are ignored, so the earlier ISF editor stays the target.
		if (!(targetEditor instanceof ISFEditor))
			return;
		editor = (ISFEditor)targetEditor;
	}

	public void run(IAction action) {
		// A new action is built on each click, so it reads the composite's current container and
		// viewer.
		NewExampleAction newExampleDelegeteAction = new NewExampleAction(editor,editor.getComposite());
		newExampleDelegeteAction.run();
	}

	public void selectionChanged(IAction action, ISelection selection) {

	}
}
