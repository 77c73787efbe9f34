/*
 * Lets the user split a set of attributes into active and inactive ones in a two-list dialog, and
 * writes the choice back onto the same Attribute objects. run snapshots each attribute's
 * activeness and opens the nested dialog. The dialog's OK handler sets every attribute's active
 * flag from the contents of the inactive list. run then compares the flags against the snapshot
 * and, only if one differs, marks the owner dirty, refreshes its labels and syncs the checked
 * state of the menu items. The dialog's lists are rebuilt sorted after every move, and list
 * selection events enable the move buttons.
 */
package jmaf.editors.isf.actions.attributes;

import java.util.Collections;
import java.util.LinkedList;

import jmaf.editors.isf.IDirtySetter;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.UIPlugin;

import pl.poznan.put.cs.idss.jrs.types.Attribute;

public class SelectActiveAttributesAction extends Action {
	
	/**
	 * Shared with the caller: the dialog changes these objects in place rather than returning a
	 * result.
	 */
	private Attribute[] attributes;
	private TableViewer viewer;
	private IDirtySetter setter;
	/**
	 * Menu entries whose checked state mirrors activeness; entry i is paired with attributes[i],
	 * and the array may be null.
	 */
	private ActionContributionItem[] items;
	
	/**
	 * Optional names listed as active; when null, the attributes' own activeness is used.
	 */
	private String[] attNames  = null;

	/**
	 * Labelled "Customize..." with an icon loaded from the jMAF plugin; all arguments are kept as
	 * given and used only when run is called.
	 */
	public SelectActiveAttributesAction(Attribute[] attributes, TableViewer viewer, IDirtySetter setter, ActionContributionItem[] items) {
		super("Customize...");
		this.attributes = attributes;
		this.viewer = viewer;
		this.setter = setter;
		this.items = items;
		setImageDescriptor(UIPlugin.imageDescriptorFromPlugin("jMAF", "icons/select.jpg"));
	}
	
	/**
	 * Takes effect only if called before run, since the names are read when the dialog area is
	 * built; passing null restores the split by current flags.
	 */
	public void setAttNamesToActivate(String[] attNames) {
		this.attNames = attNames;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		// Snapshot taken before the dialog opens, because okPressed overwrites the flags directly
		// and this copy is the only way to tell afterwards whether anything changed.
		boolean[] activeAttributes = new boolean[attributes.length];
		
		for (int i = 0; i < attributes.length; i++) {
			activeAttributes[i] = attributes[i].getActive();
		}
		
		CustimizeDialog dialog = new CustimizeDialog(viewer.getTable().getShell());
		
		// The title area exists only once the dialog is created.
		dialog.create();
		dialog.setTitle("Custimize Displayed attributes");
		int retCode = dialog.open();
		// On cancel okPressed never runs, so the attributes keep their old flags and nothing else
		// happens.
		if (retCode == Dialog.OK) {
			boolean changed = false;
			for (int i = 0; i < attributes.length; i++) {
				if (activeAttributes[i] != attributes[i].getActive()) {
					changed = true;
					break;
				}
			}
			// Moving names back and forth until the original split is restored counts as no
			// change, so the editor is not marked dirty.
			if (changed) {
				setter.setDirty();
				setter.upadteLabels();
				if (items != null) {
					for (int i = 0; i < items.length; i++) {
						// Check marks are set from the new flags by position, with item i taking
						// the flag of attribute i.
						items[i].getAction().setChecked(attributes[i].getActive());
					}
				}
			}			
		}
	}
	
	
	/**
	 * Two-list dialog: the left list holds names to keep active and the right list names to
	 * deactivate; names move between them by buttons or by double-click.
	 */
	private class CustimizeDialog extends TitleAreaDialog {
	
		private static final String TITLE = "Customize active attributes";
		
		private Button oneRight;
		private Button oneLeft;
		private List leftList;
		private List rightList;
	
