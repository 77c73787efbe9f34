/*
 * For the rule selected in a rules table editor, finds the examples in the editor's selected data
 * container that the rule covers and shows them in a CoverageView. The work runs in an inner
 * Action that is run once right away. If the view opened, the action is registered with the editor
 * so it can be rerun, and the editor and view are each told to dispose the other.
 */
package jmaf.actions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jmaf.core.CommonTools;
import jmaf.core.JmafException;
import jmaf.editors.rules.RulesTableEditor;
import jmaf.views.CoverageView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import pl.poznan.put.cs.idss.jrs.rules.Rule;
import pl.poznan.put.cs.idss.jrs.types.Example;

public class OpenCoverageView implements IEditorActionDelegate {
	/**
	 * Set by setActiveEditor; only RulesTableEditor targets replace it.
	 */
	private RulesTableEditor editor; 
	private CoverageView part;

	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		if (targetEditor != null && targetEditor instanceof RulesTableEditor){
			editor = (RulesTableEditor)targetEditor;
		}

	}
	public void run(IAction action){
		// Wrapped in an Action so the editor can rerun it later through setSelectionAction; it
		// keeps to this editor, whichever editor the delegate serves later.
		final RulesTableEditor editor = this.editor;
		Action selectionAction = new Action(){
			public void run(){
				IWorkbenchWindow window = PlatformUI.getWorkbench()
					  .getActiveWorkbenchWindow(); 
				// Reset on every run, so a run with no selected rule, a data error or a failed
				// showView leaves part null, and run(IAction) then registers nothing.
				part = null;
				try {
					Rule rule = editor.getSelectedRule();
					System.out.println("selected rule: "+rule);
					if(rule==null){
						return;
					}
					MemoryContainer memCont;
					try{
						memCont = editor.getSelectedMemContainer();
					}
					catch(JmafException e){
						MessageDialog.openError(window.getShell(), "Error", e.getMessage());
						return;
					}
					ArrayList<Example> coverage = new ArrayList<Example>(); 
					Map<Example, Integer> coverageToLine = new HashMap<Example, Integer>();
					int i=0;
					for(;i<memCont.size();i++){
						Example ex = memCont.getExample(i);
						if(rule.covers(ex)){
							coverage.add(ex);
							coverageToLine.put(ex, i+1);
						}
					}
					part = (CoverageView) window.getActivePage().showView(CoverageView.ID);
					// The view title uses the 1-based rule number, so index 0 shows "Rule 1".
					part.createView(coverage.toArray(new Example[0]), memCont, "Rule "+ (editor.getSelectedRuleIndex() + 1), coverageToLine, editor);
					part.setViewToDispose(editor);
					// Gives focus back to the editor, which showView moved to the coverage view.
					window.getActivePage().activate(editor);
				}
				catch (PartInitException e) {
					part = null;
					e.printStackTrace();
					CommonTools.log(e);
					
				}
			}
		};
		
		selectionAction.run();
		if(part!=null){
			editor.setSelectionAction(selectionAction);
			editor.setViewToDispose(part);
		}
	}
	public void selectionChanged(IAction action, ISelection selection) {
	}

}
