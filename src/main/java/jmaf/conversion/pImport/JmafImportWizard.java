/*
 * Runs the general import wizard: one file selection page, then converting the chosen file to ISF
 * and opening it. arff and csv files go through the matching Weka loader and Weka2MemoryContainer.
 * xls files are read from the workbook, sheet name and metadata held in ImportDataWrapper. Errors
 * are printed and logged, and performFinish returns true on every path, so the dialog closes even
 * after a failure.
 */
package jmaf.conversion.pImport;

import java.io.File;
import java.io.IOException;

import jmaf.actions.OpenAction;
import jmaf.conversion.IImportExportConstants;
import jmaf.conversion.MetadataAttribute;
import jmaf.conversion.XLSSupport;
import jmaf.core.MigrationTools;
import jmaf.core.Tools;
import jmaf.views.ExplorerView;
import jmaf.weka.Weka2MemoryContainer;

import jxl.Sheet;
import jxl.Workbook;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.UIPlugin;

import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import pl.poznan.put.cs.idss.jrs.output.OM;
import pl.poznan.put.cs.idss.jrs.output.SystemOut;

import weka.core.converters.ArffLoader;
import weka.core.converters.CSVLoader;
import weka.core.converters.Loader;

/**
 * Kreator importu.
 * 
 */

public class JmafImportWizard extends Wizard implements IImportExportConstants {
	private FileSelectionPageImport fileSel;

	private File file = null;

	public JmafImportWizard() {
		super();
		this.setWindowTitle("Import wizard");

		// Previous and Next are shown even though this wizard adds only one page; where Next leads
		// comes from the node the file page selects.
		this.setForcePreviousAndNextButtons(true);
	}

	@Override
	public void addPages() {
		ImageDescriptor image = UIPlugin.imageDescriptorFromPlugin("jMAF", "/icons/file-import-48x48.png");
		fileSel = new FileSelectionPageImport(image);
		addPage(fileSel);

		// setFileToImportFrom only prefills the page if it is called before addPages.
		if (file != null) {
			fileSel.setFileToImportFrom(file);
		}
	}

	/**
	 * Ustawia plik, ktory kreator ma zaimportowac.
	 */
	public void setFileToImportFrom(File file) {
		this.file = file;
	}

	public boolean performFinish() {
		File inputFile = fileSel.getInputFile();
		File outputFile = fileSel.getOutputFile();

		try {
			// The shared values are read for every input type, but only the xls branch uses them.
			Workbook wb = ImportDataWrapper.getWorkbook();
			String sheetName = ImportDataWrapper.getSheetName();
			MetadataAttribute[] metadatas = ImportDataWrapper.getAttributesMetadata();

			MemoryContainer mc = null;
			Loader loader = null;
			// The type is chosen by a case-sensitive name suffix. For example, "data.arff" gets an
			// ArffLoader, while "data.XLS" matches no branch and ends with an error message.
			if (inputFile.getName().endsWith("arff")) {
				loader = new ArffLoader();
			} else if (inputFile.getName().endsWith("csv")) {
				loader = new CSVLoader();
			} else if (inputFile.getName().endsWith("xls")) {
				try {
					Sheet sheet = wb.getSheet(sheetName);
					mc = XLSSupport.loadContainer(sheet, metadatas, inputFile);
				} catch (Throwable e) {
					Tools.log(e);
					Tools.printlnErr("Error occured while importing file: " + e.getMessage());
				}
			} else {
				Tools.printlnErr("Unrecognized input file type: " + inputFile.getAbsolutePath());
				return true;
			}

			// loader stays null in the xls branch, so this block runs only for arff and csv.
			if (loader != null) {
				try {
					loader.setSource(inputFile);
					mc = Weka2MemoryContainer.memcontFromLoader(loader);
				} catch (IOException e) {
					Tools.printlnErr("Error reading file " + inputFile.getAbsolutePath());
					Tools.log(e);
				} catch (Throwable e) {
					Tools.printlnErr("Error occured while importing file '" + inputFile.getAbsolutePath() + "'.");
					Tools.printlnErr("Error details: " + e.getMessage());
					Tools.log(e);
				}
			}

			if (mc != null) {
				// Registers a SystemOut and makes it the default output before saving. The string
				// returned by the save is printed with Tools.println.
				SystemOut output = new SystemOut();
				OM.addOutput(output);
				OM.setDefaultOutput(output.getKey());

				try {
					Tools.println(MigrationTools.saveMemoryContainerIntoISFSimple(outputFile.getAbsolutePath(), mc));
				} catch (Exception e) {
					Tools.printlnErr("Error occured while saving file: " + e.getMessage());
				}
			}

			// getMsg required the output file not to exist, so its existence here means the save
			// created it. Only then is the explorer refreshed and the file opened.
			if (outputFile.exists()) {
				ExplorerView view = (ExplorerView) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getActivePage().findView(ExplorerView.ID);
				view.refreshByFile(outputFile, true);
				// Runs the OpenAction on the UI thread while a busy cursor is shown.
				BusyIndicator.showWhile(Display.getCurrent(), new OpenAction(outputFile));
			}
		} catch (Throwable e) {
			Tools.printlnErr("Unexpected error occured while importing file '" + inputFile.getAbsolutePath() + "'.");
			Tools.log(e);
		}

		return true;
	}

	@Override
	public boolean canFinish() {
		// On the file page with a node selected, meaning a valid xls input, Finish is disabled so
		// the user goes on with Next. Otherwise the default all-pages-complete check decides.
		String currentPageName = getContainer().getCurrentPage().getName();
		if (FileSelectionPageImport.PAGE_NAME.equals(currentPageName)) {
			if (((FileSelectionPageImport) getContainer().getCurrentPage()).getSelectedNode() != null) {
				return false;
			}
		}

		boolean result = super.canFinish();

		System.out.println("CanFinish: " + result);
		return result;
	}
}
