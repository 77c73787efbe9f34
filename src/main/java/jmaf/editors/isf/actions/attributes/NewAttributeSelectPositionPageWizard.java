/*
 * A wizard holding only the attribute position page for the given container. Finish stays disabled
 * while the current page is named like the domain page, and finishing does no work beyond
 * returning success.
 */
package jmaf.editors.isf.actions.attributes;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.internal.UIPlugin;

import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;

class NewAttributeSelectPositionPageWizard extends Wizard {
	
	private MemoryContainer container;

	public NewAttributeSelectPositionPageWizard(MemoryContainer container) {
		setWindowTitle("New attribute wizard");
		
		this.container = container;
	}
	
	public void addPages() {
		ImageDescriptor id = UIPlugin.imageDescriptorFromPlugin("jMAF", "icons/icon_file.jpg");
		
		this.addPage(new NewAttributeSelectPositionPage(id, container));
	}
	
	@Override
	public boolean canFinish() {
		final IWizardPage currentPage = this.getContainer().getCurrentPage();
		
		// Finish stays disabled while the domain page is showing.
		if (NewAttributeDomainPage.PAGE_NAME.equals(currentPage.getName()))
			return false;
		
		return super.canFinish();
	}
	
	public boolean performFinish() {
		// Returning true lets the wizard close without further processing.
		return true;
	}

}
