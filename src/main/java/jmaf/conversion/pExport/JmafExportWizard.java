/*
 * Two-page export wizard: the first page picks the source .isf file and the format, the second the
 * destination, the relation or sheet name, and whether to open the result. performFinish gets a
 * MemoryContainer, preferring the one held by an open ISFEditor for the same file and otherwise
 * parsing the file from disk. arff and csv are written by Weka savers after conversion to
 * Instances, and xls by XLSSupport. Afterwards the explorer view is refreshed and the file is
 * optionally opened. performFinish returns true on every path, so errors are reported through
 * Tools and the wizard still closes.
 */
package jmaf.conversion.pExport;

import java.io.File;

import jmaf.actions.OpenAction;
import jmaf.conversion.XLSSupport;
import jmaf.core.MigrationTools;
import jmaf.core.Tools;
import jmaf.editors.isf.EclipseConsoleLog;
import jmaf.editors.isf.ISFEditor;
import jmaf.views.ExplorerView;
import jmaf.weka.MemoryContainer2Weka;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.UIPlugin;

import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;

import weka.core.Instances;
import weka.core.converters.ArffSaver;
import weka.core.converters.CSVSaver;
import weka.core.converters.Saver;

public class JmafExportWizard extends Wizard {
	/**
	 * Image for wizard pages.
	 */
	private ImageDescriptor image = UIPlugin.imageDescriptorFromPlugin("jMAF",
			"/icons/file-export-48x48.png");

	/**
	 * Page for selecting type of file.
	 */
	private FileSelectionPageExport selectFile;

	/**
	 * Page for destination file (and name of input).
	 */
	private SelectDestinationFilePage selectDestination;

	public JmafExportWizard() {
		super();
		setWindowTitle("Export wizard");
	}

	public void addPages() {
		// The selection page is added first; both pages find each other by PAGE_NAME.
		selectFile = new FileSelectionPageExport(image);
		this.addPage(selectFile);
		selectDestination = new SelectDestinationFilePage(image);
		this.addPage(selectDestination);
	}

	public boolean performFinish() {
		// All page values are read before any work starts.
		File srcFile = selectFile.getSelectedFile();
		File destination = selectDestination.getDestinationFile();
		String name = selectDestination.getInstancesName();
		String exportType = selectFile.getExportFormat();
		boolean open = selectDestination.getOpenFile();
		Saver saver = null;
		// try to find current memory container for input file:
		MemoryContainer mc = null;
		try {
			// find in current editors:
			mc = findContainerFromEditor(srcFile);
			if (mc == null) { // read file:
				mc = MigrationTools.loadISFIntoMemoryContainer(srcFile.getAbsolutePath(), new EclipseConsoleLog(srcFile));
				if (mc == null) {
					Tools.printlnErr("Error occured: file '"
							+ srcFile.getAbsolutePath()
							+ "' is a not valid ISF file.");
					// Returning true closes the wizard even though nothing was written.
					return true;
				}
			}

			if (exportType.equals("arff")) {
				saver = new ArffSaver();
			} else if (exportType.equals("csv")) {
				saver = new CSVSaver();
			} else if (exportType.equals("xls")) {
				saver = null; // Uses XLS library.
				// xls is written here; saver stays null, so the Weka block below is skipped.
				XLSSupport.saveXLS(destination, mc, name);
			}

			if (saver != null) {
				Instances data;
				try {
					// The page name becomes the Instances name; for csv it is the empty string
					// from page one.
					data = MemoryContainer2Weka.instancesFromMC(mc, name);
				} catch (Throwable t) {
					Tools.log(t);
					Tools.printlnErr("Error occured while export: "
							+ t.getMessage());
					return true;
				}
				saver.setInstances(data);
				saver.setFile(destination);
				saver.writeBatch();
			}
			// saved:
			Tools.println("File '" + destination.getAbsolutePath() + "' created.");
			// refresh:
			ExplorerView ev = (ExplorerView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("foremka3.views.explorer");
			// Refreshes only the entry for the new file.
			if (ev != null) ev.refreshByFile(destination, true);
			// open:
			if (open) {
				// Opening goes through OpenAction with the destination file.
				new OpenAction(destination).run();
			}
		} catch (Throwable t) {
			Tools.printlnErr("Error occured while exporting file "
					+ srcFile.getAbsolutePath());
			// Any failure while loading, saving or refreshing is logged here, and true is still
			// returned below.
			Tools.log(t);
		}
		return true;
	}

	private MemoryContainer findContainerFromEditor(File f) {
		// find workbench:
		IWorkbench wb = PlatformUI.getWorkbench();
		// find active window:
		IWorkbenchWindow aw = wb.getActiveWorkbenchWindow();
		// find active page:
		IWorkbenchPage ap = aw.getActivePage();
		// find all editors:
		IEditorReference[] editors = ap.getEditorReferences();

		for (int i = 0; i < editors.length; i++) {
			IEditorReference ref = editors[i];
			// getEditor(false) returns null for editors that are not yet restored; those fail the
			// instanceof test and are skipped.
			IEditorPart editor = ref.getEditor(false);
			if (editor instanceof ISFEditor)
				if (((ISFEditor) editor).getFile().equals(f))
					return ((ISFEditor) editor).getContainer();
		}
		return null;
	}

}
