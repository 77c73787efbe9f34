/*
 * Wizard page that collects the item list for an enumeration attribute's domain. Text typed in the
 * field is added as a row of a one-column table with Add, and selected rows are removed with
 * Delete. checkWarnings disables Add for empty or duplicate text. The page is complete only while
 * the table holds at least one item. importData keeps the previous page's map, and exportData adds
 * the items to that same map, so importData must run before exportData.
 */
package jmaf.editors.isf.actions.attributes;

import java.util.Map;

import jmaf.conversion.IExportPage;
import jmaf.conversion.IImportPage;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * The page of wizard that lets user specify the domain of enumeration
 * attribute.
 */

public class NewAttributeDomainPage extends WizardPage implements IImportPage,
		IExportPage {

	/**
	 * Serves as both the page name and the title; NewAttributeDomainWizard compares the current
	 * page's name against it.
	 */
	static final String PAGE_NAME = "Domain page";

	private Table table;

	private Text itemText;

	private Button deleteButton;

	/**
	 * Set just before Add clears the text field, so the modify event caused by that clearing skips
	 * the empty-text warning once.
	 */
	protected boolean skipOnce;

	/**
	 * Map received from the previous page; exportData adds to it and returns it.
	 */
	private Map<String, Object> map;

	private Button addButton;
	
	/**
	 * Key under which exportData stores the String array that NewAttributeDelegate reads.
	 */
	public static String DOMAIN_ITEMS = "Domain items";

	public NewAttributeDomainPage(ImageDescriptor id) {
		super(PAGE_NAME);
		setTitle(PAGE_NAME);
		setImageDescriptor(id);
	}

	/**
	 * Two equal columns: the text field and Add button on the left, the table and Delete button on
	 * the right.
	 */
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);

		composite.setLayout(new GridLayout(2, true));

		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Composite leftComposite = new Composite(composite, SWT.NONE);
		leftComposite.setLayout(new GridLayout(2, true));

		leftComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		Label label = new Label(leftComposite, SWT.NONE);
		label.setText("Item to add:");
		GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		gd.horizontalSpan = 2;
		label.setLayoutData(gd);

		itemText = new Text(leftComposite, SWT.BORDER);
		itemText.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		itemText.setToolTipText("Specify item to add to domain items");
		itemText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				checkWarnings();
			}
		});

		addButton = new Button(leftComposite, SWT.PUSH);
		addButton.setText("Add");
		addButton.setToolTipText("Adds given item to the list");
		addButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Add can still be enabled after the skipOnce path leaves the field empty, so
				// empty text is rejected here as well.
				if (!check()) {
					return;
				}

				TableItem item = new TableItem(table, SWT.NONE);
				item.setText(itemText.getText());
				// Must be set before setText("") because that call fires the modify listener,
				// which would otherwise show the empty-text warning.
				skipOnce = true;
				itemText.setText("");
				itemText.setFocus();
				setPageComplete(table.getItemCount() > 0);
			}

			// Rejects only empty text with an error message; duplicates are kept out because
			// checkWarnings disables the Add button.
			private boolean check() {
				String txt = itemText.getText();
				String string = null;
				if (txt.length() == 0) {
					string = "Cannot add empty element.";
				}
				setMessage(string, IMessageProvider.ERROR);
				if (string == null) {
					return true;
				} else {
					return false;
				}
			}
		});

		Composite rightComposite = new Composite(composite, SWT.NONE);
		rightComposite.setLayout(new GridLayout());
		rightComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		createTable(rightComposite);
		
		// Starts incomplete, so Next stays off until at least one item is added.
		setPageComplete(false);

		setControl(composite);
	}

	/**
	 * Runs on each text change, and after a delete while text remains, so the Add button and
	 * message follow the current text.
	 */
	protected void checkWarnings() {
		if (skipOnce) {
			skipOnce = false;
			setMessage(null);
			return;
		}

		String txt = itemText.getText();
		if (txt.length() == 0) {
			setMessage("Cannot add empty element.",
					IMessageProvider.WARNING);
			addButton.setEnabled(false);
			return;
		}

		// Exact, case-sensitive comparison: "Low" is not a duplicate of "low".
		TableItem[] items = table.getItems();
		for (int i = 0; i < items.length; i++) {
			TableItem item = items[i];
			if (item.getText().equals(txt)) {
				addButton.setEnabled(false);
				setMessage("Element '" + txt + "' already has been added.",
						IMessageProvider.WARNING);
				return;
			}
		}

		addButton.setEnabled(true);
		setMessage(null);
	}

	private void createTable(Composite rightComposite) {
		table = new Table(rightComposite, SWT.BORDER | SWT.V_SCROLL
				| SWT.FULL_SELECTION);

		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		TableLayout layout = new TableLayout();
		layout.addColumnData(new ColumnWeightData(150, 100, true));

		table.setLayout(layout);
		TableColumn tc = new TableColumn(table, SWT.CENTER);
		tc.setText("Name:");
		table.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				deleteButton.setEnabled(table.getSelectionCount() > 0);
			}
		});
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		deleteButton = new Button(rightComposite, SWT.PUSH);
		deleteButton
				.setLayoutData(new GridData(SWT.FILL, SWT.END, true, false));
		deleteButton.setText("Delete");
		deleteButton.setEnabled(false);
		deleteButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				table.remove(table.getSelectionIndices());
				deleteButton.setEnabled(false);
				// A deleted item may be the one that the typed text repeated.
				if (itemText.getText().length() > 0) checkWarnings();
				// Deleting the last row makes the page incomplete again.
				setPageComplete(table.getItemCount() > 0);
			}
		});
	}

	public void importData(Map<String, Object> map) {
		this.map = map;
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * Items keep table order: rows "low" and "high" export as {"low", "high"}.
	 */
	public Map<String, Object> exportData() {
		String[] domainItems = new String[table.getItemCount()];
		for (int i = 0; i < table.getItemCount(); i++) {
			domainItems[i] = table.getItem(i).getText();
		}
		map.put(DOMAIN_ITEMS, domainItems);
		return map;
	}
}
