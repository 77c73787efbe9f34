/*
 * Shows a dialog in which the user edits a set of attributes one at a time, and reports which
 * attributes differ from the originals. The left table lists the original array. Selecting a row
 * builds a working copy in current and records its row in currentNumber, and the detail widgets on
 * the right edit that copy. After each edit, checkForChanges compares the copy with the original
 * at the same index, stores it in newAttributes and sets or clears the matching changed flag. It
 * then refreshes the table, so edited rows get a leading asterisk; callers read the outcome
 * through isDirty and getAttributes after open returns.
 */
package jmaf.editors.isf.actions.attributes;

import jmaf.editors.isf.FieldImagesManager;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.UIPlugin;

import pl.poznan.put.cs.idss.jrs.core.InvalidValueException;
import pl.poznan.put.cs.idss.jrs.types.Attribute;
import pl.poznan.put.cs.idss.jrs.types.EnumDomain;
import pl.poznan.put.cs.idss.jrs.types.EnumField;
import pl.poznan.put.cs.idss.jrs.types.Field;
import pl.poznan.put.cs.idss.jrs.types.FloatField;
import pl.poznan.put.cs.idss.jrs.types.IntegerField;
import pl.poznan.put.cs.idss.jrs.types.StringField;

class AttributesCustomizationDialog extends TitleAreaDialog {

	private static final String MESSAGE = "Customize attribues set.";

	private static final String TITLE = "Customize attributes";
	
	/**
	 * The order matters because refreshDetails picks labels by index: 0 for integer fields, 1 for
	 * float, 2 for string and 3 for enum.
	 */
	private static final String TYPES[] = {"Integer", "Continuous", "Quailtive", "Domain"};
	
	private static final String NONE = "None";
	private static final String GAIN = "Gain";
	private static final String COST = "Cost";
	/**
	 * Each label's position in this array equals its preference type code: None 0, Gain 1, Cost 2.
	 */
	private static final String PREFERENCE_TYPES[] = {NONE, GAIN, COST};

	/**
	 * The original attributes are the table input and the baseline for comparison; an index into
	 * this array is also the index into newAttributes and changed.
	 */
	private Attribute[] attributes;

	private ImageDescriptor titleImage;
	
	/** An array containing the results. */
	private Attribute[] newAttributes;
	
	/** A working copy of the attribute currently being edited. */
	protected Attribute current;

	private Button activeButton;
	
	private Button decisionButton;
	
	private Text nameText;
	
	private Combo prefTypeCombo;
	
	private Combo typeCombo;
	
	private TableViewer tv;
	
	/** True for modified attribues. */
	private boolean changed[];

	private List domainList;

	/** An index of the current attribue in the array. */
	protected int currentNumber;
	
	/**
	 * Sizes newAttributes and changed to the input length; the dialog area later selects
	 * attributes[0], so the array must not be empty.
	 */
	public AttributesCustomizationDialog(Shell parentShell, Attribute[] attributes) {
		super(parentShell);
		loadImages();
		this.attributes = attributes;


		
		newAttributes = new Attribute[attributes.length];
		changed = new boolean[attributes.length];
		for(int i = 0; i<changed.length; i++){
			changed[i] = false;
		}
	}

	public int open(){
		this.create();
		// The title area exists only once the dialog is created.
		setTitle(TITLE);
		// The image is created through the JFace shared resource manager from the descriptor
		// loaded in the constructor.
		setTitleImage(JFaceResources.getResources().createImage(titleImage));
		this.getShell().setText(TITLE);
		return super.open();
	}
	
