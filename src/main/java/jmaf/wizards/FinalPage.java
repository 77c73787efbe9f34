/*
 * A wizard page that asks for the output target, shows the parameters to be used, and offers to
 * open the result. crossValidation switches the page between choosing a rules file and choosing an
 * existing directory; this affects the label, the Browse dialog, validation, the default path and
 * the check box. validateInput runs once during createControl and again on every text change. It
 * sets the page message and decides whether the page is complete. Owning wizards read the results
 * through the getters.
 */
package jmaf.wizards;

import java.io.File;
import java.util.List;

import jmaf.core.CommonTools;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * FinalPage is used to gather information about file to which rules
 * will be saved.
 */
public class FinalPage extends WizardPage {

	public static final String PAGE_NAME = "Final Page";

	private Button openOutputFileButton;

	private List<String[]> data;

	private Table table;

	private Text outputFileText;
	
	private File inputFile;
	
	private boolean crossValidation;

	public FinalPage(ImageDescriptor image, File inputFile, boolean crossValidation) {
		super(PAGE_NAME, "About to perform computation", image);
		this.inputFile = inputFile;
		this.crossValidation = crossValidation;
	}

	/*
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);

		// layout
		composite.setLayout(new GridLayout());
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		composite.setLayoutData(gridData);

		// fileSelect
		Label label = new Label(composite, SWT.NONE);
		label.setText("Choose output " + (crossValidation ? "directory" : "file") + ":");
		label.setLayoutData(new GridData());
		
		// output
		Composite ouputComp = new Composite(composite, SWT.NONE);
		// Five equal columns, with the text spanning four and Browse one, give the path field four
		// fifths of the row.
		ouputComp.setLayout(new GridLayout(5, true));
		ouputComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		outputFileText = new Text(ouputComp, SWT.BORDER | SWT.SINGLE);
		gridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		gridData.horizontalSpan = 4;
		outputFileText.setLayoutData(gridData);
		// The default path is set before the listener is attached, so the explicit validateInput
		// call is what checks it.
		setInitialPath();
		validateInput();
		outputFileText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validateInput();
			}
		});
		Button browse = new Button(ouputComp, SWT.PUSH);
		gridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		gridData.horizontalSpan = 1;
		browse.setLayoutData(gridData);
		browse.setText("Browse");
		browse.setImage(JFaceResources.getResources().createImage(AbstractUIPlugin.imageDescriptorFromPlugin("jMAF", "/icons/folder.gif")));
		browse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				if (!crossValidation)
				{
					FileDialog dialog =
						new FileDialog(outputFileText.getShell(), SWT.SAVE);
					dialog.setFilterExtensions(new String[] { "*.rules", "*.rls" });
					// Both dialogs start in the input file's parent directory, so inputFile must
					// have a parent.
					dialog.setFilterPath(inputFile.getParentFile().getAbsolutePath());
					String file = dialog.open();
					if (file != null)
					{
						// The check has no leading dot. A name ending in "rules" or "rls" is kept
						// as is; for example, "out" becomes "out.rules" but "myrules" stays
						// unchanged.
						if (!file.endsWith("rls") && !file.endsWith("rules"))
							file += ".rules";
						outputFileText.setText(file);
					}
				}
				else
				{
					DirectoryDialog dialog = new DirectoryDialog(outputFileText.getShell());
					dialog.setFilterPath(inputFile.getParentFile().getAbsolutePath());
					String dir = dialog.open();
					// A cancelled dialog returns null and leaves the current text untouched.
					if (dir != null)
						outputFileText.setText(dir);
				}
			}
		});

		// table
		Label label2 = new Label(composite, SWT.NONE);
		label2.setText("Following parameters values will be passed to algorithm:");
		label2.setLayoutData(new GridData());
		this.table = new Table(composite, SWT.BORDER | SWT.V_SCROLL
				| SWT.FULL_SELECTION | SWT.READ_ONLY);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		TableColumn idColumn = new TableColumn(table, SWT.LEFT);
		idColumn.setWidth(200);
		idColumn.setText("Identifier");

		TableColumn valueColumn = new TableColumn(table, SWT.RIGHT);
		valueColumn.setWidth(200);
		valueColumn.setText("Value");

		gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		this.table.setLayoutData(gridData);

		// fill table with data
		fillTableWithData();

		// open output file
		this.openOutputFileButton = new Button(composite, SWT.CHECK);
		// Checked by default but disabled in cross-validation mode, where the output is a
		// directory.
		this.openOutputFileButton.setSelection(true);

		gridData = new GridData(SWT.BEGINNING, SWT.END, false, false);
		this.openOutputFileButton.setLayoutData(gridData);
		this.openOutputFileButton.setText("Open output file");
		this.openOutputFileButton.setEnabled(!crossValidation);

		setControl(composite);
	}

	/**
	 * Empty text is an error. In file mode, a directory is an error, and an existing file is only
	 * a warning, so overwriting is allowed. In directory mode, the path must exist and be a
	 * directory.
	 */
	private void validateInput()
	{
		String content = outputFileText.getText();
		String message = null;
		if (content.length() == 0)
		{
			String msg;
			if (crossValidation)
				msg = "Enter directory name.";
			else
				msg = "Enter file name.";
			setMessage(msg, IMessageProvider.ERROR);
			setPageComplete(false);
			return;
		}
		File file = new File(content);
		int type = IMessageProvider.NONE;
		if (!crossValidation)
		{
			if (file.isDirectory())
			{
				message = "'" + content + "' is a directory.";
				type = IMessageProvider.ERROR;
			}
			else if (file.exists())
			{
				message = "File '" + content + "' already exists.";
				type = IMessageProvider.WARNING;
			}
		}
		else
		{
			if (!file.exists())
			{
				message = "Directory '" + content + "' does not exist.";
				type = IMessageProvider.ERROR;
			}
			else if (!file.isDirectory())
			{
				message = "'" + content + "' should be a directory.";
				type = IMessageProvider.ERROR;
			}
		}
		setMessage(message, type);
		// The page can finish when there is no message or only a warning.
		setPageComplete(message == null || type == IMessageProvider.WARNING);
	}

