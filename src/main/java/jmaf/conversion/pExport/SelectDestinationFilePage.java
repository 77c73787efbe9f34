/*
 * Second wizard page that collects the destination path, the relation or sheet name, and the
 * open-after-export flag. getMsg finds blocking errors, and check() adds an informational or
 * warning message when there is none. FileSelectionPageExport drives this page through
 * setRelationNameWidget, setRelationNameWidgetText, setUseSheet and check. This page in turn reads
 * the chosen format back from that page to work out the file extension. JmafExportWizard reads the
 * results through getDestinationFile, getInstancesName and getOpenFile.
 */
package jmaf.conversion.pExport;

import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.wizard.WizardPage;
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

public class SelectDestinationFilePage extends WizardPage {

	/**
	 * Used as both the page name and the title, and as the lookup key in
	 * FileSelectionPageExport.updateDestPage.
	 */
	public static final String PAGE_NAME = "Select destination file";

	/**
	 * Tool tip of sheet label (relation name).
	 */
	private static final String WEKA_RELATION_NAME_TOOL_TIP = "This value will be used as a relation name of created file.";

	/**
	 * Tool tip of sheet label.
	 */
	private static final String EXCEL_SHEET_NAME_TOOL_TIP = "This value will be used as a sheet name of created file.";

	/**
	 * Destination file name.
	 */
	private Text text;

	/**
	 * Check box 'Open file after export'.
	 */
	private Button openFile;

	/**
	 * Input Text with name of relation (weka) sheet (xls).
	 */
	private Text nameText;

	/**
	 * Image for browsing.
	 */
	private Image browseImg = JFaceResources.getResources().createImage(UIPlugin.imageDescriptorFromPlugin("jMAF",
			"/icons/folder.gif"));

	/**
	 * Label of the relation or sheet name field.
	 */
	private Label sheetLabel;

	public SelectDestinationFilePage(ImageDescriptor image) {
		super(PAGE_NAME, PAGE_NAME, image);
	}

	public void createControl(Composite parent) {

		// basic composite:
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout());
		comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// ======
		// label:
		// ======
		Label label = new Label(comp, SWT.NONE);
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false));
		label.setText("Enter destination file:");

		// ==========================
		// composite for text fields:
		// ==========================
		Composite comp1 = new Composite(comp, SWT.NONE);
		comp1.setLayout(new GridLayout(2, false));
		comp1.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

		// text:
		text = new Text(comp1, SWT.SINGLE | SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Every edit of the path revalidates the page.
		text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				check();
			}
		});
		// button 'Browse':
		Button browseButton = new Button(comp1, SWT.NONE);
		browseButton.setText("Browse ...");
		browseButton.setImage(browseImg);
		browseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog dialog = new FileDialog(e.widget.getDisplay()
						.getActiveShell(), SWT.SAVE);
				// The extension comes from the format chosen on page one, e.g. "arff" gives the
				// filter "*.arff".
				String ext = ((FileSelectionPageExport) getWizard().getPage(
						FileSelectionPageExport.PAGE_NAME)).getExportFormat()
						.toLowerCase();
				dialog.setFilterExtensions(new String[] { "*." + ext });
				String file = dialog.open();
				if (file == null) {
					return;
				}
				// The test is case-sensitive: "out" becomes "out.arff", and "out.ARFF" becomes
				// "out.ARFF.arff".
				if (!file.endsWith("." + ext)) {
					file = file + "." + ext;
				}
				// Setting the text fires the modify listener, so the chosen path is validated at
				// once.
				text.setText(new File(file).getAbsolutePath());
			}
		});

		// ============
		// relation name:
		// ============
		sheetLabel = new Label(comp, SWT.NONE);
		sheetLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false));
		sheetLabel.setText("Enter relation name:");
		sheetLabel.setToolTipText(WEKA_RELATION_NAME_TOOL_TIP);

		Composite comp2 = new Composite(comp, SWT.NONE);
		comp2.setLayout(new GridLayout());
		comp2.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

		nameText = new Text(comp2, SWT.SINGLE | SWT.BORDER);
		nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Placeholder until page one sends a name derived from the selected file.
		nameText.setText("Relation 1");
		nameText.setToolTipText(WEKA_RELATION_NAME_TOOL_TIP);
		nameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				check();
			}
		});

		// ==================
		// open file check box:
		// ==================
		new Label(comp, SWT.NONE);
		openFile = new Button(comp, SWT.CHECK);
		// Opening after export is on by default.
		openFile.setSelection(true);
		openFile.setText("Open file after export");

		// Stays incomplete until check finds no error.
		this.setPageComplete(false);
		this.setControl(comp);
	}

	protected void check() {
		String msg = getMsg();
		// A null message clears the error display and completes the page.
		this.setPageComplete(msg == null);
		this.setMessage(msg, ERROR);
		if (msg == null) {
			String extension = ((FileSelectionPageExport) getWizard().getPage(
					FileSelectionPageExport.PAGE_NAME))
					.getExportFormat().toLowerCase();
			if (text.getText().length() == 0) {
				setMessage("Select destination file.", INFORMATION);
			} else if (!text.getText().endsWith("." + extension)) {
				setMessage("File extension should be ." + extension + ".",
						WARNING);
			}
		}
	}

	/**
	 * @return Message to be set in check() method.
	 */
	private String getMsg() {
		// check destination file:
		String txt = text.getText();
		// Checks run in order: empty path, directory, existing file (overwriting is refused), then
		// the name.
		if (txt.length() == 0)
			return "Select export file name.";
		File f = new File(txt);
		if (f.isDirectory())
			return "'" + f.getAbsolutePath() + "' is a directory.";
		else if (f.exists())
			return "File '" + f.getAbsolutePath() + "' already exists.";

		// relation name:
		if (nameText.getEnabled() && nameText.getText().length() == 0)
			return "Enter relation name.";

		return null;
	}

	// -----------------------------------
	// information methods:
	// -----------------------------------

	public void setRelationNameWidget(boolean enabled) {
		// Disabling the field also removes the empty-name check in getMsg.
		nameText.setEnabled(enabled);
	}

	/**
	 * @return Destination file.
	 */
	public File getDestinationFile() {
		// Returns the path as typed; a path typed by hand may be relative, while Browse always
		// fills in an absolute one.
		return new File(text.getText());
	}

	/**
	 * @return Instances name.
	 */
	public String getInstancesName() {
		return nameText.getText();
	}

	/**
	 * @return Value of open file after export check box.
	 */
	public boolean getOpenFile() {
		return openFile.getSelection();
	}

	/**
	 * @param b
	 *            Use sheet
	 */
	public void setUseSheet(boolean b) {
		// Only the label and tooltip change; the field's text is set separately through
		// setRelationNameWidgetText.
		if (b) {
			sheetLabel.setText("Enter sheet name:");
			sheetLabel.setToolTipText(EXCEL_SHEET_NAME_TOOL_TIP);
		} else {
			sheetLabel.setText("Enter relation name:");
			sheetLabel.setToolTipText(WEKA_RELATION_NAME_TOOL_TIP);
		}
	}

	public void setRelationNameWidgetText(String s) {
		// setText fires the modify listener, so the page is revalidated against the new name.
		nameText.setText(s);
	}

}
