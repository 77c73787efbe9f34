/*
 * From a rules table editor, reads the DataFileName and DataFileDirectory parameters from the
 * rules container's file info and joins them into a path. It opens that file with OpenAction under
 * a busy cursor. A missing parameter or a file that does not exist shows an error dialog instead.
 */
package jmaf.actions;

import java.io.File;

import jmaf.editors.rules.RulesTableEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

import pl.poznan.put.cs.idss.jrs.rules.RulesContainer;

/** An action that opens a data file associated with rules file.
 * 
 *
 */
public class OpenDataActionDelegate implements IEditorActionDelegate {
	/**Contains editor on which the action was fired.
	 */
	private RulesTableEditor editor; 	

	public OpenDataActionDelegate() {
	}

	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		// A target that is not a RulesTableEditor leaves the previous editor in place.
		if(targetEditor instanceof RulesTableEditor){
			editor = (RulesTableEditor)targetEditor;
		} 
	}

	public void run(IAction action) {
		RulesContainer container = editor.getContainer();
		String fName = container.getFileInfo().getParameterValue("DataFileName");
		String fDir = container.getFileInfo().getParameterValue("DataFileDirectory");
		if(fName==null || fDir==null){
			openErrorDialog("Unable to open data file.");
			return;
		}
		// Joins the directory and name with the platform separator, so "/data" and "cars.isf" give
		// "/data/cars.isf" on Unix.
		File file = new File(fDir+File.separator+fName);
		if(!file.exists()){
			openErrorDialog("File '"+file.getAbsolutePath()+"' doesn't exist.");
			return;
		}
		OpenAction openAction = new OpenAction(file);
		// OpenAction is Runnable; showWhile runs it on this thread and shows a busy cursor until
		// it returns.
		BusyIndicator.showWhile(editor.getSite().getShell().getDisplay(), openAction);
	}

	private void openErrorDialog(String message) {
		Shell shell = editor.getSite().getShell();
		MessageDialog.openError(shell, "Error", message);
	}
	
	public void selectionChanged(IAction action, ISelection selection) {
	}
}
