/*
 * Runs the Calculate P-dominating set button for the active ISF editor by handing the editor's
 * attributes to CalculatePDominatingSetAction, after first saving all open editors; the dominated
 * action id turns on the P-dominated variant.
 */
package jmaf.editors.isf.actions;

import jmaf.editors.isf.ISFEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

/**
 * obsluga przycisku Calculate P-dominating set
 * 
 */
public class DominatingActionDelegate implements IEditorActionDelegate {
	private ISFEditor editor;
	
	/** The id of this delegate's action that shows the P-dominated set. */
	public static final String DOMINATED_ID = "jmaf.isf.dominated";

	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		// Editors of other types are ignored, so the last ISF editor stays the target.
		if (targetEditor instanceof ISFEditor)
			editor = (ISFEditor)targetEditor;
	}

	public void run(IAction action) {
		// saveAllEditors(true) asks the user to confirm and returns false if they cancel, in which
		// case nothing is calculated.
		if (editor.getSite().getPage().saveAllEditors(true)) {
			CalculatePDominatingSetAction dominatingAction = new CalculatePDominatingSetAction(editor,
					editor.getComposite().getAttributes(), DOMINATED_ID.equals(action.getId()));
			dominatingAction.run();
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

}
