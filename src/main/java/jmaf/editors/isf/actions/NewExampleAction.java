/*
 * Adds an empty example to the editor's memory container and brings it into view. The viewer is
 * given the container again, and the last example is refreshed, selected, revealed and given a row
 * colour. The editor is then marked dirty, edit mode is switched on if needed, and the description
 * is updated.
 */
package jmaf.editors.isf.actions;

import jmaf.actions.EditModeAction;
import jmaf.core.Tools;
import jmaf.editors.isf.ISFEditor;
import jmaf.editors.isf.MemoryContainerEditorComposite;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.ui.internal.UIPlugin;

import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;

public class NewExampleAction extends Action
{
    public static final String NAME = "Add new example";

    private MemoryContainer memContainer;

    private TableViewer tableViewer;

    private MemoryContainerEditorComposite comp;

    private ISFEditor editor;

    public NewExampleAction( ISFEditor editor, MemoryContainerEditorComposite composite )
    {
        // JFace reads the text after '@' as the accelerator, so this action is bound to the Insert
        // key.
        super( NAME + '@' + "Insert" );

        this.memContainer = composite.getContainer();
        this.tableViewer = composite.getTableViewer();
        this.comp = composite;
        this.editor = editor;

        // ustawia ikonke
        ImageDescriptor addImg = UIPlugin.imageDescriptorFromPlugin( "jMAF", "/icons/plus.gif" );
        this.setImageDescriptor( addImg );
    }

    @Override
    public void run()
    {
        try
        {
            memContainer.addExample();
            // Setting the input again lets the viewer pick up the new example before it is looked
            // up and selected.
            tableViewer.setInput( memContainer );

            ExampleWithNumber exampleWithNumber = comp.getLastExample();
            System.out.println( "Last example: " + exampleWithNumber + "." );

            tableViewer.refresh( exampleWithNumber );
            StructuredSelection sel = new StructuredSelection( exampleWithNumber );
            tableViewer.setSelection( sel, true );

            if ( tableViewer.getTable().getSelection().length > 0 )
                tableViewer.getTable().getSelection()[0].setBackground( comp.backgroundColors[( memContainer.size() - 1 ) % 2] );

            Tools
                    .println( "Example " + ( exampleWithNumber.getExample().getName() == null ? "" : exampleWithNumber.getExample().getName() + " " ) + "created." );
            comp.setDirty(); // dopisuje * w tabie

            // The edit-mode action runs only while its static checked flag is false.
            if ( !EditModeAction.checked )
            {
                EditModeAction editAction = EditModeAction.getInstance();
                editAction.run();
            }
            editor.updateDescription();
        }
        catch ( Throwable t )
        {
            // Any failure, errors included, is logged and does not reach the workbench.
            Tools.log( t );
        }
    }
}
