/*
 * Lets the user pick where a new attribute is inserted among a container's attributes, shown as a
 * table whose highlighted row is the new attribute. The spinner holds the insertion index; each
 * change rebuilds the table through fillTable and writes the index into the shared wizard map.
 * importData takes that map with the new attribute's name and kind, presets the spinner and
 * records the position, and exportData returns the same map. createControl must run before
 * importData, which uses the spinner.
 */
package jmaf.editors.isf.actions.attributes;

import java.util.Map;

import jmaf.conversion.IExportPage;
import jmaf.conversion.IImportPage;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.internal.UIPlugin;

import pl.poznan.put.cs.idss.jrs.core.InvalidOperationException;
import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import pl.poznan.put.cs.idss.jrs.types.Attribute;

public class NewAttributeSelectPositionPage extends WizardPage implements IImportPage, IExportPage {
	static final String PAGE_NAME = "Select attribute position";
	
	public static final String ATTRIBUTE_POSITION = "Attribute position";
	
	/**
	 * Attributes read once at construction; their count bounds the spinner and sets the table
	 * rows.
	 */
	private Attribute[] attributes;
	
	private Table table;
	private Spinner spinner;
	
	private ImageDescriptor img;
	
	/**
	 * Set only by importData; the spinner listener writes into it, so it must be set before the
	 * user changes the position.
	 */
	private Map<String, Object> map;
	
	private String newAttributeName;
	private TableItem selectedItem;

	protected NewAttributeSelectPositionPage(ImageDescriptor id, MemoryContainer oldContainer) {
		super(PAGE_NAME, PAGE_NAME, id);
		
		try {
			this.attributes = oldContainer.getAttributes();
		} catch (InvalidOperationException e) {
			// When the attributes cannot be read, the page works with none: the spinner is limited
			// to 0 and the table shows only the new attribute's row.
			this.attributes = new Attribute[0];
		}
		
		this.img = UIPlugin.imageDescriptorFromPlugin("jMAF", "icons/newattribute.png");
	}
	
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(5, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		//LEFT COMPOSITE
		table = new Table(composite, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.READ_ONLY);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.horizontalSpan = 4;
		table.setLayoutData(gd);
		
		TableLayout layout = new TableLayout();
		layout.addColumnData(new ColumnWeightData(100, true));
		
		table.setLayout(layout);

		TableColumn tc = new TableColumn(table, SWT.CENTER);
		tc.setText("Name");
		
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		
		//RIGHT COMPOSITE
		Composite rightComp = new Composite(composite, SWT.NONE);
		rightComp.setLayout(new GridLayout());
		rightComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		
		Label label = new Label(rightComp, SWT.NONE);
		label.setText("New position:");
		label.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		
		spinner = new Spinner(rightComp, SWT.BORDER);
		spinner.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		spinner.setMinimum(0);
		// The maximum equals the attribute count so the new attribute can also go after the last
		// one; for example, 3 attributes give positions 0 to 3.
		spinner.setMaximum(this.attributes.length);
		spinner.setSelection(0);
		spinner.setIncrement(1);
		spinner.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Rows are cleared first because fillTable only appends.
				table.removeAll();
				fillTable();
				
				map.put(ATTRIBUTE_POSITION, spinner.getSelection());
			}
		});
		
		fillTable();
		
		setControl(composite);
	}
	
	private void fillTable() {
		boolean created = false;
		
		// The new row goes just before the attribute whose index equals the spinner value; with 3
		// attributes and value 1 the rows are a0, new, a1, a2.
		for (int i = 0; i < this.attributes.length; ++i) {
			if (spinner.getSelection() == i) {
				create();
				created = true;
			}
			
			Attribute att = this.attributes[i];
			
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(att.getName());
		}
		
		// A value equal to the attribute count is never matched in the loop, so the new row goes
		// last.
		if (!created)
			create();
		
		// The new row's table index always equals the spinner value, so this highlights it.
		this.table.setSelection(this.spinner.getSelection());
	}

	private void create() {
		// The row is kept so importData can rename it later.
		this.selectedItem = new TableItem(table, SWT.NONE);
		this.selectedItem.setText(this.newAttributeName == null ? "New Attribute" : this.newAttributeName);
		this.selectedItem.setImage(JFaceResources.getResources().createImage(this.img));
	}
	
	/**
	 * Decision attributes go last; other kinds go before the first attribute of kind 1, or last if
	 * there is none. kind must not be null.
	 */
	public void setSpinnerValue(String kind) {
		if (kind.equals(NewAttributeFirstPage.DECISION)) {
			this.spinner.setSelection(this.attributes.length);
			return;
		}
		
		// place the new attribute before the first attribute of kind 1
		for (int i = 0; i < this.attributes.length; ++i) {
			Attribute att = this.attributes[i];
			if (att.getKind() == 1) {
				this.spinner.setSelection(i);
				return;
			}
		}
		
		this.spinner.setSelection(this.attributes.length);
	}
	
	@Override
	public void importData(Map<String, Object> map) {
		this.map = map;
		
		this.newAttributeName = (String)map.get(NewAttributeFirstPage.ATTRIBUTE_NAME);
		// The row exists only after the table has been filled; before that, create picks up the
		// stored name.
		if (this.selectedItem != null)
			this.selectedItem.setText(this.newAttributeName);
		
		String kind = (String)map.get(NewAttributeFirstPage.ATTRIBUTE_KIND);
		this.setSpinnerValue(kind);
		
		// The preset position is recorded even if the user never touches the spinner.
		map.put(ATTRIBUTE_POSITION, this.spinner.getSelection());
	}

	@Override
	public Map<String, Object> exportData() {
		return this.map;
	}

}
