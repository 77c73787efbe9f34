/*
 * Eclipse view that hosts whatever composite a visualizer builds for a file, optionally tied to an
 * editor that is closed when the view is disposed. createPartControl must run before
 * setVisualizer, because setVisualizer reads the children of the composite created there and then
 * replaces the field with the composite the visualizer returns.
 */
package jmaf.views;

import java.io.File;

import jmaf.core.IVisualizer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class VisualizerView extends ViewPart {

    public static final String ID = "foremka3.views.visualize";

    /**
     * Replaced by setVisualizer with the visualizer's composite, so setFocus and getComposite then
     * act on that one.
     */
    private Composite composite;

    private IEditorPart editor;

    /**
     * Title image from the last setVisualizer call; getDefaultImage falls back to the inherited
     * image while this is null.
     */
    private Image image = null;

    public VisualizerView() {
    }

    public void createPartControl( Composite parent ) {
        composite = new Composite( parent, SWT.NONE );
        composite.setLayout( new GridLayout() );
        composite.setLayoutData( new GridData( SWT.FILL, SWT.FILL, false, false ) );
    }

    public void setFocus() {
        composite.setFocus();
    }

    public Composite getComposite() {
        return composite;
    }
    
    /**
     * The editor is closed with its save flag set. super.dispose() runs whether or not it closes.
     */
    public void dispose() {
        if( editor != null ) {
            // Closes the editor through the active window's page, which need not be the window
            // holding this view.
            IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            window.getActivePage().closeEditor( editor, true );
        }
        super.dispose();
    }

    public IEditorPart getEditor() {
        return editor;
    }

    public void setName( String name ) {
        setPartName( name );
    }

    public void setVisualizer( IVisualizer visualizer, File file, Image titleImage ) {
        this.image = titleImage;
        setTitleImage( titleImage );
        // Old children are disposed first so that a second visualizer does not stack its controls
        // below the first one's.
        Control[] children = composite.getChildren();
        for ( int i = 0; i < children.length; i++ ) {
            Control control = children[i];
            if ( control != null && !control.isDisposed() ) control.dispose();
        }
        composite = visualizer.createComposite( composite, file );
        composite.layout();
    }

    protected Image getDefaultImage() {
        if( image == null ) {
            return super.getDefaultImage();
        } else {
            return image;
        }
    }

    public void setEditor( IEditorPart editor ) {
        this.editor = editor;
    }
    
}
