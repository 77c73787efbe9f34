/*
 * Shows one editable table row per imported attribute and checks that the attribute names are
 * usable. importData takes the metadata array from the shared wizard map, or builds default
 * attributes from XLSSupport's names, and stores it through setAttributes. It then makes the array
 * the viewer input and runs check. Each cell edit goes through the cell modifier, which writes
 * into the MetadataAttribute objects, refreshes the row and reruns check. check sets the page's
 * error message and completeness. createControl must run before importData, because importData
 * uses the table viewer it builds.
 */
package jmaf.conversion.pImport;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import jmaf.conversion.IImportPage;
import jmaf.conversion.MetadataAttribute;
import jmaf.conversion.XLSSupport;
import jmaf.core.Tools;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.internal.UIPlugin;

public class MetadataPage extends WizardPage implements IMetadataConstants,
		IImportPage {

	private static final String ACTIVENESS = "Activeness";
	private static final String PREFERENCE_TYPE = "Preference type";
	private static final String NUMBER = "No";
	private static final String KIND = "Kind";
	private static final String TYPE = "Type";
	private static final String NAME = "Name";
	/**
	 * check(TableItem, int) compares names with these entries ignoring case, so "Decision" or
	 * "END" is rejected as well as "decision".
	 */
	private static final String[] KEYWORDS = { "[ATTRIBUTES]",
			"**ATTRIBUTES", "[PREFERENCES]", "**PREFERENCES",
			"[DISCRETIZATION]", "**DISCRETIZATION", "[FILEINFO]",
			"**FILEINFO", "[EXAMPLES]", "**EXAMPLES", "[END]", "**END",
			"(integer)", "(numbercoded)", "(continuous)", "(nominal)",
			"(interval)", "(trapezoidal)", "(fuzzy)", "(membership)", "none",
			"cost", "gain", "description", "decision", "omit", "omitt", "inf" };
	public static final String PAGE_NAME = "MetadataPage";
	private TableViewer tv;
	private Table table;
	/**
	 * This array is also the viewer input, so modify changes these same objects in place, and
	 * getAttributes returns them with the edits applied.
	 */
	private MetadataAttribute[] attributes;

	protected MetadataPage() {
		super(PAGE_NAME);
		setTitle("Attributes metadata");
		ImageDescriptor image = UIPlugin.imageDescriptorFromPlugin("jMAF", "/icons/img/custiomize.jpg");
		setImageDescriptor(image );
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		
		composite.setLayout(new FillLayout(SWT.VERTICAL));

		createTable(composite);

		setControl(composite);
		composite.pack();

		// The page stays incomplete until importData runs check and finds every name valid.
		setPageComplete(false);
		
	}

	private void createTable(Composite composite) {
		table = new Table(composite, SWT.MULTI | SWT.FULL_SELECTION );
		tv = new TableViewer(table);
		TableLayout layout = new TableLayout();
		// There are six weights, one per column in the order the columns are created below: a
		// narrow number column, a wider name column, then four equal combo columns.
		layout.addColumnData(new ColumnWeightData(25, 25, true));
		layout.addColumnData(new ColumnWeightData(100, 100, true));
		layout.addColumnData(new ColumnWeightData(60, 100, true));
		layout.addColumnData(new ColumnWeightData(60, 100, true));
		layout.addColumnData(new ColumnWeightData(60, 100, true));
		layout.addColumnData(new ColumnWeightData(60, 100, true));
		table.setLayout(layout);

		TableColumn numberColumn = new TableColumn(table, SWT.LEFT);
		numberColumn.setText(NUMBER);
		TableColumn nameColumn = new TableColumn(table, SWT.LEFT);
		nameColumn.setText(NAME);
		TableColumn typeColumn = new TableColumn(table, SWT.LEFT);
		typeColumn.setText(TYPE);
		TableColumn kindColumn = new TableColumn(table, SWT.LEFT);
		kindColumn.setText(KIND);
		TableColumn prefTypeColumn = new TableColumn(table, SWT.LEFT);
		prefTypeColumn.setText(PREFERENCE_TYPE);
		TableColumn activeColumn = new TableColumn(table, SWT.LEFT);
		activeColumn.setText(ACTIVENESS);
		// The input must be a MetadataAttribute[]. Any other type fails the cast, is logged, and
		// gives null.
		tv.setContentProvider(new IStructuredContentProvider() {
			public Object[] getElements(Object inputElement) {
				try {
					return (MetadataAttribute[]) inputElement;
				} catch (Throwable t) {
					Tools.log(t);
					Tools.log("MetadataPage.getElements(): Returning null!");
				}
				return null;
			}

			public void dispose() {
			}

			public void inputChanged(Viewer viewer, Object oldInput,
					Object newInput) {
			}
		});
		tv.setLabelProvider(new ITableLabelProvider() {

			public Image getColumnImage(Object element, int columnIndex) {
				return null;
			}

			public String getColumnText(Object element, int columnIndex) {
				MetadataAttribute attribute = (MetadataAttribute) element;
				// The column indexes follow the order in which the columns were created in
				// createTable.
				switch (columnIndex) {
				case 0:
					return String.valueOf(attribute.getNumber());
				case 1:
					return attribute.getName();
				case 2:
					return attribute.getTypeString();
				case 3:
					return attribute.getKindString();
				case 4:
					return attribute.getPreferenceTypeString();
				case 5:
					return attribute.getActiveString();
				default:
					return "";
				}
			}

			public void addListener(ILabelProviderListener listener) {
			}

			public void dispose() {
			}

			public boolean isLabelProperty(Object element, String property) {
				return false;
			}

			public void removeListener(ILabelProviderListener listener) {
			}
			
		});
		attachCellEditors();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
	}
	
	private void attachCellEditors() {
		// These strings must match the column order and the editor order. The cell modifier
		// receives them as its property argument. The number column has a null editor, so it
		// cannot be edited even though canModify returns true.
		String[] properties = new String[] { NUMBER, NAME, TYPE, KIND, PREFERENCE_TYPE, ACTIVENESS };
		// The combo editors list the domain arrays of MetadataAttribute. Their values are Integer
		// positions in those arrays, not the displayed strings.
		final CellEditor[] editors = new CellEditor[] { null, new TextCellEditor(table, SWT.NONE), 
				new ComboBoxCellEditor(table, MetadataAttribute.TYPE_DOMAIN),
				new ComboBoxCellEditor(table, MetadataAttribute.KIND_DOMAIN),
				new ComboBoxCellEditor(table, MetadataAttribute.PREFERENCE_TYPE_DOMAIN),
				new ComboBoxCellEditor(table, MetadataAttribute.ACTIVE_DOMAIN) };
 
		tv.setCellModifier(new ICellModifier() {

			public boolean canModify(Object element, String property) {
				return true;
			}

			public Object getValue(Object element, String property) {
				try {
				
				// JFace may pass the TableItem rather than the element itself, so the attribute is
				// taken from the item's data.
				if (element instanceof TableItem) element = ((TableItem)element).getData();
				MetadataAttribute attribute = (MetadataAttribute) element;
				if (property.equals(NAME)) {
					return attribute.getName() == null ? "": attribute.getName(); 
				}
				if (property.equals(TYPE)) {
					// The displayed string is turned into the combo position. For example, a type
					// string equal to the third TYPE_DOMAIN entry gives 2. An unmatched string
					// gives 0, so the combo opens on its first entry.
					return getIndex(((ComboBoxCellEditor) editors[2]).getItems(), attribute.getTypeString());
				}
				else if (property.equals(KIND))
					return getIndex(((ComboBoxCellEditor) editors[3]).getItems(), attribute.getKindString());
				else if (property.equals(PREFERENCE_TYPE)) 
					return getIndex(((ComboBoxCellEditor) editors[4]).getItems(), attribute.getPreferenceTypeString());
				else if (property.equals(ACTIVENESS)) 
					return getIndex(((ComboBoxCellEditor) editors[5]).getItems(), attribute.getActiveString());
				else {
					// Any property not handled above, such as the number column's, is logged and
					// gives an empty value.
					Tools.log("Błąd!!!!!!!!, properties: " + property);
					return "";
				}
				} catch (Throwable t) { 
					Tools.log(t);
				}
				return "";
			}

			public void modify(Object element, String property, Object value) {
				try {
					if (element instanceof TableItem) element = ((TableItem)element).getData();
					MetadataAttribute attribute = (MetadataAttribute) element;
					if (property.equals(NAME)) {
						attribute.setName((String) value);
					} else if (property.equals(TYPE)) {
						// The Integer is the position chosen in the combo, which the setter maps
						// back onto the attribute.
						attribute.setTypeInt(((Integer) value).intValue());
					} else if (property.equals(KIND)) {
						attribute.setKindInt(((Integer) value).intValue());
					} else if (property.equals(PREFERENCE_TYPE)) {
						attribute.setPreferenceTypeInt(((Integer) value).intValue());
					} else if (property.equals(ACTIVENESS)) {
						attribute.setActiveInt(((Integer) value).intValue());
					}

					// The refresh must come before check, because check reads names from the
					// TableItem text and would otherwise see the old name.
					tv.refresh(attribute);
					check();
				} catch (Throwable t) {
					System.out.println("Unable to modify element.");
					Tools.log(t);
				}
			}
		});
		tv.setColumnProperties(properties);
		tv.setCellEditors(editors);
	}
   
	/**
	 * Rows are checked in table order, and the first error stops the loop. For names "a", "b",
	 * "a", rows 1 and 2 pass and row 3 gets "Attribute name 'a' must be unique.". Uniqueness is
	 * case-sensitive, while the keyword test is not. With no rows, the loop does nothing, so the
	 * message and completeness stay as they were.
	 */
	protected void check() {
		TableItem[] items = table.getItems();
		Set<String> uniqueNames = new HashSet<String>();
		for (int i = 0; i < items.length; i++) {
			TableItem item = items[i];
			String msg = check(item, i+1);
			if (msg == null) {
				int size = uniqueNames.size();
				String name = item.getText(1);
				uniqueNames.add(name);
				// A set whose size did not grow already held this name, so the name is a
				// duplicate.
				if (uniqueNames.size() == size) {
					msg = "Attribute name '"+name+"' must be unique.";	
				}
			}
			// Each valid row clears the message and marks the page complete. The page ends
			// complete only if no row fails.
			setMessage(msg, IMessageProvider.ERROR);
			setPageComplete(msg == null);
			if (msg != null) return;
		}
	}


	/**
	 * @param item
	 * @param number 1-based position of the attribute
	 * @return error message, or null if the name is valid
	 */
	private String check(TableItem item, int number) {
		String attributeName = item.getText(1);
		// The tests run in order: empty name, character pattern, then keywords. The pattern needs
		// a letter or underscore first, then letters, digits or underscores, so "x_2" passes and
		// "2x" does not.
		if (attributeName.length() == 0) return "Attribute "+number+" must hava a name.";
		if (! attributeName.matches("[A-Za-z_][A-Za-z_0-9]*")) return "Attribute name '"+attributeName+"' should consist of alphanumerical (and underscore) sings only.";
		for (int i = 0; i < KEYWORDS.length; i++) {
			if (attributeName.equalsIgnoreCase(KEYWORDS[i])) 
				return "'"+attributeName+"' is a kayword and cannot be used as an attribute name.";
		}
		return null;
	}

	public MetadataAttribute[] getAttributes() {
		return attributes;
	}

	/**
	 * Returns the position of value in table, or 0 if it is not there.
	 */
	private int getIndex(String[] table, String value) {
		// The match is exact and case-sensitive, and the first matching position wins.
		for (int i = 0; i < table.length; i++) {
			if (table[i].equals(value)) 
				return i;
		}
		// When nothing matches, every candidate is printed to help trace the unmatched value.
		Tools.log("Returning 0, value "+ value+" not found.");
		for (int i = 0; i < table.length; i++) {
			System.out.println(i+" "+table[i]);
		}		
		return 0;
	}

	@Override
	public void importData(Map<String, Object> map) {
		System.out.println("ImportData");
		// setAttributes() also stores the array in ImportDataWrapper.
		setAttributes((MetadataAttribute[]) map.get(SheetSelectionPage.METADATA_ARRAY));
		System.out.println("Metadata: "+ attributes);
		// With no metadata loaded, default attributes are built from XLSSupport's names, numbered
		// from 1 and stored like loaded ones. If those names are null too, the table input stays null.
		if (attributes == null) {
			String[] attributesNames = XLSSupport.getAttributesNames();
			if (attributesNames != null) {
				System.out.println("\tAttributes Names: "+attributesNames);
				attributes = new MetadataAttribute[attributesNames.length];
				System.out.println("\tNumber of attributes: "+attributesNames.length);
				for (int i = 0; i < attributesNames.length; i++) {
					System.out.println("\t\tAttribute "+attributesNames[i]);
					attributes[i] = new MetadataAttribute(attributesNames[i], Integer.valueOf(i+1));
				}
				setAttributes(attributes);
			}
		}
		// The input may still be null if neither metadata nor attribute names were available. The
		// content provider then returns null.
		tv.setInput(attributes);
		tv.refresh();
		System.out.println("Checking ...");
		// check runs right after loading, so a bad or duplicate name in the imported data shows as
		// an error at once.
		check();
		System.out.println("Ckecked.message: "+isPageComplete());
	}

	/**
	 * Keeps this page's field and ImportDataWrapper's copy pointing at the same array.
	 */
	private void setAttributes(MetadataAttribute[] arg) {
		attributes = arg;
		ImportDataWrapper.setAttributesMetadata(arg);
	}

}
