/*
 * Connects an editor menu contribution to SelectActiveAttributesAction. The class remembers the
 * last active ISFEditor and, when run, builds a fresh action from that editor's attributes, table
 * viewer and menu items, with the editor itself receiving the dirty and label updates.
 */
package jmaf.editors.isf.actions.attributes;

import jmaf.editors.isf.ISFEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

public class SelectActiveAttributesDelegate implements IEditorActionDelegate {
	
	private ISFEditor editor;

	/**
	 * @see org.eclipse.ui.IEditorActionDelegate#setActiveEditor(org.eclipse.jface.action.IAction, org.eclipse.ui.IEditorPart)
	 */
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		// Other editor types leave the previously remembered editor in place.
		if (targetEditor instanceof ISFEditor) {
			editor = (ISFEditor) targetEditor;
		}
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		// Relies on an ISFEditor having been set earlier; creating a new action on each call picks
		// up the editor's current attribute array.
		new SelectActiveAttributesAction ( editor.getComposite().getAttributes(), editor.getTableViewer(), editor , editor.getComposite().getMenuItemsActivness()).run();
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {}

}
