/*
 * Connects an editor menu action to CustomizeAttributesAction: it remembers the active ISF editor
 * and, on each run, builds a fresh action from that editor's shell, container and composite.
 */
package jmaf.editors.isf.actions.attributes;

import jmaf.editors.isf.ISFEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

public class CustomizeAttributesDelegate implements IEditorActionDelegate {

	private ISFEditor editor;
	
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		// Other editor kinds are ignored, and the last ISF editor stays stored.
		if(!(targetEditor instanceof ISFEditor)){
			return;
		}
		
		editor = (ISFEditor)targetEditor;
	}
	
	public void run(IAction action){
		new CustomizeAttributesAction(editor.getSite().getShell(), editor.getContainer(), editor.getComposite()).run();		
	}
	
	public void selectionChanged(IAction action, ISelection selection) {
		// Not implemented.
	}

}
