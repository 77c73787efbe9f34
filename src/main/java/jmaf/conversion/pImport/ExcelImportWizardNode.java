package jmaf.conversion.pImport;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.swt.graphics.Point;

/**
 * Leads from the import page to the Excel import pages. The wizard is made on first use; its
 * pages are added by the page that shows them.
 */
public class ExcelImportWizardNode implements IWizardNode {
	private IWizard wizard;

	/**
	 * @return The wizard this node leads to.
	 */
	protected IWizard createWizard() {
		return new ExcelImportWizard();
	}

	public IWizard getWizard() {
		if (wizard == null) {
			wizard = createWizard();
		}
		return wizard;
	}

	public boolean isContentCreated() {
		return wizard != null;
	}

	public Point getExtent() {
		return new Point(-1, -1);
	}

	public void dispose() {
		if (wizard != null) {
			wizard.dispose();
		}
	}
}
