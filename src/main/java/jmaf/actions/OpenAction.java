package jmaf.actions;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import jmaf.core.CommonTools;
import jmaf.core.IVisualizer;
import jmaf.core.Tools;
import jmaf.editors.isf.PathEditorInput;
import jmaf.editors.isf.text.IsfTextEditor;
import jmaf.editors.rules.RulesTableEditor;
import jmaf.editors.rules.RulesTextEditor;
import jmaf.editors.xml.SimpleEditor;
import jmaf.views.ExplorerView;
import jmaf.views.VisualizerView;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ErrorEditorPart;

/**Opens an editor for selected file and, optionally, a visualizer view for content
 * of this file.
 */
public class OpenAction extends Action implements Runnable {
	/**
	 * Used when no default editor is registered for the file or when the default is the generic
	 * text editor.
	 */
	private static final String DEFAULT_EDITOR_ID = "org.eclipse.ui.examples.rcp.texteditor.editors.SimpleEditor";
	/**Stores the visualizer view and its attributes, managed by OpenAction objects.
	 *
	 */
	public class VisualizerInfo {
		/**The visualizer used in this view.
		 */
		IVisualizer visualizer = null;
		/**File where input for IVisualizerFactory is stored.
		 */
		File file = null;
		/**Image associated with the visualizer. It is displayed on the top of
		 * the visualiozer's view.
		 */
		Image image = null;
		/**View displaying the visualization.
		 */
		VisualizerView view;
		public VisualizerInfo(final IVisualizer newVisualizer, final File newFile, final Image newImage, final VisualizerView newView) {
			visualizer = newVisualizer;
			file = newFile;
			image = newImage;
			view = newView;
		}
		/**Refreshes visualization of an editor.
		 * @param editor - refreshed editor (currently active)
		 *
		 */
		public void refresh(IEditorPart editor) {
			view.setVisualizer( getVisualizer(), getFile(), image );
			view.setEditor( editor );
		}
	}

	/**
	 * Shared by all instances. Entries are added in run, and refreshVisualization looks them up by
	 * editor.
	 */
	private static Map<IEditorPart, VisualizerInfo> editorToVisualizer = new HashMap<IEditorPart, VisualizerInfo>();
	private final IWorkbenchWindow window = PlatformUI.getWorkbench()
			  .getActiveWorkbenchWindow();
	/**
	 * Secondary id for the visualizer view. It is incremented on every run, so each opened
	 * visualizer is a separate view instance.
	 */
	private static int instanceNum = 0;
	/**Creates visualization of the input file.
	 */
	private IVisualizer visualizer;
	/**File to be opened.
	 */
	private File file;
	/**Image associated with the visualizer. It is displayed on the top of
	 * the visualiozer's view.
	 */
	private Image image;
	/**If set to true, rules and isf files are opened in their text editors
	 * instead of the default editors registered for their extensions.
	 */
	private boolean alternative;
	/**Contains editor opened by most recent run of OpenAction. It may be used to
	 * preselect the most recently opened editor.
	 */
	private static IEditorPart lastOpenedEditor = null;
	/**Contains editor returned by the most recent run of OpenAction.
	 */
	private static IEditorPart lastActiveEditorPart = null;
	public static final String ID = "foremka3.actions.openView";

	/**
	 * Visualizer and image are looked up by the file's extension, and either may be null. The
	 * image comes from the shared registry, so actions for one extension share it.
	 */
	public OpenAction(final File file) {
		this.file = file;
		String extension = CommonTools.getExtension(file);
		visualizer = ExplorerView.visualizers.get( extension );
		ImageDescriptor id = ExplorerView.visualizersImages.get( extension );
		image = id == null ? null : JFaceResources.getResources().createImage(id);
		alternative = false;
	}

	public String getId() {
		return ID;
	}

	public void setAlternative() {
		this.alternative = true;
	}

