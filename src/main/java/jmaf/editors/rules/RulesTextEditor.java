/*
 * Text editor for rules files, backed by a SimpleDocumentProvider and a
 * SimpleRulesViewerConfiguration. After every save or save-as it asks OpenAction to refresh the
 * visualization tied to this editor.
 */
package jmaf.editors.rules;

import jmaf.actions.OpenAction;
import jmaf.editors.xml.SimpleDocumentProvider;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.texteditor.AbstractTextEditor;

/**
 * <p>
 * Title: RulesTextEditor
 * </p>
 * <p>
 * Description: Text part of the editor
 * </p>
 */
public class RulesTextEditor extends AbstractTextEditor 
{
  public static String ID = "foremka3.editors.ruleseditor"; //$NON-NLS-1$

  public RulesTextEditor()
  {
    super();
    setKeyBindingScopes( new String[] { "org.eclipse.ui.textEditorScope" } );
    // Runs in the constructor, so the document provider and viewer configuration are in place
    // before the workbench initialises the editor.
    internal_init();
  }

  protected void internal_init ()
  {
    configureInsertMode( SMART_INSERT, false );
    setDocumentProvider( new SimpleDocumentProvider() );
    setSourceViewerConfiguration( new SimpleRulesViewerConfiguration() );

  }

  @Override
  public void doSave( IProgressMonitor progressMonitor )
  {
    super.doSave( progressMonitor );
    // The refresh is called only after the superclass save returns, so it follows the save.
    refreshVisualizer();
  }

  @Override
  public void doSaveAs()
  {
    super.doSaveAs();
    refreshVisualizer();
  }

  private void refreshVisualizer()
  {
    	OpenAction.refreshVisualization( this );
  }

  public void setWindowTitle( String name )
  {
    this.setPartName( name );
  }
}