	/**
	 * In directory mode the default is the input's parent directory. In file mode it is that
	 * directory plus the name from CommonTools.removeExtension with ".rules" appended.
	 */
	private void setInitialPath()
	{
		String path = inputFile.getParentFile().getAbsolutePath();
		if (!crossValidation)
			path = new File(path, CommonTools.removeExtension(inputFile.getName()) + ".rules").getAbsolutePath();
		outputFileText.setText(path);
	}

	/**
	 * removeAll first, so repeated setData calls replace the rows instead of adding to them. A
	 * null list leaves the table empty, and each array fills the identifier and value columns in
	 * order.
	 */
	private void fillTableWithData() {
		this.table.removeAll();
		if (this.data != null) { // have any data
			for (String[] item : this.data) {
				TableItem tableItem = new TableItem(this.table, SWT.NONE);
				tableItem.setText(item);
			}
		}
	}

	/**
	 * Reports whether the check box is enabled, which is true only outside cross-validation, not
	 * whether it is checked; getOpenOutputFile gives the checked state.
	 */
	public boolean openOutputFile() {
		return this.openOutputFileButton.isEnabled();
	}

	/**
	 * Fills the table at once, so createControl must already have created it.
	 */
	public void setData(List<String[]> data) {
		this.data = data;
		fillTableWithData();
	}

	public boolean getOpenOutputFile() {
		return this.openOutputFileButton.getSelection();
	}
	
	/**
	 * Wraps the current text as is, without validating it again.
	 */
	public File getOutputFile()
	{
		return new File(outputFileText.getText());
	}
	
}
