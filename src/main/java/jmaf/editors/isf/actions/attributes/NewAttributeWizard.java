/*
 * A wizard for adding an attribute that starts at the first new-attribute page, built from the
 * editor's current container. Finish is disabled while that page is current, and finishing only
 * prints a trace line.
 */
package jmaf.editors.isf.actions.attributes;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.ui.internal.UIPlugin;

import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;

public class NewAttributeWizard extends Wizard {
	
	public static final String NEW_ATTRIBUTE_WIZARD = "New attribute wizard";
	private MemoryContainer oldContainer;
	private ImageDescriptor id;
	
	public NewAttributeWizard(MemoryContainer oldContainer) {
		this.oldContainer = oldContainer;
		this.id = UIPlugin.imageDescriptorFromPlugin("jMAF", "icons/icon_file.jpg");
		
		setWindowTitle(NEW_ATTRIBUTE_WIZARD);
		// Back and Next are shown even though addPages adds a single page, so the user can go on
		// from the first page.
		setForcePreviousAndNextButtons(true);
	}
	
	@Override
	public boolean canFinish() {
		final WizardPage currentPage = (WizardPage)this.getContainer().getCurrentPage();
		
		// Finish is disabled on the first page. The null check covers the case where no page is
		// shown yet.
		if (currentPage != null && NewAttributeFirstPage.PAGE_NAME.equals(currentPage.getName()))
			return false;
		
		return super.canFinish();
	}
	
	@Override
	public void addPages() {
		NewAttributeFirstPage page = new NewAttributeFirstPage(id, this.oldContainer);
		this.addPage(page);
	}
	
	public boolean performFinish() {
		System.out.println("NewAttributeWizard.preformFinish()");
		return true;
	}

}
