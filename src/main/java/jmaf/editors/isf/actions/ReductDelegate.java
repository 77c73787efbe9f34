/*
 * Handles the Calculate Reducts buttons: after saving all open editors it opens the reducts view
 * and passes it the active ISF editor, with a flag saying whether the all-reducts action id made
 * the call.
 */
package jmaf.editors.isf.actions;

import jmaf.core.Tools;
import jmaf.editors.isf.ISFEditor;
import jmaf.views.ReductsView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;

/**
 * obsluga przycisku Calculate Reducts
 * 
 */
public class ReductDelegate implements IEditorActionDelegate
{
    private ISFEditor editor;

    /** The id of this delegate's action that calculates all reducts. */
    public static final String ALL_REDUCTS_ID = "jmaf.isf.allReducts";

    public void setActiveEditor( IAction action, IEditorPart targetEditor )
    {
        if ( targetEditor instanceof ISFEditor ) this.editor = (ISFEditor) targetEditor;
    }

    public void run( IAction action )
    {
        try
        {
            IWorkbenchPage page = editor.getSite().getWorkbenchWindow().getActivePage();
            // If the user cancels the save prompt, the view is neither shown nor filled.
            if ( page.saveAllEditors( true ) )
            {
                ReductsView reductsView = (ReductsView) page.showView( ReductsView.ID );
                reductsView.create( this.editor, ALL_REDUCTS_ID.equals( action.getId() ) );
            }
        }
        catch ( Throwable e )
        {
            // Failures while opening or filling the view are logged and do not reach the
            // workbench.
            Tools.log( e );
        }
    }

    public void selectionChanged( IAction action, ISelection selection )
    {
    }

}
