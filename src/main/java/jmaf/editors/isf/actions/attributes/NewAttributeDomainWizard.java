/*
 * Wizard used when the attribute type is enumeration: the domain page is followed by the position
 * page, and both get the same icon and the container. canFinish returns false while the domain
 * page is shown, so Finish is possible only after moving on to the position page.
 */
package jmaf.editors.isf.actions.attributes;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.internal.UIPlugin;

import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;

class NewAttributeDomainWizard extends Wizard {

	private MemoryContainer container;

	public NewAttributeDomainWizard(MemoryContainer container) {
		super();
		setWindowTitle("New attribute wizard");
		this.container = container;
	}

	public void addPages() {
		ImageDescriptor id = UIPlugin.imageDescriptorFromPlugin("jMAF",
				"icons/icon_file.jpg");

		addPage(new NewAttributeDomainPage(id));
		addPage(new NewAttributeSelectPositionPage(id, container));
	}

	public boolean canFinish() {
		if (getContainer().getCurrentPage().getName().equals(
				NewAttributeDomainPage.PAGE_NAME)) {
			return false;
		}
		return super.canFinish();
	}

	public boolean performFinish() {
		return true;
	}
}