	/**
	 * Chcecks if any of the attributes have changed.
	 * @return True if any of the attributes have changed.
	 */
	public boolean isDirty(){
		for(int i = 0; i<changed.length; i++){
			if(changed[i]){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns a changed array of attributes.
	 * @return A changed array of attributes.
	 */
	public Attribute[] getAttributes(){
		
		// For each index, returns the edited copy when its flag is set and the original object
		// otherwise. An attribute edited back to its original values has its flag cleared, so the
		// original is returned.
		Attribute result[] = new Attribute[attributes.length];
		for(int i = 0; i<newAttributes.length; i++){
			if(changed[i]){
				result[i] = newAttributes[i];
			}else{
				result[i] = attributes[i];
			}
		}
		
		return result;
	}
	
	private void loadImages(){
		// The descriptor is looked up in the icons folder of the jMAF plug-in.
		titleImage = UIPlugin.imageDescriptorFromPlugin("jMAF", "/icons/customize_big.jpg");	
	}
	
//	(non-Javadoc)
//	@see org.eclipse.jface.dialogs.TitleAreaDialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	protected Control createDialogArea(Composite parent){
		Composite composite = new Composite(parent, SWT.BORDER);
		GridLayout gridLayout = new GridLayout(2, true);
		composite.setLayout(gridLayout);
		
		GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, false, false);
		composite.setLayoutData(gd);
		
		Composite tableComposite = new Composite(composite, SWT.NONE);
		tableComposite.setLayout(new GridLayout());
		tableComposite.setBackground(new Color(this.getShell().getDisplay(), new RGB(255, 0, 0)));
		gd = new GridData(300, 300);
		tableComposite.setLayoutData(gd);
		
		createTable(tableComposite);
		
		Composite detailsComposite = new Composite(composite, SWT.NONE);
		detailsComposite.setLayout(new GridLayout());
		gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		gd.horizontalSpan = 1;
		detailsComposite.setLayoutData(gd);
		
		createDetails(detailsComposite);
		
		// The table shows the original array; each row's text and icon come from the label
		// provider below.
		tv.setInput(attributes);
		
		
		// setSelection notifies the viewer's selection listener, which builds current and
		// currentNumber for the first row; refreshDetails below reads current and depends on that
		// having happened.
		StructuredSelection sel =  new StructuredSelection(attributes[0]);
		tv.setSelection(sel, true);
		
		refreshDetails();

		setMessage(MESSAGE);
		return composite;
	}
	
	/**
	 * Creates a table.
	 * @param tableComposite Composite in which the table should be created.
	 */
	private void createTable(Composite tableComposite){
		// SWT.SINGLE keeps at most one row selected, so the first selected element and
		// getSelectionIndex refer to the same attribute.
		Table table = new Table(tableComposite, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		tv = new TableViewer(table);
		
		TableLayout tableLayout = new TableLayout();
		// A single resizable column with weight 200 and a minimum width of 150 pixels.
		tableLayout.addColumnData(new ColumnWeightData(200, 150, true));
		tableComposite.setLayout(new FillLayout());
		
		TableColumn nameColumn = new TableColumn(table, SWT.LEFT);
		nameColumn.setText("Attributes");
		
		table.setLayout(tableLayout);
		
		tv.setContentProvider(new IStructuredContentProvider() {
			public Object[] getElements(Object inputElement) {
				return (Attribute[])inputElement;
			}
			
			public void dispose() {}
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}

		});
		
		tv.setLabelProvider(new ILabelProvider(){
			public Image getImage(Object element) {
				Attribute attribute = (Attribute)element;
				// FieldImagesManager chooses the icon from the attribute's initial value field, so
				// the icon follows the attribute's value type.
				Field field = attribute.getInitialValue();
				FieldImagesManager manager = FieldImagesManager.getInstance();
				
				return JFaceResources.getResources().createImage(manager.getImage(field));
			}

			public String getText(Object element) {
				Attribute attribute = (Attribute)element;
				// Changed rows show " *name" and others " name", so the names stay aligned.
				String str = " ";
				if(attributeHasChanged(attribute)){
					str = " *";
				}
				return str+attribute.getName();
			}

			public void addListener(ILabelProviderListener listener) {}
			public void dispose() {}
			public boolean isLabelProperty(Object element, String property) {return false;}
			public void removeListener(ILabelProviderListener listener) {}
			
		});
		
		tv.addSelectionChangedListener(new ISelectionChangedListener(){
			public void selectionChanged(SelectionChangedEvent event) {
				// An empty selection disables the name, active and decision widgets.
				if(((StructuredSelection)event.getSelection()).size() > 0){
					Attribute tmp = (Attribute)((StructuredSelection)event.getSelection()).getFirstElement();
					int index = -1;
					// Finds the selected original's index in attributes; the loop has no break, so
					// a later equal entry overrides an earlier one.
					for(int i = 0; i<attributes.length; i++){
						if(tmp.equals(attributes[i])){
							index = i;
						}
					}
					
					// Reselecting an edited attribute resumes from its stored edited version
					// rather than from the original.
					if(changed[index]){
						tmp = newAttributes[index];
					}
					
					// Edits go to this new Attribute, built from the name, a duplicate() of the
					// initial value and the copied properties, so the widget listeners never write
					// to the object shown in the table.
					Attribute newAtt = new Attribute(tmp.getName().substring(0), tmp.getInitialValue().duplicate()); 
					newAtt.setActive(tmp.getActive());
					newAtt.setDiscretization(tmp.getDiscretization());
					newAtt.setKind(tmp.getKind());
					newAtt.setMembership(tmp.getMembership());
					newAtt.setPreferenceType(tmp.getPreferenceType());
					
					current = newAtt; 
					// The table shows attributes in array order, so the selection index doubles as
					// the array index.
					currentNumber = tv.getTable().getSelectionIndex();
					enableAll(true);
					refreshDetails();
				}else{
					enableAll(false);
				}
			}
		});

		table.setHeaderVisible(true);
		table.setLinesVisible(true);
	}

	/**
	 * Looks up the flag by name among the originals, because the table's elements are the
	 * originals; an unknown name throws RuntimeException.
	 */
	protected boolean attributeHasChanged(Attribute attribute) {
		for(int i = 0; i<attributes.length; i++){
			if(attribute.getName().equals(attributes[i].getName())){
				return changed[i];
			}
		}
		throw new RuntimeException("Attriubte not found!");
	}
	
	/**
	 * Creates details composite.
	 * @param detailsComposite Composite in which the details should be created.
	 */
	private void createDetails(Composite detailsComposite){
		Composite composite = new Composite(detailsComposite, SWT.BORDER);
		composite.setLayout(new GridLayout(3, true));
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		composite.setLayoutData(gd);
		
		Label nameLabel = new Label(composite, SWT.NONE);
		nameLabel.setLayoutData(new GridData());
		nameLabel.setText("Name:");

		nameText = new Text(composite, SWT.BORDER);
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.horizontalSpan = 2;
		nameText.setLayoutData(gd);
		nameText.setText("");
		nameText.addModifyListener(new ModifyListener(){

			public void modifyText(ModifyEvent e) {
				Text txt = (Text)e.getSource();
				
				try{
					// Attribute name must be unique: a repeated name stays in the text only.
					boolean found = false;
					for(int i = 0; i<attributes.length; i++){
						// The selected row is skipped, so keeping its own name is not a conflict;
						// other rows are compared by their effective name, edited or original.
						if(i != tv.getTable().getSelectionIndex()){
							String name;
							if(changed[i]){
								name = newAttributes[i].getName();
							}else{
								name = attributes[i].getName();
							}
							
							if(name.equals(txt.getText())){
								setMsg("Attribute name should be unique. Attribute '"+txt.getText()+"' already exists.");
								found = true;
								break;
							}
						}
					}
					// Only a unique name reaches current; otherwise current keeps its last
					// accepted name while the text shows the duplicate.
					if(!found){
						current.setName(txt.getText());
						setMsg(null);
					}
				}catch(InvalidValueException e1){
					// If setName throws, current keeps its previous name and the error disables
					// OK.
					setMsg("Attribute name should consist of alphanumerical and underscore signs only.");
				}
				
				// Runs on every keystroke, even after an error, so the flag and asterisk follow
				// the working copy's last accepted name.
				checkForChanges();
			}
			
			// Before the button bar exists, getButton returns null and nothing is shown. This
			// happens, for example, when refreshDetails fills the name while the dialog area is
			// still being built.
			private void setMsg(String message){
				Button button = getButton(IDialogConstants.OK_ID);
				if(button == null){
					return;
				}
				// A null message restores the default text and re-enables OK; any other message is
				// shown as an error and disables OK, so a duplicate or invalid name blocks
				// confirming.
				if(message == null){
					AttributesCustomizationDialog.this.setMessage(MESSAGE);
					button.setEnabled(true);
				}else{
					AttributesCustomizationDialog.this.setMessage(message, IMessageProvider.ERROR);
					button.setEnabled(false);
				}
			}
		});

		Label activeLabel = new Label(composite, SWT.NONE);
		activeLabel.setText("Active:");
		activeLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		activeButton = new Button(composite, SWT.CHECK);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = 2;
		activeButton.setLayoutData(gd);
		activeButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				Button b = (Button)e.getSource();
				current.setActive(b.getSelection());
				checkForChanges();
			}
		});

		Label decisionLabel = new Label(composite, SWT.NONE);
		decisionLabel.setText("Decision:");
		decisionLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		decisionButton = new Button(composite, SWT.CHECK);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = 2;
		decisionButton.setLayoutData(gd);
		decisionButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				Button b = (Button)e.getSource();
				// Kind 1 marks a decision attribute, 0 a condition attribute.
				current.setKind(b.getSelection() ? 1 : 0);
				checkForChanges();
			}
		});

		Label prefTypeLabel = new Label(composite, SWT.NONE);
		prefTypeLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		prefTypeLabel.setText("Preference type:");

		prefTypeCombo = new Combo(composite, SWT.READ_ONLY);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = 2;
		prefTypeCombo.setLayoutData(gd);
		prefTypeCombo.setItems(PREFERENCE_TYPES);
		prefTypeCombo.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// The combo is read-only, so its text is one of the three labels and is mapped to
				// code 0, 1 or 2.
				String txt = ((Combo)e.widget).getText();
				if(txt.equals(NONE)){
					current.setPreferenceType(0);
				}else if(txt.equals(GAIN)){
					current.setPreferenceType(1);
				}else if(txt.equals(COST)){
					current.setPreferenceType(2);
				}
				checkForChanges();
			}
		});
		
		Label typeLabel = new Label(composite, SWT.NONE);
		typeLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		typeLabel.setText("Type:");

		typeCombo = new Combo(composite, SWT.READ_ONLY);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = 2;
		typeCombo.setLayoutData(gd);
		typeCombo.setItems(TYPES);
		// The type is only displayed; it cannot be changed here.
		typeCombo.setEnabled(false);
		

		Label domainLabel = new Label(composite, SWT.NONE);
		domainLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		domainLabel.setText("Domain:");
		
		// Lists the value names of an enum domain; refreshDetails refills it for each attribute.
		domainList = new List(composite, SWT.SINGLE | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.horizontalSpan = 2;
		domainList.setLayoutData(gd);
		
		
		// The editing widgets stay disabled until a row is selected.
		enableAll(false);
	}
	
	/**
	 * Compares old and new attribute and updates array of changes accordingly.
	 */
	private void checkForChanges(){

		// current is stored by reference, so later edits to the same copy reach newAttributes
		// directly. When the copy matches the original again, only the flag is cleared, and
		// getAttributes then ignores the stale entry.
		if(changed()){
			newAttributes[currentNumber] = current;
			changed[currentNumber] = true;
		}else{
			changed[currentNumber] = false;
		}
		
		// Refreshing re-runs getText, so the asterisk follows the flag.
		tv.refresh();
	}
	
	/**
	 * Checks if a current attribute is different then the original one from an array.
	 * @return True if the current attribute differs from the original one.
	 */
	private boolean changed(){
		// Compares, in this order, the name, active flag, kind, initial value class, preference
		// type and, for enum fields, the domain; the first difference returns true. Discretization
		// and membership, though copied in the selection listener, are not checked.
		Attribute org = attributes[currentNumber];
		if(!org.getName().equals(current.getName())){
			return true;
		}
		
		if(org.getActive() != current.getActive()){
			return true;
		}
		
		if(org.getKind() != current.getKind()){
			return true;
		}
		
		if(!org.getInitialValue().getClass().equals(current.getInitialValue().getClass())){
			return true;
		}

		if(org.getPreferenceType() != current.getPreferenceType()){
			return true;
		}
		
		Field field = org.getInitialValue();
		// The class check above ensures the current value is also an EnumField, so the cast holds;
		// a false result from compareTo counts as a change.
		if(field instanceof EnumField){
			EnumField enumFieldOrg = (EnumField)field;
			EnumField enumFieldCurr = (EnumField)current.getInitialValue();
			if(!enumFieldOrg.getDomain().compareTo(enumFieldCurr.getDomain())){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Enables or disables all widgets.
	 * @param value True to enable the widgets, false to disable them.
	 */
	private void enableAll(boolean value){
		
		// Only these three widgets follow the flag; the combos and the domain list keep their own
		// enabled state.
		nameText.setEnabled(value);
		activeButton.setEnabled(value);
		decisionButton.setEnabled(value);
	}
	
	protected void refreshDetails() {
		// Requires current to be set by the selection listener. Setting the name text fires the
		// name listener, which re-validates the name and calls checkForChanges.
		nameText.setText(current.getName());
		activeButton.setSelection(current.getActive());
		decisionButton.setSelection(current.getKind() == 1);
		
		// The list is cleared first, so only enum attributes show values and other types leave it
		// empty.
		domainList.removeAll();
		Field field = current.getInitialValue();
		if(field instanceof FloatField){
			typeCombo.setText(TYPES[1]);
		}else if(field instanceof IntegerField){
			typeCombo.setText(TYPES[0]);
		}else if(field instanceof StringField){
			typeCombo.setText(TYPES[2]);
		}else if(field instanceof EnumField){
			typeCombo.setText(TYPES[3]);
			
			// Domain handling
			EnumField enumField = (EnumField)field;
			EnumDomain domain = enumField.getDomain();
			for(int i = 0; i<domain.size(); i++){
				domainList.add(domain.getName(i));
			}
		}
		
		// Any code other than 1 or 2 shows None.
		String pref = PREFERENCE_TYPES[0];
		if(current.getPreferenceType() == 1){
			pref = PREFERENCE_TYPES[1];
		}else if(current.getPreferenceType() == 2){
			pref = PREFERENCE_TYPES[2];
		}
		prefTypeCombo.setText(pref);
		typeCombo.setText("");
	}
}
