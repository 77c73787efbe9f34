/*
 * A dialog that lists a container's attribute names in a multi-selection list so the user can pick
 * attributes to delete. Each selection change, whether by clicking, selecting inactive attributes
 * or deselecting all, copies the list's selected indices into selectedIndexes.
 * getSelectedAttributes returns that copy, which stays readable after the dialog and its widgets
 * are gone. The indices match positions in the container's attribute array because the names are
 * added in that order.
 */
package jmaf.editors.isf.actions.attributes;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import pl.poznan.put.cs.idss.jrs.types.Attribute;

public class RemoveAttributeDialog extends TitleAreaDialog {
	
	private static final String TITLE = "Remove attributes";
	
	private Attribute[] attributes;
	
	private List list;
	
	/**
	 * Starts empty, so a dialog closed without any selection reports no attributes.
	 */
	private int[] selectedIndexes = new int[0];
	
	public RemoveAttributeDialog(Shell parentShell, MemoryContainer container) {
		super(parentShell);
		
		this.attributes = container.getAttributes();
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		// Five equal columns: the list takes four and the buttons take one.
		composite.setLayout(new GridLayout(5, true));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		Composite leftComposite = new Composite(composite, SWT.NONE);
		leftComposite.setLayout(new GridLayout());
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.horizontalSpan = 4;
		leftComposite.setLayoutData(gridData);
		
		Label label = new Label(leftComposite, SWT.NONE);
		label.setText("Attributes:");
		
		list = new List(leftComposite, SWT.V_SCROLL | SWT.BORDER | SWT.MULTI | SWT.READ_ONLY);
		list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		list.setToolTipText("Hold Crtl to select more then one attribute.");
		list.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				selectedIndexes = list.getSelectionIndices();
			}
		});
		
		// List index i holds the name of attribute i, which the select-inactive loop relies on.
		for (int i = 0; i < attributes.length; ++i)
			list.add(attributes[i].getName());
		
		Composite rightComposite = new Composite(composite, SWT.NONE);
		rightComposite.setLayout(new GridLayout());
		rightComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		
		// spacer aligning the buttons with the list
		new Label(rightComposite, SWT.NONE);
		
		final Button selectButton = new Button(rightComposite, SWT.PUSH);
		selectButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		selectButton.setText("Select intactive");
		selectButton.setToolTipText("Selects intactive attributes");
		selectButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// Each inactive attribute is added to the current selection; attributes that were
				// already selected stay selected.
				for (int i = 0; i < RemoveAttributeDialog.this.attributes.length; ++i) {
					if (!RemoveAttributeDialog.this.attributes[i].getActive())
						list.select(i);
				}
				selectedIndexes = list.getSelectionIndices();
			}
		});
		
		Button deselectButton = new Button(rightComposite, SWT.PUSH);
		deselectButton.setLayoutData(new GridData(SWT.CENTER, SWT.BEGINNING, true, false));
		deselectButton.setText("Deselect all");
		deselectButton.setToolTipText("Deselects all attributes");
		deselectButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				list.deselectAll();
				selectedIndexes = list.getSelectionIndices();
			}
		});
		
		setMessage("Select attributes to delete.");
		
		return composite;
	}
	
	@Override
	public int open() {
		// The shell is created first so its title can be set; super.open then reuses that shell.
		create();
		
		getShell().setText(TITLE);
		
		return super.open();
	}
	
	/**
	 * Returns indexes of attributes selected to be deleted.
	 * 
	 * @return indexes of the selected attributes
	 */
	public int[] getSelectedAttributes() {
		return this.selectedIndexes;
	}

}