		protected CustimizeDialog(Shell parentShell) {
			super(parentShell);
		}
		
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	protected void okPressed() {
		// An attribute becomes inactive only if its name appears in the right list; any other
		// attribute, including one named in neither list, becomes active. For attributes a, b, c
		// with right list [b], a and c end active and b inactive.
		for (int j = 0; j < attributes.length; j++) {
			Attribute attribute = attributes[j];
			boolean active = true;
			for (int i = 0; i < rightList.getItemCount(); i++) {
				String itemName = rightList.getItem(i);
				if (attribute.getName().equals(itemName)) {
					active = false;
					break;
				}
			}
			attribute.setActive(active);
		}
		// Called last so the dialog closes with the OK return code only after the flags are
		// written.
		super.okPressed();
	}

	/* (non-Javadoc)
		 * @see org.eclipse.jface.dialogs.TitleAreaDialog#open()
		 */
		public int open() {
			// The shell is created early so its title can be set before the dialog is shown.
			// Window.open only creates a shell when none exists yet, and neither does this.
			if (getShell() == null) create();
			getShell().setText(TITLE);
			return super.open();
		}
		
	
		/*
		 * (non-Javadoc)
		 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
		 */
		protected Control createDialogArea(Composite parent) {
			Composite composite = new Composite(parent, SWT.BORDER);
			// Eleven equal columns: the left and right panels span five each, and the button
			// column takes the one in between.
			composite.setLayout(new GridLayout(11, true));
			GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
			composite.setLayoutData(gridData);
			
			/* Left composite - active attribuites.  */
			Composite leftComposite = new Composite(composite, SWT.NONE);
			leftComposite.setLayout(new GridLayout());
			GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
			gd.horizontalSpan = 5;
			leftComposite.setLayoutData(gd);
			
			Label leftLabel = new Label(leftComposite, SWT.NONE);
			leftLabel.setText("Active attributes:");
			GridData gridData1 = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
			leftLabel.setLayoutData(gridData1);
			
			leftList = new List(leftComposite, SWT.V_SCROLL | SWT.BORDER | SWT.MULTI);
			java.util.List<String> leftListContent = new LinkedList<String>();
			java.util.List<String> rightListContent = new LinkedList<String>();
			// Default split: each attribute goes left or right according to its current flag.
			if (attNames == null) { 
				for (int i = 0; i < attributes.length; i++) {
					Attribute att = attributes[i];
					if (att.getActive()) {
						leftListContent.add(att.getName());
					} else {
						rightListContent.add(att.getName());
					}
				}
			} else {			
				// With preset names, the left list starts with those names plus every attribute
				// whose kind is not 0, and the right list gets the kind-0 attributes. For attNames
				// [x] and attributes x (kind 0), y (kind 0), z (kind 1), left becomes [x, z] and
				// right becomes [y].
				for (int i = 0; i < attNames.length; i++) {
					leftListContent.add(attNames[i]);
				}
			
				/* Attributes of kind 0 start on the inactive side. */
				for (int i = 0; i < attributes.length; i++) {
					if (attributes[i].getKind() == 0)
						rightListContent.add(attributes[i].getName()); 
					else
						leftListContent.add(attributes[i].getName());
				}
				// Without this step a kind-0 attribute named in attNames would appear in both
				// lists.
				rightListContent.removeAll(leftListContent);
			}
			
			// Sorted here and after every move, so both lists always show names in
			// String.compareTo order.
			java.util.Collections.sort(leftListContent);
			java.util.Collections.sort(rightListContent);
			
			for (String string : leftListContent) {
				leftList.add(string);
			}
			leftList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			leftList.setEnabled(true);
			leftList.setVisible(true);
			// A single click only enables the move button; a double-click moves the selected names
			// right at once.
			leftList.addSelectionListener(new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent e) {
					leftToRight();
				}
	
				public void widgetSelected(SelectionEvent e) {
					refreshRight();
				}
			});
			
			/* Center buttons */
			Composite centerComposite = new Composite(composite, SWT.NONE);
			centerComposite.setLayout(new GridLayout());
			centerComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			/* Empty lable */
			new Label(centerComposite, SWT.NONE);
			
