/*
 * For the rule selected in an IStatisticViewHolder editor, shows the StatisticsView and fills it
 * through create. It then registers the view with the editor and gives focus back to that editor.
 */
package jmaf.actions;

import jmaf.editors.classification.IStatisticViewHolder;
import jmaf.views.StatisticsView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

import pl.poznan.put.cs.idss.jrs.rules.Rule;

/**
 * Action opens statistics view for the selected rule
 * 
 *
 */
public class OpenStatisticsAction implements IEditorActionDelegate{
	private IStatisticViewHolder editor;
	public OpenStatisticsAction(){
	}
	
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		// Other editors leave the previous holder in place.
		if(targetEditor != null && targetEditor instanceof IStatisticViewHolder){
			editor = (IStatisticViewHolder) targetEditor;
		}
	}
	
	public void run(IAction action){
		try {
			Rule rule = editor.getRuleSelection();
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			StatisticsView view = (StatisticsView)window.getActivePage().showView(StatisticsView.ID);
			view.create(rule, editor);
			editor.setStatisticsView(view);
			// The holder was received as an IEditorPart in setActiveEditor, so the cast back
			// holds.
			window.getActivePage().activate((IEditorPart) editor);
		} catch (PartInitException e) {
			e.printStackTrace();
		}
		
	}
	
	public void selectionChanged(IAction action, ISelection selection) {
	}
}
