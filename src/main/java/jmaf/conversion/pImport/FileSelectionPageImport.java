/*
 * Builds the first import wizard page, where the user picks a source file (arff, csv or xls) and a
 * new ISF target file. Each edit of either text field re-runs check. check validates through
 * getMsg, shows the first problem as an error and marks the page complete only when there is none.
 * It selects the Excel import node only for a valid .xls input, and WizardSelectionPage offers
 * Next only while a node is selected. The chosen files are read back through getInputFile,
 * getOutputFile and exportData.
 */
package jmaf.conversion.pImport;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import jmaf.conversion.IExportPage;
import jmaf.conversion.IImportExportConstants;
import jmaf.views.ExplorerView;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.jface.wizard.WizardSelectionPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.UIPlugin;

/**
 * Strona importu, gdzie wybieramy plik do importowania i plik ISF na ktorym zapiszemy importowana
 * zawartosc.
 * 
 */

public class FileSelectionPageImport extends WizardSelectionPage implements IImportExportConstants, IExportPage {

	/**
	 * JmafImportWizard.canFinish compares the current page name with this constant to recognise
	 * this page.
	 */
	public static final String PAGE_NAME = "Export file selection";

	/**
	 * Key under which exportData stores the input File.
	 */
	public static final String INPUT_FILE = "Input file";

	private Text inputText;

	private Text outputText;

	private Image browseImg;

	private IWizardNode excelImportNode;

	/**
	 * Absolute path passed to setFileToImportFrom. createControl copies it into the input field,
	 * so it must be set before the controls are built.
	 */
	private String fileToImportFrom;

	protected FileSelectionPageImport(ImageDescriptor image) {
		super(PAGE_NAME);
		this.setTitle("Select file to import");
		this.setImageDescriptor(image);

		// Created once through the shared JFace resource manager and shown on both Browse buttons.
		browseImg = JFaceResources.getResources().createImage(UIPlugin.imageDescriptorFromPlugin("jMAF", "/icons/folder.gif"));

		// A single node instance is kept and reselected by every check call that finds a valid
		// .xls input.
		excelImportNode = new ExcelImportWizardNode();
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

		Label label = new Label(composite, SWT.NONE);
		label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		label.setText("Select input file (arff, csv or xls):");

		Composite browseInputComp = new Composite(composite, SWT.BORDER);
		browseInputComp.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		browseInputComp.setLayout(new GridLayout(2, false));

		inputText = new Text(browseInputComp, SWT.BORDER | SWT.SINGLE);
		inputText.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		inputText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				check();
			}
		});

		Button browse = new Button(browseInputComp, SWT.PUSH);
		browse.setLayoutData(new GridData(SWT.END, SWT.BEGINNING, false, false));
		browse.setText("Browse ...");
		browse.setImage(browseImg);
		browse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
				String[] extensions = { "*.arff", "*.csv", "*.xls" };
				// Both dialogs open in the folder of the workspace held by ExplorerView.
				dialog.setFilterPath(ExplorerView.workspace.getFile().getAbsolutePath());
				dialog.setFilterExtensions(extensions);
				String result = dialog.open();

				// open returns null when the dialog is cancelled, and the field then keeps its old
				// text.
				if (result != null) {
					inputText.setText(result);
				}
			}
		});

		new Label(composite, SWT.NONE);

		Label label2 = new Label(composite, SWT.NONE);
		label2.setText("Select ISF file to store imported data:");

		Composite outputComp = new Composite(composite, SWT.BORDER);
		outputComp.setLayout(new GridLayout(2, false));
		outputComp.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

		outputText = new Text(outputComp, SWT.BORDER);
		outputText.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		outputText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				check();
			}
		});

		Button browse2 = new Button(outputComp, SWT.PUSH);
		browse2.setText("Browse ...");
		browse2.setImage(browseImg);
		browse2.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A SAVE dialog accepts a name that does not exist yet, which getMsg requires of
				// the output file.
				FileDialog fileDialog = new FileDialog(getShell(), SWT.SAVE);
				fileDialog.setFilterExtensions(new String[] { "*.isf" });
				fileDialog.setFilterPath(ExplorerView.workspace.getFile().getAbsolutePath());
				String result = fileDialog.open();

				if (result != null) {
					outputText.setText(result);
				}
			}
		});

		this.setControl(composite);
		// The page starts incomplete; the first check call decides otherwise.
		this.setPageComplete(false);

		if (fileToImportFrom != null) {
			// setText fires the modify listener, so check validates the prefilled input at once.
			// Focus then goes to the output field, which is still empty.
			inputText.setText(fileToImportFrom);
			outputText.setFocus();
		}
	}

	/**
	 * The node is chosen before the messages are set. For example, an existing "data.xls" with a
	 * new "out.isf" selects the Excel node and completes the page, while an existing "data.csv"
	 * completes it with no node.
	 */
	protected void check() {
		String msg = getMsg();

		if (msg == null) {
			if (inputText.getText().endsWith(".xls")) {
				setSelectedNode(excelImportNode);
			} else {
				setSelectedNode(null);
			}
		} else {
			setSelectedNode(null);
		}

		// With msg null this clears any earlier error message.
		setMessage(msg, IMessageProvider.ERROR);
		setPageComplete(msg == null);

		if (msg == null) {
			String txt = outputText.getText();

			// The extension warning only appears once everything else is valid, and it does not
			// block completion. For example, a new "out.txt" completes the page with a warning
			// shown.
			if (!txt.endsWith(".isf")) {
				setMessage("Extension of output file should be .isf.", IMessageProvider.WARNING);
			}
		}
	}

	/**
	 * Checks run in a fixed order and the first failure is returned: input empty, missing or a
	 * directory, then output empty, a directory or already existing. null means both files are
	 * usable. The .isf extension is not checked here.
	 */
	private String getMsg() {
		String txt = inputText.getText();

		if (txt.length() == 0) {
			return "Select file to import data from.";
		}

		File inputFile = new File(txt);

		if (!inputFile.exists()) {
			return "File '" + inputFile.getAbsolutePath() + "' doesn't exist.";
		}

		if (inputFile.isDirectory()) {
			return "'" + inputFile.getAbsolutePath() + "' is a directory.";
		}

		String outTxt = outputText.getText();

		if (outTxt.length() == 0) {
			return "Select file to store imported data";
		}

		File outFile = new File(outTxt);

		if (outFile.isDirectory()) {
			return "'" + outFile.getAbsolutePath() + "' is a directory.";
		}

		if (outFile.exists()) {
			return "File '" + outFile.getAbsolutePath() + "' already exists.";
		}

		return null;
	}

	public File getInputFile() {
		// Built from the raw field text on each call, so a relative path resolves against the
		// working directory.
		return new File(inputText.getText());
	}

	public File getOutputFile() {
		return new File(outputText.getText());
	}

	@Override
	public Map<String, Object> exportData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(INPUT_FILE, getInputFile());

		return map;
	}

	public void setFileToImportFrom(File file) {
		this.fileToImportFrom = file.getAbsolutePath();
	}
}
