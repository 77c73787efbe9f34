package jmaf.views;

import jmaf.editors.isf.ISFEditor;
import jmaf.editors.isf.actions.attributes.SelectActiveAttributesAction;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class ActivateReduct implements IWorkbenchWindowActionDelegate {
	private IWorkbenchWindow window;
	/**
	 * The constructor.
	 */
	public ActivateReduct() {
	}

	/**
	 * @see IWorkbenchWindowActionDelegate#dispose
	 */
	public void dispose() {
	}

	/**
	 * @see IWorkbenchWindowActionDelegate#init
	 */
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	/**
	 * The action has been activated. The argument of the method represents the 'real' action sitting in the workbench UI.
	 * @see IWorkbenchWindowActionDelegate#run
	 */
	public void run(IAction action) {
		System.out.println("Activating reduct.");
		// The reducts view must be open in the active page, because findView returns null
		// otherwise.
		ReductsView reductsView = (ReductsView) window.getActivePage().findView(ReductsView.ID);
		TreeItem []sel = reductsView.getTree().getSelection();
		// Only the first selected row is used. With no selection nothing happens.
		if(sel.length > 0){
			// column with comma separated attribute names of the reduct
			String txt = sel[0].getText(2);
			if(txt != null && txt.length() > 0){
				//TODO warning: check this is correct way? I think no and this is responsibility of reduct representation class.  
				String[] attNames = txt.split(",");
				// Trailing empty strings are dropped by split, so text made only of commas, such
				// as ",,", gives length 0 and ends here.
				if(attNames.length > 0){
					for(int i = 0; i < attNames.length; i++){
						// Trimming turns "a, b" into "a" and "b". An empty entry, as in "a,,b",
						// stays an empty string.
						attNames[i] = attNames[i].trim();
						System.out.println("attribute " + i + ": " + attNames[i]);
					}
				}else{
					return;
				}
				ISFEditor editor = reductsView.getEditor();
				// Attributes are activated in the editor linked to the reducts view, which need
				// not be the active editor.
				SelectActiveAttributesAction selectAction = new SelectActiveAttributesAction(
						editor.getComposite().getAttributes(), editor.getTableViewer(), editor, editor.getComposite().getMenuItemsActivness());
				selectAction.setAttNamesToActivate(attNames);
				selectAction.run();
			}
		}
	}

	/**
	 * Selection in the workbench has been changed. We can change the state of the 'real' action here if we want, but this can only
	 * happen after the delegate has been created.
	 * 
	 * @see IWorkbenchWindowActionDelegate#selectionChanged
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}
}
