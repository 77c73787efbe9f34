/*
 * Dialog that shows every known file extension in a table, with a check column, a name and an
 * icon, and the extension. Clicking the check cell flips that extension's flag. The flags live in
 * a static map that the table shows directly, so each click changes the shared map at once. Other
 * actions read that map when filtering and restore it when the dialog is cancelled.
 */
package jmaf.views.filters;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

import jmaf.core.Tools;
import jmaf.views.DocumentFile;
import jmaf.views.ExplorerAdapterFactory;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class ConfigureFilterDialog extends TitleAreaDialog {

  private static final String TITLE = "Configure explorer view filter";

  /**
   * Shared filter settings. Each key is {description, extension without dot} and each value says
   * whether that extension is shown. Array keys hash by identity, so the map is only iterated,
   * never looked up by a new array. The insertion order is the table row order.
   */
  public static Map<String[], Boolean> map = new LinkedHashMap<String[], Boolean>();

  private IWorkbenchAdapter adapter;

  private TableViewer tv;
  
  protected Image checkedImg;
  protected Image uncheckedImg;
  
    static {
        map.put(new String[] { "Weka attribute-relation format", "arff" }, true);
        map.put(new String[] { "Comma Separated Values files", "csv" }, true);
        map.put(new String[] { "Hyper text format files", "html" }, true);
        map.put(new String[] { "Isf data files", "isf" }, true);
        map.put(new String[] { "Rules files extension one", "rls" }, true);
        map.put(new String[] { "Rules files extension two", "rules" }, true);
        map.put(new String[] { "Excel-like spreadsheet files", "xls" }, true);
        map.put(new String[] { "eXtensable Markup Language files", "xml" }, true);
        map.put(new String[] { "Classification files", "cls" }, true);
        // Catch-all entry; its extension column shows ".*".
        map.put(new String[] { "Other files", "*" }, true);
    }

  public ConfigureFilterDialog(Shell parentShell) {
    super(parentShell);
    ExplorerAdapterFactory factory = new ExplorerAdapterFactory();
    // The adapter is obtained once for a document file with no underlying file, and later only
    // provides icons for each extension.
    adapter = (IWorkbenchAdapter) factory.getAdapter(new DocumentFile(null), IWorkbenchAdapter.class);
    System.out.println("Adapter: " + adapter);
    // The check images are created once per dialog and shared by all rows.
    checkedImg = JFaceResources.getResources().createImage(Tools.getIcon("checked.gif"));
    uncheckedImg = JFaceResources.getResources().createImage(Tools.getIcon("unchecked.gif"));
  }

  @Override
  public int open() {
    create();
    getShell().setText(TITLE);
    return super.open();
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
   */
  protected Control createDialogArea(Composite parent) {
    Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new GridLayout());
    composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    this.createTable(composite);

    // The table input is the live static map, not a copy.
    tv.setInput(map);

    setMessage("Select extensions to display.", IMessageProvider.INFORMATION);

    return composite;
  }

  private void createTable(Composite composite) {
    Table table = new Table(composite, SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.MULTI);
    table.setLinesVisible(true);
    table.setHeaderVisible(true);
    table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    Layout layout = new TableLayout();
    table.setLayout(layout);

    TableColumn col = new TableColumn(table, SWT.CENTER);
    col.setWidth(20);
    col.setText("");

     col = new TableColumn(table, SWT.LEFT);
     col.setText("Name");
     col.setWidth(260);

      col = new TableColumn(table, SWT.LEFT);
      col.setText("Extension");
      col.setWidth(100);

    tv = new TableViewer(table);

    tv.setContentProvider(new IStructuredContentProvider() {
      public Object[] getElements(Object inputElement) {
        @SuppressWarnings("unchecked")
        Map<String[], Boolean> map = (Map<String[], Boolean>) inputElement;
        // The rows are the map's own entries, so setValue in the cell modifier writes straight
        // into the shared map.
        return map.entrySet().toArray();
      }

      public void dispose() {
      }

      public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
      }
    });

    tv.setLabelProvider(new ITableLabelProvider() {
      public Image getColumnImage(Object element, int columnIndex) {
        @SuppressWarnings("unchecked")
        Entry<String[], Boolean> e = (Entry<String[], Boolean>) element;
        if(columnIndex == 0){
         if(e.getValue()){
           return checkedImg;
         }else{
           return uncheckedImg;
         }
        }else if(columnIndex == 1){
          // The icon comes from a dummy file name built from the extension, for example "isf"
          // gives "tmp.isf", so each row shows the icon the explorer would use for that file type.
          return JFaceResources.getResources().createImage(adapter.getImageDescriptor(new DocumentFile(new File("tmp." + e.getKey()[1]))));
        }else{
          return null;
        }
      }

      public String getColumnText(Object element, int columnIndex) {
        @SuppressWarnings("unchecked")
        Entry<String[], Boolean> e = (Entry<String[], Boolean>) element;
        if (columnIndex == 0) {
          // The check column shows only an image, no text.
          return null;
        } else if (columnIndex == 1) {
          return e.getKey()[0];
        } else if (columnIndex == 2) {
          // The extension is shown with a leading dot, for example "csv" gives ".csv".
          return "." + e.getKey()[1];
        }
        return null;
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

    tv.setUseHashlookup(true);

    // These property names tie the columns to the cell modifier; only index 0 gets an editor, so
    // the other columns cannot be edited.
    final String[] columnNames = new String[] { "check", "name", "extension" };
    tv.setColumnProperties(columnNames);

    CellEditor[] editors = new CellEditor[columnNames.length];

    editors[0] = new CheckboxCellEditor(table);

    tv.setCellEditors(editors);
    tv.setCellModifier(new ICellModifier() {

      public boolean canModify(Object element, String property) {
        // Only the check column accepts edits.
        boolean modifiable = property.equals(columnNames[0]);
        System.out.println("CanModify(" + element + ", " + property + ")");
        System.out.println("returning " + modifiable);
        return modifiable;
      }

      public Object getValue(Object element, String property) {
        System.out.println("GetValue(" + element + ", " + property + ")");
        if (property.equals(columnNames[0])) {
          @SuppressWarnings("unchecked")
          Entry<String[], Boolean> e = (Entry<String[], Boolean>) element;
          Boolean checked = e.getValue();
          System.out.println("Returning: " + checked);
          return checked;
        }
        System.out.println("Returing null");
        return null;
      }

      public void modify(Object element, String property, Object value) {
        try {
          if (!property.equals(columnNames[0])) {
            return;
          }
          System.out.println("element: " + element);
          // JFace can pass the table item rather than the row element, so the entry is taken from
          // the item's data.
          if (element instanceof TableItem) {
            element = ((TableItem) element).getData();
          }
          if (element == null) {
            // If there is still no element, the first selected row is used.
            element = tv.getTable().getSelection()[0].getData();
          }

          @SuppressWarnings("unchecked")
          Entry<String[], Boolean> e = (Entry<String[], Boolean>) element;

          // The value the checkbox editor supplies is ignored and the stored flag is flipped
          // instead; for example, true becomes false.
          boolean checked = !e.getValue();
          System.out.println("Setting elem " + e + " checked with " + checked);
          e.setValue(checked);

          // The refresh redraws the labels so the check image matches the new flag.
          tv.refresh(true, true);
        } catch (Throwable t) {
          // Any failure while editing is logged, and the cell keeps its previous state.
          Tools.log(t);
        }
      }
    });
  }

  /**
   * The dialog opens at 400 by 400 pixels.
   */
  protected Point getInitialSize() {
    return new Point(400, 400);
  }
}
