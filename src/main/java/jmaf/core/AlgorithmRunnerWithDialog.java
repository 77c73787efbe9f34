package jmaf.core;

import java.io.File;

import jmaf.editors.isf.ISFEditor;
import jmaf.views.ExplorerView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

/**
 * 
 * {@link AlgorithmRunnerWithDialog} is used by the algorithms
 * which starts chain of computations from within the Forest.
 * 
 */
public class AlgorithmRunnerWithDialog extends AlgorithmRunner {
	/**
	 * Constructor. 
	 * 
	 * @param algorithmWrapper Algorithm's wrapper.
	 * @param shell Shell.
	 * @param crossValidation Cross validation.
	 */
	public AlgorithmRunnerWithDialog(AlgorithmWrapper algorithmWrapper, Shell shell, boolean crossValidation) {
		// There is no input file yet. performComputation chooses it before running the wizard.
		super(algorithmWrapper, null, shell);
		this.setCrossValidation(crossValidation);
	}
	
	/** {@inheritDoc} */
	public void performComputation() {
		// saveAllEditors(true) asks the user before saving. Stopping on false keeps the algorithm
		// from reading files that have unsaved edits.
		if(!PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().saveAllEditors(true)) {
			return; // It means that User cancelled operation during Save All dialog window.  
		}
		IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		// An active ISF editor supplies the input directly. Otherwise the user picks a *.isf file,
		// starting in the workspace directory.
		if(editor instanceof ISFEditor) {
			this.inputFile = ((ISFEditor)editor).getFile();
		} else {
			FileDialog dialog = new FileDialog(this.shell, SWT.OPEN);
			dialog.setFilterExtensions(new String[]{"*.isf"});
			dialog.setFilterPath(ExplorerView.workspace.getFile().getAbsolutePath());
			dialog.setText("Select input file");
			String path = dialog.open();
			if(path != null) {
				inputFile = new File(path);
			} else {
				inputFile = null;
			}
		}
		
		// A cancelled file dialog leaves the input null, and then no wizard is shown.
		if(this.inputFile!=null) {
			super.performComputation();
		}
	}
	
}
