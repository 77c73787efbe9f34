/*
 * Editor action that lets the user choose an .isf file and then opens classification of it against
 * the active rules table editor's file through OpenClassifyViewAction.
 */
package jmaf.views.classification;

import java.io.File;

import jmaf.editors.rules.RulesTableEditor;
import jmaf.views.ExplorerView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

public class ClassifyExampleFromFileDelegate implements IEditorActionDelegate {

    private RulesTableEditor editor;

    public void setActiveEditor( IAction action, IEditorPart targetEditor ) {
        // Other editors leave the field unchanged, so run uses the last rules table editor seen
        // and needs one to have been seen.
        if ( targetEditor != null && targetEditor instanceof RulesTableEditor ) {
            this.editor = (RulesTableEditor) targetEditor;
        }
    }

    public void run( IAction action ) {
        FileDialog dialog = new FileDialog( editor.getSite().getShell(), SWT.OPEN );
        dialog.setText( "Open file to classify" );
        dialog.setFilterExtensions( new String[] {"*.isf"} );
        // The dialog starts in the workspace folder held by ExplorerView.
        dialog.setFilterPath( ExplorerView.workspace.getFile().getAbsolutePath() );
        String path = dialog.open();
        if ( path != null ) {
            File file = new File( path );
            // Nothing happens when the dialog is cancelled or the chosen path does not exist.
            if ( file.exists() ) {
                new OpenClassifyViewAction( editor.getFile(), editor.getSite().getWorkbenchWindow(), file ).run();
            }
        }
    }

    public void selectionChanged( IAction action, ISelection selection ) {
    }

}
