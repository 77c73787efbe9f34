package jmaf.editors.isf.actions.attributes;

import jmaf.conversion.pImport.ExcelImportWizardNode;

import org.eclipse.jface.wizard.IWizard;

import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;

/**
 * Leads from the first page of the new attribute wizard to the page that places the new attribute.
 */
class NewAttributeSelectPositionPageNode extends ExcelImportWizardNode {
	private final MemoryContainer container;

	NewAttributeSelectPositionPageNode(MemoryContainer container) {
		this.container = container;
	}

	@Override
	protected IWizard createWizard() {
		return new NewAttributeSelectPositionPageWizard(container);
	}
}
