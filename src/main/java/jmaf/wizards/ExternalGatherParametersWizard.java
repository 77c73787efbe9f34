/*
 * A one-page wizard that gathers algorithm parameters without asking for an output. On finish, it
 * copies the page's parameter list into the shared WizardDataWrapper and clears the output file
 * and open-file flag there.
 */
package jmaf.wizards;

import jmaf.core.AlgorithmWrapper;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * ExternalGatherParametersWizard allows for gatering parameters for some
 * algorithms.
 */
public class ExternalGatherParametersWizard extends Wizard {

	private ImageDescriptor image;

	private AlgorithmWrapper algWrapper;

	private ParametersPage parametersPage;

	private WizardDataWrapper dataWrapper;
	
	public ExternalGatherParametersWizard(AlgorithmWrapper algWrapper, WizardDataWrapper dataWrapper) {
		this.algWrapper = algWrapper;
		this.dataWrapper = dataWrapper;
		
		setWindowTitle(algWrapper.getName());

		this.image = AbstractUIPlugin.imageDescriptorFromPlugin("jMAF",
				"/icons/bh.png");
	}

	public void addPages() {
		// Passes false where GatherParametersWizard passes its cross-validation flag.
		this.parametersPage = new ParametersPage(image, algWrapper, false);
		addPage(parametersPage);
		
	}

	@Override
	public boolean performFinish() {
		// There is no output page, so the output settings are reset instead of being left at
		// earlier values.
		dataWrapper.setOpenOutputFile(false);
		dataWrapper.setOutputFile(null);
		dataWrapper.setParamesters(parametersPage.getParametersList());
		return true;
	}

}
