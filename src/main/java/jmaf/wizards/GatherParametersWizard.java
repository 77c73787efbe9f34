/*
 * A two-page wizard: a parameters page followed by FinalPage, which chooses the output file or
 * directory. addPages adds them in that order, which fixes their order in the wizard. On finish,
 * it copies the open-output check state, the output target and the parameter list from those pages
 * into the shared WizardDataWrapper, which the caller reads afterwards. The private getters only
 * delegate to the pages, so they need addPages to have run first.
 */
package jmaf.wizards;

import java.io.File;
import java.util.List;

import jmaf.core.AlgorithmWrapper;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * GatherParametersWizard allows for gatering parameters for some
 * algorithms.
 */
public class GatherParametersWizard extends Wizard {

	private ImageDescriptor image;

	private AlgorithmWrapper algWrapper;

	private ParametersPage parametersPage;

	private FinalPage finalPage;

	private WizardDataWrapper dataWrapper;

	private File inputFile;
	
	private boolean crossValidation;
	
	public GatherParametersWizard(AlgorithmWrapper algWrapper, WizardDataWrapper dataWrapper, File inputFile, boolean crossValidation) {
		this.algWrapper = algWrapper;
		this.dataWrapper = dataWrapper;
		
		setWindowTitle(algWrapper.getName());

		this.image = AbstractUIPlugin.imageDescriptorFromPlugin("jMAF",
				"/icons/bh.png");
		
		this.inputFile = inputFile;
		this.crossValidation = crossValidation;
	}

	public void addPages() {
		// The same cross-validation flag goes to both pages, so the parameter page and the
		// file-or-directory choice stay consistent.
		this.parametersPage = new ParametersPage(image, algWrapper, crossValidation);
		addPage(parametersPage);
		this.finalPage = new FinalPage(image, inputFile, crossValidation);
		addPage(finalPage);
	}

	@Override
	public boolean performFinish() {
		// Copies the values from the pages into the caller's wrapper and always allows the wizard
		// to close.
		dataWrapper.setOpenOutputFile(getOpenOutputFile());
		dataWrapper.setOutputFile(getOutputFile());
		dataWrapper.setParamesters(getParametersList());
		return true;
	}

	/**
	 * short for getParametersList of this.parametersPage
	 */
	private List<String[]> getParametersList() {
		return this.parametersPage.getParametersList();
	}

	private boolean getOpenOutputFile() {
		return this.finalPage.getOpenOutputFile();
	}
	
	private File getOutputFile()
	{
		return this.finalPage.getOutputFile();
	}

}
