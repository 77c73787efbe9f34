/*
 * Dialog that shows a square confusion matrix as a table, with one row and one column per class,
 * labelled by the class values. Rows follow the matrix's first index and columns its second,
 * matching the message about actual and predicted classes. Only an OK button is offered.
 */
package jmaf.views.classification;

import jmaf.core.Tools;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import pl.poznan.put.cs.idss.jrs.types.SimpleField;

public class MisclassificationMatrixDialog extends TitleAreaDialog {

    private static final String TITLE = "Misclassification matrix";
    
    /**
     * Read as [row][column]; both dimensions must be at least the number of classes, because
     * createTable reads every pair of class indices.
     */
    private int[][] confusionMatrix;
    private SimpleField[] simpleClasses;
    
    public MisclassificationMatrixDialog(Shell shell, int[][] misclassificationMatrix, SimpleField[] simpleClasses) {
        super(shell);
        this.confusionMatrix = misclassificationMatrix;
        this.simpleClasses = simpleClasses;
    }

    public int open() {
        // Builds the shell first so its title can be set; Window.open then skips creation, because
        // a shell already exists.
        create();
        getShell().setText(TITLE);
        return super.open();
    }

    protected Control createDialogArea(Composite parent) {
        
        Composite composite = new Composite(parent, SWT.NONE);
        
        composite.setLayout(new GridLayout());
        composite.setLayoutData(new GridData( SWT.FILL, SWT.FILL, true, true));
        
        createTable(composite);

        setMessage("Each column of the matrix represents the instances in a predicted class,\n while each row represents the instances in an actual class.", IMessageProvider.INFORMATION);
        
        return composite;
    }

    private void createTable(Composite composite) {
        
        Table table = new Table(composite, SWT.FULL_SELECTION | SWT.BORDER);
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        TableLayout tl = new TableLayout();
        
        // A blank first column sits over the row labels, so data column y is table column y + 1.
        TableColumn tc = new TableColumn(table, SWT.CENTER);
        tc.setText("");
        for (int i = 0; i < simpleClasses.length; i++) {
            tc = new TableColumn(table, SWT.CENTER);
            tc.setText(Tools.getFieldValue(simpleClasses[i]));
        }
        
        table.setLayout(tl);
        
        for (int x = 0; x < simpleClasses.length; x++) {
            TableItem item = new TableItem(table, SWT.NONE);
            // For classes A and B and matrix [[5,1],[2,7]], the rows read "A, 5, 1" and "B, 2, 7".
            String[] strings = new String[simpleClasses.length + 1];
            strings[0] = Tools.getFieldValue(simpleClasses[x]);
            for (int y = 0; y < simpleClasses.length; y++) {
                strings[y + 1] = String.valueOf(confusionMatrix[x][y]);    
            }
            item.setText(strings);
        }
 
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        
        // Packing after the table is filled sizes each column to its widest header or cell.
        for (int i = 0; i < table.getColumnCount(); i++) {
            table.getColumn(i).pack();
        }
        
    }

    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    }
    
}
