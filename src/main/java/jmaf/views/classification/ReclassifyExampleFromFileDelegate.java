/*
 * Editor action that classifies with the rules file open in the active rules table editor. It
 * passes a null data file, so the data file named inside the rules is used.
 */
package jmaf.views.classification;

import jmaf.editors.rules.RulesTableEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

public class ReclassifyExampleFromFileDelegate implements IEditorActionDelegate {
  private RulesTableEditor editor;

	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
    // Only rules table editors are remembered; activating another kind of editor keeps the
    // previous rules editor.
    if ((targetEditor != null) && (targetEditor instanceof RulesTableEditor)) {
      this.editor = (RulesTableEditor) targetEditor;
    }
  }

	public void run(IAction action) {
    new OpenClassifyViewAction(editor.getFile(), editor.getSite().getWorkbenchWindow(), null).run();
  }

	public void selectionChanged(IAction action, ISelection selection) {}
}
