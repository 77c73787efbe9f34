/*
 * Wizard page where the user picks an .isf file and a target export format. The combo is filled
 * from open editors whose input is a PathEditorInput with an ".isf" name, and the active editor's
 * file is pre-selected. Browse can append further files. The `files` list and the combo items are
 * kept index-aligned, so a combo selection index maps straight to a File. Every change of file or
 * format calls updateDestPage, which sends the name-field state, a default name and the sheet mode
 * to SelectDestinationFilePage and then revalidates this page.
 */
package jmaf.conversion.pExport;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import jmaf.conversion.IImportExportConstants;
import jmaf.core.Tools;
import jmaf.editors.isf.PathEditorInput;
import jmaf.views.ExplorerView;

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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.UIPlugin;

public class FileSelectionPageExport extends WizardPage implements IImportExportConstants {

	/**
	 * Suffix added to the arff and csv radio labels; getExportFormat removes it by cutting the
	 * label at the first space.
	 */
	private static final String WEKA_COMPATIBLE = " (Weka compatible)";
	/**
	 * Key used by SelectDestinationFilePage to find this page through getWizard().getPage.
	 */
	public static final String PAGE_NAME = "File selection page";
	/**
	 * Files shown in the combo.
	 */
	private List<File> files;
	/**
	 * Combo for selection.
	 */
	private Combo combo;
	/**
	 * Buttons with export type selection.
	 */
	private Button[] buttons;
	/**
	 * Image for browsing (folder).
	 */
	private Image browseImg;

	/**
	 * Use this index to pre-selection.
	 */
	private int activeIndex = -1;

	/**
	 * Radio button for the csv format (no relation name).
	 */
	private Button csvButton;

	protected FileSelectionPageExport(ImageDescriptor image) {
		super(PAGE_NAME, "Select file to export", image);
		browseImg = JFaceResources.getResources().createImage(UIPlugin.imageDescriptorFromPlugin("jMAF",
				"/icons/folder.gif"));
		System.out.println("SelectFileExportPage.<init>");
	}

	public void createControl(Composite parent) {

		// composite basic:
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout());
		comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The page starts incomplete; only check() can mark it complete, and check() runs through
		// updateDestPage.
		setPageComplete(false);
		// label 'Select file to export:'
		Label label = new Label(comp, SWT.NONE);
		label.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		label.setText("Select file to export:");

