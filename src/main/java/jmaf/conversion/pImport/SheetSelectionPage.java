/*
 * Lists the sheet names of the chosen workbook in a read-only combo and passes the selected
 * sheet's metadata on to MetadataPage. importData must run first. It keeps the shared wizard map,
 * reads the input file from it and opens the workbook under the progress service to fill the
 * combo. Each combo change runs, in order: check, which loads the sheet's metadata; exportData,
 * which puts it into the same map under METADATA_ARRAY; MetadataPage.importData; a button update;
 * and recording of the sheet name in ImportDataWrapper.
 */
package jmaf.conversion.pImport;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import jmaf.conversion.IExportPage;
import jmaf.conversion.IImportPage;
import jmaf.conversion.MetadataAttribute;
import jmaf.conversion.XLSSupport;
import jmaf.core.Tools;

import jxl.Workbook;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

public class SheetSelectionPage extends WizardPage implements IImportPage,
		IExportPage {

	public static final String PAGE_NAME = "Sheet selection page";
	public static final String METADATA_ARRAY = "Metadata array";
	private volatile Combo combo;
	private Workbook workbook;
	private File inputFile;
	/**
	 * This is null when the sheet has no metadata or loading failed, and MetadataPage then builds
	 * default attributes.
	 */
	private MetadataAttribute[] metadata;
	private Map<String, Object> inputOutputMap;

	protected SheetSelectionPage(ImageDescriptor image) {
		super(PAGE_NAME);
		setTitle("Select sheet");
		setImageDescriptor(image);
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.FILL, GridData.FILL,
				true, true));
		Label label = new Label(composite, SWT.NONE);
		label.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING,
				true, false));
		label.setText("Select sheet to import data from:");
		Composite comboComp = new Composite(composite, SWT.NONE);
		comboComp.setLayout(new GridLayout());
		comboComp.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING,
				true, false));
		combo = new Combo(comboComp, SWT.READ_ONLY);
		combo.setLayout(new GridLayout());
		combo.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true,
				true));
		combo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				BusyIndicator.showWhile(getShell().getDisplay(),
						new Runnable() {
							public void run() {
								// check must come first, because exportData publishes the metadata
								// that check has just loaded.
								check();
								MetadataPage page = (MetadataPage) getWizard()
										.getPage(MetadataPage.PAGE_NAME);
								page.importData(exportData());
								SheetSelectionPage.this.getContainer()
										.updateButtons();
								ImportDataWrapper.setSheetName(combo.getText());
							}
						});
			}
		});
		new Label(composite, SWT.NONE);
		setPageComplete(false);
		setControl(composite);
	}

	protected void check() {
		try {
			if (combo.getText().length() > 0) {
				metadata = XLSSupport.loadMetadata(workbook, combo.getText(),
						inputFile);
				if (metadata == null) {
					setMessage(XLSSupport.getMessage(),
							IMessageProvider.INFORMATION);
				} else {
					setMessage(null);
				}
				// A selected sheet completes the page even without metadata, since only an
				// information message is shown in that case.
				setPageComplete(true);
			} else {
				setPageComplete(false);
				setMessage("Select sheet to import from.");
			}
		} catch (Throwable t) {
			Tools.log(t);
			// Nothing of the sheet selected before goes on to the next page.
			metadata = null;
			setPageComplete(false);
		}
	}

	private synchronized void loadItems() throws Exception {
		// A read failure throws here. The runnable in importData logs it, and the combo keeps its
		// previous items.
		workbook = Workbook.getWorkbook(inputFile);
		ImportDataWrapper.setWorkbook(getWorkbook());
		String[] names = workbook.getSheetNames();
		combo.setItems(names);
	}

	public void importData(Map<String, Object> map) {
		inputOutputMap = map;
		inputFile = (File) map.get(FileSelectionPageImport.INPUT_FILE);
		try {
			// With fork false the work runs in the UI thread, which combo.setItems needs, and with
			// cancelable false it cannot be cancelled.
			PlatformUI.getWorkbench().getProgressService().run(false, false,
					new IRunnableWithProgress() {
						public void run(IProgressMonitor monitor)
								throws InvocationTargetException,
								InterruptedException {
							try {
								monitor
										.beginTask(
												"Reading file sheets' names.",
												1);
								loadItems();
								monitor.worked(1);
								monitor.done();
							} catch (Throwable e) {
								Tools
										.printlnErr("Error occured while reading file '"
												+ inputFile.getAbsolutePath()
												+ "'.");
								Tools.log(e);
							}
						}
					});
		} catch (InvocationTargetException e) {
			Tools.log(e);
		} catch (InterruptedException e) {
			Tools.log(e);
		}
	}

	private Workbook getWorkbook() {
		return workbook;
	}

	public Map<String, Object> exportData() {
		// The map received in importData is changed and returned, so every page that shares it
		// sees the new metadata.
		inputOutputMap.put(METADATA_ARRAY, metadata);
		return inputOutputMap;
	}

}
