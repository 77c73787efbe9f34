/*
 * Defines a two-page wizard for importing an xls file: a sheet selection page with the Excel icon
 * comes first, then a metadata page. Finishing returns true and does nothing else. canFinish keeps
 * the default JFace check that every page is complete.
 */
package jmaf.conversion.pImport;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.internal.UIPlugin;

/**
 * Kreator importu z pliku xls.
 * 
 */

public class ExcelImportWizard extends Wizard {
	private MetadataPage metadataPage;

	private SheetSelectionPage sheetSelectionPage;

	public ExcelImportWizard() {
		super();
		this.setWindowTitle("Import wizard");
	}

	@Override
	public void addPages() {
		ImageDescriptor image = UIPlugin.imageDescriptorFromPlugin("jMAF", "/icons/excel.jpg");
		sheetSelectionPage = new SheetSelectionPage(image);
		addPage(sheetSelectionPage);

		metadataPage = new MetadataPage();
		addPage(metadataPage);
	}

	public boolean performFinish() {
		return true;
	}

	@Override
	public boolean canFinish() {
		return super.canFinish();
	}
}