		// Composite for combo and browse button:
		Composite compCombo = new Composite(comp, SWT.NONE);
		compCombo.setLayout(new GridLayout(2, false));
		compCombo.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		// combo
		combo = new Combo(compCombo, SWT.READ_ONLY);
		combo.setLayout(new GridLayout());
		combo.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		// set fields
		files = getFiles();
		String[] items = new String[files.size()];
		int i = 0;
		for (File f : files) {
			// Item i describes files[i] as "name - parent directory", e.g. "a.isf - dir"; this
			// alignment is what getSelectedFile relies on.
			items[i++] = f.getName() + " - " + f.getParent();
		}
		combo.setItems(items);
		combo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateDestPage();
			}
		});
		// Pre-selects the active editor's file when getFiles found one; -1 leaves the combo empty.
		if (activeIndex != -1)
			combo.select(activeIndex);
		// button 'Browse ...'
		Button b = new Button(compCombo, SWT.NONE);
		b.setLayoutData(new GridData());
		b.setText("Browse ...");
		b.setImage(browseImg);
		b.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog fd = new FileDialog(e.widget.getDisplay()
						.getActiveShell(), SWT.OPEN);
				// The dialog opens in the workspace directory taken from ExplorerView.workspace
				// and lists only *.isf files.
				fd.setFilterPath(ExplorerView.workspace.getFile()
						.getAbsolutePath());
				fd.setFilterExtensions(new String[] { "*.isf" });
				String file = fd.open();
				// A cancelled dialog returns null and nothing is added.
				if (file != null && file.length() > 0) {
					File f = new File(file);
					// The file is appended to both the list and the combo so indices stay aligned;
					// picking an already listed file adds it a second time.
					files.add(f);
					combo.add(f.getName() + " - " + f.getParent());
					combo.select(combo.getItemCount() - 1);
				}
			}
		});

		// radio buttons:
		// empty label:
		new Label(comp, SWT.NONE);
		new Label(comp, SWT.NONE);
		// composite
		Composite partComposite = new Composite(comp, SWT.BORDER);
		partComposite.setLayout(new GridLayout());
		partComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true));
		// label
		Label l = new Label(partComposite, SWT.NONE);
		l.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, true));
		l.setText("Select format you want export to:");
		// first button
		Button arffButton = new Button(partComposite, SWT.RADIO);
		arffButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, true));
		arffButton.setText("arff" + WEKA_COMPATIBLE);
		// arff is the default, which matches the "Relation 1" default on the destination page.
		arffButton.setSelection(true);
		arffButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateDestPage();
			}

		});

		// second button
		csvButton = new Button(partComposite, SWT.RADIO);
		csvButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, true));
		csvButton.setText("csv" + WEKA_COMPATIBLE);
		csvButton.setSelection(false);
		csvButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateDestPage();
			}

		});
		// third button
		Button xlsButton = new Button(partComposite, SWT.RADIO);
		xlsButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, true));
		xlsButton.setText("xls");
		xlsButton.setSelection(false);
		xlsButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateDestPage();
			}

		});

		// Order matters: index 2 is xls, which updateDestPage and getRelationName read directly;
		// getExportFormat returns the first selected button.
		this.buttons = new Button[] { arffButton, csvButton, xlsButton };
		this.setControl(comp);

	}

	/**
	 * Updates the relation name field and state of the destination page.
	 */
	protected void updateDestPage() {
		// If the destination page's widgets do not exist yet, the calls throw; the error is
		// swallowed so that this page's own check below still runs.
		try {
			SelectDestinationFilePage dPage = (SelectDestinationFilePage) getWizard()
					.getPage(SelectDestinationFilePage.PAGE_NAME);
			// The name field is disabled only while csv is selected; the null test covers calls
			// made before csvButton is created.
			dPage.setRelationNameWidget(csvButton == null || !csvButton.getSelection());
			dPage.setRelationNameWidgetText(getRelationName());
			// buttons[2] is xls, so the destination page switches its label to sheet naming.
			dPage.setUseSheet(buttons[2].getSelection());
			dPage.check();
		} catch (Throwable t) {
		}
		check();
	}

	/**
	 * @return Relation name based on the selected file name, or a default one.
	 */
	private String getRelationName() {
		try {
			
			// csv has no relation name:
			if (csvButton != null && csvButton.getSelection()) {
				return "";
			}
			
			// The name is the file name without its last extension, e.g. "iris.data.isf" →
			// "iris.data". A missing file or a name without a dot falls through to the default. A
			// selection index of -1 throws, the stack trace is printed, and the default is used.
			File f = files.get(combo.getSelectionIndex());
			if (f.exists() && f.isFile()) {
				String name = f.getName();
				int index = name.lastIndexOf('.');
				if (index != -1)
					return name.substring(0, index);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		// The default depends on the format: "Sheet 1" for xls, "Relation 1" otherwise.
		if (buttons[2].getSelection())
			return "Sheet 1";
		else
			return "Relation 1";
	}

	/**
	 * @return Type of format user want to export to.
	 */
	public String getExportFormat() {
		// Returns the label up to its first space, e.g. "csv (Weka compatible)" → "csv", while
		// "xls" stays as it is; it throws when no radio button is selected.
		for (int i = 0; i < buttons.length; i++)
			if (buttons[i].getSelection()) {
				String txt = buttons[i].getText();
				if (txt.indexOf(' ') != -1) { // Uwzględniam tekst Weka
												// compatible:
					txt = txt.split(" ")[0];
				} // Weka compatible.
				return txt;
			}
		throw new RuntimeException("Buttons error.");
	}

	public File getSelectedFile() {
		// The combo index maps straight into `files` because the two are filled in step.
		return files.get(combo.getSelectionIndex());
	}

	protected void check() {
		// The combo is read-only, so its text is empty until an item is selected; completeness
		// depends only on that.
		String txt = combo.getText();
		if (txt.equals("")) {
			setMessage("Select file to export");
			setPageComplete(false);
		} else {
			setPageComplete(true);
			setMessage(null);
		}
	}

	/**
	 * @return List of files from editors.
	 */
	private List<File> getFiles() {
		System.out.println("getFiles()");
		List<File> l = new LinkedList<File>();
		try {
			IWorkbench wb = PlatformUI.getWorkbench();
			IWorkbenchPage activePage = wb.getActiveWorkbenchWindow()
					.getActivePage();
			IEditorReference[] editors = activePage.getEditorReferences();
			// Reset so that a rebuilt list never keeps an index from an earlier scan.
			activeIndex = -1;
			for (int i = 0; i < editors.length; i++) {
				IEditorReference ref = editors[i];
				IEditorInput einput = ref.getEditorInput();
				if (einput instanceof PathEditorInput) {
					PathEditorInput pinput = (PathEditorInput) einput;
					File f = pinput.getFile().getAbsoluteFile();

					// getPart(false) does not restore a part that is not yet materialized.
					IWorkbenchPart part = ref.getPart(false);
					IEditorPart ep = activePage.getActiveEditor();
					if (ep != null && part.equals(ep) && f.getName().endsWith(".isf")) { // To be pre-selected.
						// Taken before the add at the end of the loop, so it equals the index the
						// file is about to get; e.g. with two .isf files already listed, the
						// active one gets index 2.
						activeIndex = l.size();
						System.out.println("activeIndex := " + activeIndex);
					}

					// Editors on non-.isf paths are skipped, so list indices count only .isf
					// files.
					if (f.getName().endsWith(".isf"))
						l.add(f);
				}
			}
		} catch (Throwable t) {
			// Any failure is logged and the files gathered so far are still returned.
			Tools.log(t);
		}
		return l;
	}

}
