/*
 * Asks for a folder name, checks it on every keystroke, and creates the folder under the parent
 * directory when OK is pressed. check() reports problems through setMsg, which enables OK only
 * when there is no error. okPressed runs mkdir, reports the result, then refreshes the explorer
 * view at the new path before closing.
 */
package jmaf.editors.isf.actions;

import java.io.File;

import jmaf.core.Tools;
import jmaf.views.ExplorerView;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

class NewFolderDialog extends TitleAreaDialog
{
    private Text text;

    private File parent;

    private Shell shell;

    private static final String FOLDER_PATH = "Folder path: ";

    private static final String TITLE = "Create new folder";

    public NewFolderDialog( Shell shell, File f )
    {
        super( shell );
        parent = f;
        this.shell = shell;
    }

    protected Control createDialogArea( Composite sup )
    {
        // This local shadows the parent File field, so in this method "parent" means the SWT
        // composite.
        Composite parent = new Composite( sup, SWT.NONE );

        parent.setLayout( new GridLayout() );

        parent.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );

        // This label and the one after the text field are empty spacers around the name row.
        new Label( parent, SWT.NONE );

        Label label = new Label( parent, SWT.NONE );

        label.setText( "Folder name:" );

        text = new Text( parent, SWT.BORDER );

        text.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false ) );

        text.addModifyListener( new ModifyListener()
        {
            public void modifyText( ModifyEvent e )
            {
                check();
            }
        } );

        new Label( parent, SWT.NONE );

        setMessage( "Select new folder name", IMessageProvider.NONE );

        return parent;
    }

    protected void check()
    {

        // The checks run in order and stop at the first failure: empty name, then a path separator
        // in the name, then an existing directory.
        if ( text.getText().length() == 0 )
        {
            setMsg( "Folder name cannot be empty." );
            return;
        }

        if ( text.getText().indexOf( File.separator ) != -1 )
        {
            setMsg( "Invalid folder name ('" + text.getText() + "'). '" + File.separator + "' is a path separator." );
            return;
        }

        File f = new File( parent, text.getText() );

        // A plain file with the same name passes this check, and mkdir in okPressed then fails
        // with an error dialog.
        if ( f.exists() && f.isDirectory() )
        {
            setMsg( "Folder '" + f.getAbsolutePath() + "' already exists." );
            return;
        }

        // Clears the error and enables OK, then shows the absolute path the folder will get as an
        // information message.
        setMsg( null );

        setMessage( FOLDER_PATH + f.getAbsolutePath(), IMessageProvider.INFORMATION );
    }

    private void setMsg( String msg )
    {
        setMessage( msg, IMessageProvider.ERROR );
        getButton( IDialogConstants.OK_ID ).setEnabled( msg == null );
    }

    @Override
    protected void okPressed()
    {
        File f = new File( parent, text.getText() );
        // mkdir creates only the last path element and returns false if it already exists or its
        // parent is missing.
        if ( !f.mkdir() )
        {
            MessageDialog.openError( shell, "Error creating folder", "Error occured while creating folder " + f.getName() + "." );
        }
        else
        {
            Tools.println( "Folder '" + f.getName() + "' has been created." );
        }

        System.out.println( "File: " + f.getAbsolutePath() + " exists: " + f.exists() );

        ExplorerView view = (ExplorerView)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView( ExplorerView.ID );
        // The view is refreshed whether mkdir succeeded or not.
        view.refreshByFile( f, true );

        super.okPressed();
    }

    /**
     * Returns the initial size of the dialog.
     *
     * @return the initial size of the dialog
     */
    protected Point getInitialSize()
    {
        return new Point( 400, 300 );
    }

    @Override
    public int open()
    {
        // create() must run first, because getShell() returns null until the shell exists.
        create();
        getShell().setText( TITLE );
        return super.open();
    }
}
