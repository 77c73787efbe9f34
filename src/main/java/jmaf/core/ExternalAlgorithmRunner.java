/*
 * Runs an external algorithm through the inherited AlgorithmRunner flow with no input file. Only
 * the wizard step is replaced, by a parameter wizard built from the algorithm wrapper alone.
 */
package jmaf.core;

import java.util.List;

import jmaf.wizards.ExternalGatherParametersWizard;
import jmaf.wizards.WizardDataWrapper;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Used to run external algorithms
 */
public class ExternalAlgorithmRunner extends AlgorithmRunner {
    /**
     * Constructor.
     *  
     * @param algorithmWrapper Algorithm wrapper
     * @param shell Shell
     */
	public ExternalAlgorithmRunner(AlgorithmWrapper algorithmWrapper, Shell shell) {
		// The input file is null, so the algorithm receives null as its input.
		super(algorithmWrapper, null, shell);
	}
	
	@Override
	protected List<String[]> openWizard() {
		WizardDataWrapper wrapper = new WizardDataWrapper();
		final ExternalGatherParametersWizard wizard = new ExternalGatherParametersWizard(this.algWrapper, wrapper);
		WizardDialog wizardDialog = new WizardDialog(null, wizard);										
		wizard.setWindowTitle(algorithmName);
		wizardDialog.create();
		int code = wizardDialog.open();
		List<String[]> result = null;
		// On OK, the parameters, output file and open flag are read from the shared holder. On
		// cancel, null is returned, which makes performComputation stop before any work starts.
		if(code==Dialog.OK){
			result = wrapper.getParamesters();
			this.openOutputFile = wrapper.isOpenOutputFile();
			this.outputFile = wrapper.getOutputFile();
			System.out.println("Wizard has ended properly.");
		} else {
			result = null;
			System.out.println("Wizard was canceled.");
		}
		wizard.dispose();
		return result;
	}
}
