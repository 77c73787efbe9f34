/*
 * Collects a list of attributes and a destination path for a new isf file in a modal title-area
 * dialog. Each table row keeps its Attribute as item data and its kind, type and preference type
 * as column text. Add runs NewAttributeDelegate against a stand-alone editor that wraps the
 * current attributes, then rebuilds the table with the new row at the chosen position. Selection,
 * Add, Delete and edits to the path all end in check(), which sets the message and enables or
 * disables OK. okPressed copies the attributes and path into fields, and the caller reads them
 * through the getters after the dialog closes.
 */
package jmaf.actions;

import java.io.File;

import jmaf.editors.IISFEditor;
import jmaf.editors.isf.MemoryContainerEditorComposite;
import jmaf.editors.isf.actions.attributes.NewAttributeDelegate;
import jmaf.views.ExplorerView;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.UIPlugin;

import pl.poznan.put.cs.idss.jrs.core.ContainerFailureException;
import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import pl.poznan.put.cs.idss.jrs.types.Attribute;

public class NewIsfFileDialog extends TitleAreaDialog {

	private static final String TITLE = "Creating new isf file";
	/**
	 * Default information message, shown at start and again by check() whenever the path ends in
	 * .isf and names no existing file.
	 */
	private static final String MESSAGE = "Add attributes and select destination file.";

	/**
	 * Enabled only while a table row is selected, both by the table's selection listener and by
	 * check().
	 */
	private Button deleteButton;
	/**
	 * Item data holds the Attribute; columns 1 to 3 hold the kind, type and preference type
	 * strings, while column 0 is taken from the attribute's name.
	 */
	private Table table;
	/**
	 * Stores attributes entered by user.
	 */
	private Attribute []storedAttributes;
	/**
	 * Text field to enter path to the file.
	 */
	private Text pathText;
	/**
	 * Stores file path entered by user.
	 */
	private String path;
	/**
	 * Image associated with open file button. 
	 */
	private ImageDescriptor image = UIPlugin.imageDescriptorFromPlugin("jMAF", "/icons/folder.gif");

	public NewIsfFileDialog( Shell parentShell ) {
		super( parentShell );
	}
	
	/**
	 * Minimal IISFEditor whose MemoryContainer is preloaded with the table's current attributes,
	 * so NewAttributeDelegate can run without an open editor; it has no composite and returns null
	 * for it.
	 */
	static class DummyISFEditor implements IISFEditor{
		MemoryContainer container = new MemoryContainer();
		public DummyISFEditor(Attribute []attributes){
			try {
				container.setAttributes(attributes);
			} catch (ContainerFailureException e) {
			}
		}
		
		public MemoryContainerEditorComposite getComposite() {
			return null;
		}

		public MemoryContainer getContainer() {
			return container;
		}
	
	}

	/**
	 * create() builds the shell first so its title can be set before super.open() shows it, and
	 * super.open() does not create it again.
	 */
	public int open() {
		create();
		getShell().setText( TITLE );
		return super.open();
	}