			createCenterButtons(centerComposite);
			
			/* Empty lable */
			new Label(centerComposite, SWT.NONE);
			
			/* Right composite - inactive attribuites. */
			Composite rightComposite = new Composite(composite, SWT.NONE);
			gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
			gridData.horizontalSpan = 5;
			rightComposite.setLayout(new GridLayout());
			rightComposite.setLayoutData(gridData);
			
			Label rightLabel = new Label(rightComposite, SWT.NONE);
			rightLabel.setText("Inactive attributes:");
			gridData1 = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
			rightLabel.setLayoutData(gridData1);
			rightList = new List(rightComposite, SWT.V_SCROLL | SWT.BORDER | SWT.MULTI);

			for (String string : rightListContent) {
				rightList.add(string);
			}
			rightList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			rightList.addSelectionListener(new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent e) {
					rightToLeft();
				}

				public void widgetSelected(SelectionEvent e) {
					refreshLeft();
				}
			});

			composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			
			setMessage("Customize attributes' activeness.");
			
			return composite;
		}
		
		/**
		 * Each single-move button is enabled only while its source list has a selection.
		 */
		private void refreshLeft() {
			oneLeft.setEnabled(rightList.getSelection().length > 0);					
		}
		
		private void refreshRight() {
			oneRight.setEnabled(leftList.getSelection().length > 0);
		}
		
		/**
		 * Removes the selected names from the right list, merges them with the left list's items
		 * and rebuilds the left list sorted; the moved names leave no right selection, so
		 * refreshLeft disables the single-move button.
		 */
		protected void rightToLeft() {
			String[] selection = rightList.getSelection();
			java.util.List<String> toSort = new LinkedList<String>();
			for (String string : selection) {
				rightList.remove(string);
				toSort.add(string);
			}
			String[] items = leftList.getItems();
			for (int i = 0; i < items.length; i++) {
				toSort.add(items[i]);
			}
			Collections.sort(toSort);
			
			leftList.removeAll();
			for (String string : toSort) {
				leftList.add(string);
			}
			refreshLeft();
		}
		
		/**
		 * Mirror of rightToLeft, moving the left selection into the right list and then updating
		 * the button that moves names right.
		 */
		private void leftToRight() {
			String[] selection = leftList.getSelection();
			java.util.List<String> toSort = new LinkedList<String>();
			for (String string : selection) {
				leftList.remove(string);
				toSort.add(string);
			}
			String[] items = rightList.getItems();
			for (int i = 0; i < items.length; i++) {
				toSort.add(items[i]);
			}
			Collections.sort(toSort);
			
			rightList.removeAll();
			for (String string : toSort) {
				rightList.add(string);
			}
			refreshRight();
		}

		/**
		 * Buttons from top to bottom: move all left, move selected left, move all right, move
		 * selected right. The move-all buttons select the whole source list and reuse the
		 * single-move code.
		 */
		private void createCenterButtons(Composite centerComposite) {
			Button allLeft = new Button(centerComposite, SWT.PUSH); 
			allLeft.setText("<<");
			allLeft.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
			allLeft.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					rightList.selectAll();
					rightToLeft();
				}
			});
			
			oneLeft = new Button(centerComposite, SWT.PUSH);
			oneLeft.setText(" < ");
			oneLeft.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
			// Starts disabled because neither list has a selection when the dialog opens.
			oneLeft.setEnabled(false);
			oneLeft.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					rightToLeft();
				}
			});

			Button allRight = new Button(centerComposite, SWT.PUSH); 
			allRight.setText(">>");
			allRight.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
			allRight.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					leftList.selectAll();
					leftToRight();
				}
			});


			oneRight = new Button(centerComposite, SWT.PUSH); 
			oneRight.setText(" > ");
			oneRight.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
			oneRight.setEnabled(false);
			oneRight.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					leftToRight();
				}
			});

		}
	}
}
