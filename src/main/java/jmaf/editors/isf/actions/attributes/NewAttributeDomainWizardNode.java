package jmaf.editors.isf.actions.attributes;

import jmaf.conversion.pImport.ExcelImportWizardNode;

import org.eclipse.jface.wizard.IWizard;

import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;

/**
 * Leads from the first page of the new attribute wizard to the domain page of an enumeration.
 */
class NewAttributeDomainWizardNode extends ExcelImportWizardNode {
	private final MemoryContainer container;

	NewAttributeDomainWizardNode(MemoryContainer container) {
		this.container = container;
	}

	@Override
	protected IWizard createWizard() {
		return new NewAttributeDomainWizard(container);
	}
}