	protected Control createDialogArea( Composite parent ) {
		Composite composite = new Composite(parent, SWT.NONE );
		composite.setLayout( new GridLayout());
		composite.setLayoutData(new GridData( SWT.FILL, SWT.FILL, true, true ));
		// SINGLE selection means getSelectionIndex() names the one row that Delete removes.
		table = new Table(composite, SWT.SINGLE | SWT.READ_ONLY | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.BORDER );
		table.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ));
		table.addSelectionListener( new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// getSelectionIndex() returns -1 when no row is selected, which disables Delete.
				int index = table.getSelectionIndex();
				deleteButton.setEnabled( index != -1);
				check();
			}
		} );
		// Four equal weights give each column a quarter of the width, with at least 100 pixels
		// each.
		TableLayout layout = new TableLayout();
		layout.addColumnData( new ColumnWeightData( 25, 100 ));
		layout.addColumnData( new ColumnWeightData( 25, 100 ));
		layout.addColumnData( new ColumnWeightData( 25, 100 ));
		layout.addColumnData( new ColumnWeightData( 25, 100 ));
		table.setLayout( layout );
		table.setLinesVisible( true );
		table.setHeaderVisible( true );
		TableColumn nameCol = new TableColumn( table, SWT.CENTER );
		nameCol.setText("Name");
		TableColumn kindCol = new TableColumn( table, SWT.CENTER );
		kindCol.setText("Kind");
		TableColumn typeCol = new TableColumn( table, SWT.CENTER );
		typeCol.setText("Type");
		TableColumn prefTypeCol = new TableColumn( table, SWT.CENTER );
		prefTypeCol.setText("Preference type");
		Composite buttonsComp = new Composite( composite, SWT.NONE );
		buttonsComp.setLayout(new GridLayout( 2, true ));
		buttonsComp.setLayoutData( new GridData( SWT.BEGINNING, SWT.END, false, false ));
		Button addButton = new Button( buttonsComp, SWT.PUSH );
		addButton.setLayoutData( new GridData());
		addButton.setText("Add");
		addButton.setToolTipText("Opens new attribute wizard");
		addButton.addSelectionListener( new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				NewAttributeDelegate delegate = new NewAttributeDelegate();
				// The delegate is handed the attributes already in the table through the
				// stand-alone editor, then runs with a null action.
				delegate.setEditor( new DummyISFEditor(getAttributes()));
				delegate.run(null);
				final Attribute newAttribute = delegate.getNewAttribute();
				// A null attribute from the delegate leaves the table unchanged.
				if (newAttribute == null) {
					return;
				}
				int position = delegate.getNewAttributePosition();
				String newAttKind = delegate.getAttKind();
				String newAttType = delegate.getAttType();
				String newAttPrefType = delegate.getPrefType();
				
				// Copies every row into newItems and inserts the new row just before the old row
				// at index position. For rows A,B,C, position 1 gives A,new,B,C. Any position that
				// matches no index, such as 3 or a negative value, appends the row, giving
				// A,B,C,new. An empty table skips the loop and appends the row, so the new row is
				// added exactly once.
				TableItem[] oldItems = table.getItems();
				Object[][] newItems = new Object[oldItems.length+1][4];
				int counter = 0;
				boolean added = false;
				for (int i = 0; i < oldItems.length; i++) {
					if (position == i) {
						added = true;
						newItems[counter++] = new Object[] {newAttribute, newAttKind, newAttType, newAttPrefType};
					}
					newItems[counter++] = new Object[] {oldItems[i].getData(), oldItems[i].getText(1), oldItems[i].getText(2), oldItems[i].getText(3)};
				}
				if (!added) {
					newItems[counter++] = new Object[] {newAttribute, newAttKind, newAttType, newAttPrefType};
				}
				System.out.println("newItems.length: "+newItems.length);
				// The table is cleared and refilled in the new order; this also clears the
				// selection, so check() disables Delete.
				table.removeAll();
				for (int i = 0; i < newItems.length; i++) {
					createItem((Attribute)newItems[i][0], (String)newItems[i][1], (String)newItems[i][2], (String)newItems[i][3]);
				}
				check();
			}
			
			private TableItem createItem(Attribute newAttribute,
					String newAttKind, String newAttType,
					String newAttPrefType) {
				System.out.println("createItem(" + newAttribute + ", " + newAttKind + ", " + newAttType + ", " + newAttPrefType );
				TableItem newItem = new TableItem(table, SWT.NONE);
				newItem.setData(newAttribute);
				newItem.setText(new String[]{newAttribute.getName(), newAttKind, newAttType, newAttPrefType});
				return newItem;
			}
		} );
		deleteButton = new Button( buttonsComp, SWT.PUSH );
		deleteButton.setLayoutData( new GridData());
		deleteButton.setText("Delete");
		deleteButton.setToolTipText( "Deletes selected attribute" );
		// Starts disabled because no row is selected yet.
		deleteButton.setEnabled( false );
		deleteButton.addSelectionListener( new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// Removes the selected row; check() then updates Delete and OK for the new row
				// count.
				table.remove( table.getSelectionIndex());
				check();
			}
		} );
		// path to file specification:
		Composite pathComp = new Composite( composite, SWT.NONE );
		pathComp.setLayout( new GridLayout( 2, false ));
		pathComp.setLayoutData( new GridData( SWT.FILL, SWT.END, true, false ));
		Label descLabel = new Label( pathComp, SWT.NONE );
		GridData gd = new GridData( SWT.BEGINNING, SWT.END, true, false );
		gd.horizontalSpan = 2;
		descLabel.setLayoutData( gd );
		descLabel.setText("Destination file:");
		pathText = new Text( pathComp, SWT.BORDER );
		pathText.setLayoutData( new GridData( SWT.FILL, SWT.END, true, false ));
		// Every change to the path text revalidates the dialog, including text set by Browse.
		pathText.addModifyListener( new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				check();
			}
		} );
		Button browseButton = new Button( pathComp, SWT.NONE );  
		browseButton.setText("Browse");
		browseButton.setLayoutData( new GridData( SWT.END, SWT.END, false, false ));
		browseButton.setImage( JFaceResources.getResources().createImage(image));
		browseButton.addSelectionListener( new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// A SAVE dialog accepts a name for a file that does not exist yet. It starts in
				// the workspace directory and lists only *.isf files. A chosen name without the
				// extension gets it appended, so "data" becomes "data.isf".
				FileDialog dialog = new FileDialog( getShell(), SWT.SAVE );
				dialog.setFilterExtensions( new String[]{ "*.isf" });
				System.out.println("filter path: "+ExplorerView.workspace.getFile().getAbsolutePath());
				dialog.setFilterPath( ExplorerView.workspace.getFile().getAbsolutePath());
				dialog.setText( "Select created file name" );
				String path = dialog.open();
				if( path != null ) {
					if( !path.endsWith( ".isf" )) {
						path += ".isf";
					}
					pathText.setText( path );
				}
			}
		} );
		// The title area starts with the information message; OK stays disabled until check()
		// passes.
		setMessage( MESSAGE, IMessageProvider.INFORMATION );
		return composite;
	}

	/**
	 * Validation order: empty table, empty path, directory. Each error disables OK and returns.
	 * An existing file and a missing .isf extension only warn, so OK stays enabled; the
	 * existing-file warning takes priority.
	 */
	protected void check() {
		// Keeps Delete in step with the selection before any early return below.
		deleteButton.setEnabled( table.getSelectionIndex() != -1 );
		if( table.getItemCount() == 0 ) {
			setMessage("Add at least one attribute", IMessageProvider.ERROR );
			getButton( IDialogConstants.OK_ID ).setEnabled( false );
			return;
		}
		boolean warning = false;
		// path verification:
		final String path = pathText.getText();
		if( path.length() == 0 ) {
			setMessage("File name cannot be empty", IMessageProvider.ERROR );
			getButton( IDialogConstants.OK_ID ).setEnabled( false );
			return;
		}
		File file = new File( path );
		if( file.exists()) {
			if( file.isDirectory()) {
				setMessage("'" +file.getPath() + "' is a directory",  IMessageProvider.ERROR );
				getButton( IDialogConstants.OK_ID ).setEnabled( false );
				return;
			}
			warning = true;
			setMessage( "File '" + file.getName() + "' already exist.", IMessageProvider.WARNING );
		}
		if( ! warning ) {
			if( !path.endsWith( ".isf" )) {
				setMessage( "File should have .isf extension.", IMessageProvider.WARNING );
			} else {
				setMessage( MESSAGE, IMessageProvider.INFORMATION );
			}
		}
		getButton( IDialogConstants.OK_ID ).setEnabled( true );
	}

	/**
	 * Fixed initial size of 640 by 480 pixels.
	 */
	protected Point getInitialSize() {
		return new Point( 640, 480 );
	}

	protected Control createButtonBar( Composite parent ) {
		Control control = super.createButtonBar( parent );
		// OK starts disabled because the table is empty; only check() enables it again.
		getButton( IDialogConstants.OK_ID ).setEnabled( false );
		return control;
	}
	
	protected void okPressed() {
		// Copied here because super.okPressed() closes the dialog and disposes the table and text
		// widgets that the getters would otherwise read.
		storedAttributes = getAttributes();
		path = pathText.getText();
		super.okPressed();
	}
	/**
	 * Returns the attributes from the item data in table order; an empty table gives an empty
	 * array.
	 */
	private Attribute[] getAttributes() {
		Attribute[] result = new Attribute[ table.getItemCount()];
		for( int i = 0; i < result.length; i++ ) {
			result[ i ] = (Attribute) table.getItem( i ).getData();
		}
		return result;
	}
	/**
	 * Both getters return null unless the dialog was closed with OK.
	 */
	public Attribute[] getStoredAttributes() {
		return storedAttributes;
	}
	public String getFilePath() {
		return path;
	}
}