	public void run() {
		try {
			// Comparing editor counts before and after opening tells whether a new editor
			// appeared. A difference of 0 means an already open editor was reused or opening
			// failed, so no visualizer is added.
			int editorCount = window.getActivePage().getEditorReferences().length;
			IEditorPart editor = openEditor( file );
			lastActiveEditorPart = editor;
			editorCount = window.getActivePage().getEditorReferences().length - editorCount;
			System.out.println("Editor: " + editor );
			System.out.println("Diffrence: " + editorCount);
			// A visualizer view is opened only for a newly opened editor that is neither an error
			// part nor a RulesTableEditor.
			if( editorCount == 1 && ! ( editor instanceof ErrorEditorPart )&& ! (editor instanceof RulesTableEditor)) {
			    lastOpenedEditor = editor;
				if( visualizer != null ) {
					IViewPart viewPart = window.getActivePage().showView( VisualizerView.ID, Integer.toString( instanceNum ), IWorkbenchPage.VIEW_ACTIVATE );
					if (viewPart instanceof VisualizerView){
						final VisualizerView view = (VisualizerView) viewPart;
						view.setName( "Visualizer - " + file.getName() );
						VisualizerInfo info = new VisualizerInfo( getVisualizer(), getFile(), image, view );
						info.refresh( editor );
						editorToVisualizer.put( editor, info );
					}
				}
			}
			// Incremented even when no view was opened.
			++instanceNum;
		} catch( PartInitException e ) {
			Tools.log( e );
		}
	}

	private IVisualizer getVisualizer() {
		return visualizer;
	}

	private File getFile() {
		return file;
	}

	/**
	 * Returns null if the workbench fails to open the editor; the exception is logged.
	 */
	protected IEditorPart openEditor(final File file) {
		IEditorInput input = createEditorInput( file );
		String editorId = getEditorId( file );
		IWorkbenchWindow fWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        IWorkbenchPage page = fWindow.getActivePage();
        IEditorPart result = null;
        try {
        	System.out.println("Opening editor: " + editorId);
			result = page.openEditor( input, editorId );
			System.out.println("result: " + result);
			if( result instanceof SimpleEditor ) {
				((SimpleEditor)result).setWindowTitle( file.getName() );
			} else if( result instanceof RulesTextEditor ) {
				((RulesTextEditor)result).setWindowTitle( file.getName() );
			}else if( result instanceof IsfTextEditor  ) {
				((IsfTextEditor)result).setWindowTitle( file.getName() );
			}
		} catch( PartInitException e ) {
			Tools.log( e );
		}
		return result;
	}

	/**
	 * In alternative mode only .rls, .rules and .isf get text editors; other names fall through to
	 * the registry lookup.
	 */
	private String getEditorId(final File file) {
		IWorkbenchWindow fWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbench workbench = fWindow.getWorkbench();
		IEditorRegistry editorRegistry = workbench.getEditorRegistry();
		if( alternative ) {
			if( file.getName().endsWith(  ".rls" )||file.getName().endsWith( ".rules")) {
				return RulesTextEditor.ID;
			} else if( file.getName().endsWith( ".isf" ) ) {
				return IsfTextEditor.ID;
			}
		}
		IEditorDescriptor descriptor = editorRegistry.getDefaultEditor( file.getName());
		if( descriptor != null ) {
			String id = descriptor.getId();
			if( "org.eclipse.ui.DefaultTextEditor".equals( id )) {
				return DEFAULT_EDITOR_ID;
			}
			return id;
		}
		return DEFAULT_EDITOR_ID;
	}

	private IEditorInput createEditorInput(final File file) {
		IPath location = new Path( file.getAbsolutePath());
		PathEditorInput input = new PathEditorInput( location );
		input.setAlternative( alternative );
		return input;
	}

	public static IEditorPart getEditor() {
		return lastOpenedEditor;
	}

	public static IEditorPart getLastActiveEditorPart() {
		return lastActiveEditorPart;
	}
	/**Refreshes visualization of an editor.
	 * @param editor - refreshed editor
	 *
	 */
	public static void refreshVisualization(IEditorPart editor) {
		VisualizerInfo info = editorToVisualizer.get( editor );
		if( info != null ) {
			info.refresh( editor );
		}
	}
}
