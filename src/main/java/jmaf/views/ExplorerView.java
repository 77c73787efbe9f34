/*
 * Shows the workspace directory as a sorted and optionally filtered tree in a workbench view and
 * gives it a context menu. The menu is rebuilt to fit each selected file: open, create a folder,
 * delete, import, calculate and split. The constructor reads preferences, sets the static
 * workspace root and loads visualizer extensions into static maps keyed by file extension.
 * createPartControl must run before anything touches the tree, since it creates the viewer and the
 * menu. refreshWorkspace, refreshByFile and selectByFile share the expandedItems and lastSelected
 * snapshot so that a refresh keeps the expanded folders and the selection.
 */
package jmaf.views;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import jmaf.actions.ImportAction;
import jmaf.actions.OpenAction;
import jmaf.actions.SplitFileAction;
import jmaf.actions.SwitchWorkspaceAction;
import jmaf.core.AlgorithmRunner;
import jmaf.core.AlgorithmWrapper;
import jmaf.core.CommonTools;
import jmaf.core.IVisualizer;
import jmaf.core.PerspectiveListener;
import jmaf.core.Tools;
import jmaf.editors.isf.PathEditorInput;
import jmaf.editors.isf.actions.NewFolderAction;
import jmaf.preferences.JmafPreferenceConstants;
import jmaf.preferences.JmafPreferenceInitializer;
import jmaf.preferences.PreferencesWrapper;
import jmaf.views.filters.ConfigureFilterDialog;
import jmaf.views.filters.FilterExplorerViewAction;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.UIPlugin;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * A workspace directory tree. 
 */ 
public class ExplorerView extends ViewPart{
	
	/**
	 * Extension point whose contributions handleVisualizingPlugins instantiates and registers as
	 * visualizers.
	 */
	private static final String FOREMKA3_VISUALIZE_EXTENSION_POINT_ID = "jMAF.visualize";
	public static final String FOREMKA3_ALGORITHM_EXTENSION_POINT_ID = "jMAFCore.algorithm";
	
	/**
	 * The ID of the view as specified by the extension.
	 */
	public static final String ID = "foremka3.views.explorer";
	public static final String FOREMKA3_EXTERNAL_ALGORITHM_EXTENSION_POINT_ID = "jMAFCore.external";	
	private TreeViewer explorer;	
	private IAdapterFactory adapterFactory = new ExplorerAdapterFactory();

	private Shell shell;
	
	/**
	 * Root of the tree, set from the workspace path preference when the view is constructed;
	 * refreshByFile measures every path against it to decide whether a file lies inside the tree.
	 */
	public static DocumentFile workspace;

	private IWorkbenchWindow window;
	
	/**
	 * One visualizer instance per contributing extension, stored under each file extension it
	 * lists, so several keys may share one instance.
	 */
	public static Map<String, IVisualizer> visualizers = new HashMap<String, IVisualizer>();
	public static Map<String, ImageDescriptor> visualizersImages = new HashMap<String, ImageDescriptor>();
	/**
	 * Algorithms keyed by file extension; addMenuItems looks up the selected file's extension here
	 * to decide whether to offer the Calculate submenu.
	 */
	public static Map<String, List<AlgorithmWrapper>> algorithms = new HashMap<String, List<AlgorithmWrapper>>();	
	
	private IExtensionRegistry extReg;

	/**
	 * The Calculate submenu of the last selection, disposed and recreated on each rebuild.
	 */
	private Menu algorithmsMenu; 
	
	private Menu contextMenu; 

	private ImageDescriptor openImage;

	private ImageDescriptor fileImage;

	private Image deleteImage;

	/**
	 * Items inserted by the previous addMenuItems call are kept in fields like this one so the
	 * next call can dispose them before inserting items for the new selection.
	 */
	protected MenuItem previousOpenItem;

	protected MenuItem previousOpenTextItem;

	private Menu popupMenu;

	private MenuItem computeMenuItem;

	private MenuItem previousDeletedItem;

	private MenuItem previousSeparator;

	private MenuItem splitItem;

	private MenuItem previousSecondSeparator;

	private MenuItem newFolderItem;

	private MenuItem importActionItem;

	private MenuItem importSeparator;

	/**
	 * Snapshot taken by calculateExpandedItems before a refresh and replayed by
	 * expandExpandedItems afterwards.
	 */
	private List<DocumentFile> expandedItems;

	private DocumentFile lastSelected;

	public ExplorerView() {
		// inicialization of preferences
		IEclipsePreferences prefrences = (new ConfigurationScope()).getNode(JmafPreferenceConstants.SCOPE);
		System.out.println("using preferences: " + prefrences);
		String consLevel = prefrences.get(JmafPreferenceConstants.CONSISTENCY_LEVEL, null);
		System.out.println("Consistency level from preferences: " + consLevel);
		// A missing consistency level is taken to mean the defaults were never written, so every
		// default preference is initialized once here.
		if (consLevel == null) { 
			// lazy initilization
			new JmafPreferenceInitializer().initializeDefaultPreferences();
			
		}
		
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();			
		extReg = Platform.getExtensionRegistry();
		Tools.initConsoleStreams();
		// The workspace root has to exist before createPartControl, which shows its path in the
		// status line and uses it as the tree input.
		workspace = new DocumentFile(PreferencesWrapper.getInstance().getWorkspacePath());		
		window.addPerspectiveListener(new PerspectiveListener());
		// The argument asks the user to confirm before each dirty editor is saved.
		window.getWorkbench().saveAllEditors(true);
		handleVisualizingPlugins();
		Tools.disableKeyBindings(window);
		
		openImage = UIPlugin.imageDescriptorFromPlugin("jMAF",  "/icons/open.gif");
		fileImage = UIPlugin.imageDescriptorFromPlugin("jMAF",  "/icons/file.gif");
		// Created once and reused by every Delete item. The open and file images are taken from the
		// shared registry on each menu rebuild.
		deleteImage = JFaceResources.getResources().createImage(UIPlugin.imageDescriptorFromPlugin("jMAF",  "/icons/delete.gif"));
		 
	}
	
	/**
	 * gathers and prepares data for visualizing 
	 * from all registered visualizer extensions. 
	 */
	@SuppressWarnings("unchecked")
	private void handleVisualizingPlugins() {
		try {
			// Any exception or error while loading a contribution jumps to the catch below. The
			// remaining contributions are then skipped and the part listener is not registered.
			IConfigurationElement[] visualizingElements = extReg.getConfigurationElementsFor(FOREMKA3_VISUALIZE_EXTENSION_POINT_ID);
			for (int i = 0; i < visualizingElements.length; i++) {				
				System.out.println("Visualizing Element " + i );			
				IConfigurationElement elem = visualizingElements[i];
				String className = elem.getAttribute("class");
				ClassLoader cl = getClass().getClassLoader();
				Class clazz = cl.loadClass(className);			
				Object o = clazz.newInstance();
				if(o instanceof IVisualizer){
					IVisualizer visualizer = (IVisualizer)o;
					// The extensions attribute is a space-separated list, so "isf rls" registers
					// the same visualizer under "isf" and "rls"; an icon is recorded only when
					// both the icon path and the contributing namespace are present.
					String[] extensions = elem.getAttribute("extensions").split(" ");
					for(int j = 0; j < extensions.length; j++){
						String ex = extensions[j].trim();						
						visualizers.put(ex, visualizer);				
						String icon = elem.getAttribute("icon");
						String id = elem.getNamespaceIdentifier();
						if(id != null && icon != null){
							visualizersImages.put(ex, AbstractUIPlugin.imageDescriptorFromPlugin(id, icon));					
						}
					}
				} else { 
					throw new NullPointerException("Class '" + className + "' doesn't implement interface IVisualizer.");
				}
			}
			
			// Keeps an editor and its VisualizerView active together: activating an editor
			// activates each visualizer view bound to it, and activating a visualizer view
			// activates its editor.
			window.getActivePage().addPartListener(new IPartListener() {
				
				// The two fields remember the last editor and the last visualizer view handled, so
				// activating the same part again does nothing.
				private IWorkbenchPart previousActivatedEditor = null;
				private IWorkbenchPart previousActivatedVV = null;
	
				@Override
				public void partOpened(IWorkbenchPart part) {
					
				}
				
				@Override
				public void partDeactivated(IWorkbenchPart part) {
					
				}
				
				@Override
				public void partClosed(IWorkbenchPart part) {
					
				}
				
				@Override
				public void partBroughtToTop(IWorkbenchPart part) {
					
				}
				
				@Override
				public void partActivated(IWorkbenchPart part) {
					if(part instanceof EditorPart && !part.equals(previousActivatedEditor)){
						EditorPart editorPart = (EditorPart)part;
						IViewReference[] viewRef = window
								.getActivePage().getViewReferences();
						for (int i = 0; i < viewRef.length; i++) {
							IViewPart viewR = viewRef[i]
									.getView(false);
							if(viewR instanceof VisualizerView){
								VisualizerView visualizerView = (VisualizerView)viewR;
								if(visualizerView.getEditor() == editorPart){
									visualizerView.setFocus();
									window.getActivePage().activate(visualizerView);
								}
							}
						}
						previousActivatedEditor = part;
					} else if(part instanceof VisualizerView && !part.equals(previousActivatedVV)){
						VisualizerView vView = (VisualizerView)part;
						window.getActivePage().activate(vView.getEditor());						
						previousActivatedVV = part;
					}
					
				}
			});
		} catch (Throwable t) {
			Tools.log(t);
		}
	}	
	 
	/**
	 * This is a callback that will allow us
	 * to create the viewer and initialize it.
	 */
	public void createPartControl(Composite parent) {
		// The shell must be stored before createExplorer, because createContexMenu creates the
		// popup menu on it.
		this.shell = parent.getShell();
		window = getSite().getWorkbenchWindow();
		getViewSite().getActionBars().getStatusLineManager().setMessage("Workspace: " + workspace.getFile().getAbsolutePath());		
		createExplorer(parent);
	}	
	
	/**
	 * @see org.eclipse.ui.part.ViewPart#init(org.eclipse.ui.IViewSite)
	 */
	public void init(IViewSite site) throws PartInitException {
		super.init(site);		
	}	
	
	private Composite createExplorer(Composite parent){
		Composite explorerComposite = new Composite(parent, SWT.NONE);		
		explorerComposite.setLayout(new GridLayout());		
		GridData data = new GridData(300, 500);
		explorerComposite.setLayoutData(data);
		
		explorer = new TreeViewer(explorerComposite, SWT.SINGLE | SWT.BORDER);				
		Tree expTree = explorer.getTree();		
		GridData treeGridData = new GridData(GridData.FILL, GridData.FILL, true, true);		
		expTree.setLayoutData(treeGridData);						
		getSite().setSelectionProvider(explorer);		
		// Registering the factory lets the workbench label and content providers adapt
		// DocumentFile for names, icons and children.
		Platform.getAdapterManager().registerAdapters(adapterFactory, DocumentFile.class);
        explorer.setLabelProvider(new WorkbenchLabelProvider());
        explorer.setContentProvider(new BaseWorkbenchContentProvider());
        explorer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				ISelection selection = event.getSelection();
				if(selection instanceof IStructuredSelection){
					IStructuredSelection sel = (IStructuredSelection)selection;
					Object o = sel.getFirstElement();
					if(o instanceof DocumentFile){						
						File file = ((DocumentFile)o).getFile();						
						// Double-clicking a file opens it; double-clicking a folder expands it one
						// level.
						if(file.isFile()){
							OpenAction openAction = new OpenAction(file);
							openAction.run();
							
						} else {
							explorer.expandToLevel(o, 1);
						}
					}
				}
			}
			
		});
        explorer.setSorter(new ViewerSorter(){
        	
			// Folders get category 0 and sort first. A file ending in the i-th entry of EXTENSIONS
			// gets i+1, and any other file gets EXTENSIONS.length+2; with three extensions, a
			// match on the second gives 2 and an unknown file gives 5.
			public int category(Object element) {
				File file = ((DocumentFile)element).getFile();
	    		if(file.isDirectory()){
	    			return 0;
	    		} else {		        		
	        		for(int i = 0; i < ExplorerAdapterFactory.EXTENSIONS.length;i++){
	        			String extension = ExplorerAdapterFactory.EXTENSIONS[i];
	        			if(file.getName().endsWith("." + extension)){
	        				return i+1;
	        			}
	        		}
	        		return ExplorerAdapterFactory.EXTENSIONS.length+2;	        		
	        	}
			}        	        	
        });
        explorer.addFilter(new ViewerFilter(){
        	public boolean select(Viewer viewer, Object parentElement, Object element){
        		// With filtering switched off every element is shown; with it on, folders are
        		// always shown and files are tested against the enabled entries of the dialog's
        		// map.
        		if(!FilterExplorerViewAction.checked){
        			return true;
        		}
    			if(element instanceof TreeItem){	    			
	    			element = ((TreeItem)element).getData();
	    		}
	    		File file = ((DocumentFile)element).getFile();
	    		if(file.isDirectory()){
	    			return true;
	    		} 
	        	String name = file.getName();
	    		Map<String[], Boolean> map = ConfigureFilterDialog.map;
	    		// A file passes if any enabled entry's extension matches its name. An enabled "*"
	    		// entry also passes files that match none of the map's specific extensions,
	    		// enabled or not. With csv enabled, isf disabled and "*" enabled, "a.isf" is
	    		// hidden and "b.txt" is shown.
	    		for (Map.Entry<String[], Boolean> entry : map.entrySet()) {
					if(entry.getValue()){
						String ext = entry.getKey()[1];
						if(!ext.equals("*")){
							if(name.endsWith("." + ext)){
								return true;
							}
						} else {							
							boolean found = false;
							for (Map.Entry<String[], Boolean> ent : map.entrySet()) {
				        		String e = ent.getKey()[1];
				        		if(!e.equals("*")){
				        			if(name.endsWith("." + e)){
										found = true;
										break;
									}
				        		}
				        	}
							if(found == false){
								return true;
							}
						}
						
					}
				}
	    		return false;
    		}
        });
        
        contextMenu = createContexMenu();
        explorer.getTree().setMenu(contextMenu);
        // Each selection change rebuilds the file-specific part of the context menu, so it always
        // describes the item now selected.
        explorer.getTree().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				TreeItem[] selection = explorer.getTree().getSelection();
				TreeItem item = selection.length > 0 ? selection[0] : null;
				if(item != null){	    			
	    			Object o = item.getData();
	    			if(o instanceof DocumentFile){
		    			File file = ((DocumentFile)o).getFile();
				        addMenuItems(file);
				    	}
	    			}				
			}
		});
        explorer.setInput(workspace);
        return explorerComposite;
	}
	
	/**
	 * Inserts the file-specific items at the top of the context menu, above the fixed Switch
	 * workspace and Refresh items, and first disposes those inserted for the previous selection.
	 * counter is the next insertion index. For a selected "data.isf" this gives Open, Open as text
	 * file, New folder, Delete and a separator, then Calculate if algorithms has entries for its
	 * extension, then Split and a second separator.
	 */
	private void addMenuItems(final File file) {
		int counter = 0;
		// remove old items
		if(algorithmsMenu != null){
			MenuItem[] items = algorithmsMenu.getItems();
        	for(int i = 0; i < items.length; i++){
        		items[i].dispose();
        	}
        	algorithmsMenu.dispose();
        	algorithmsMenu = null;
		}
        if(computeMenuItem != null){
        	computeMenuItem.dispose();
        	computeMenuItem = null;				        	
        }	        
		if(previousOpenItem != null){
			previousOpenItem.dispose();
		}
		if(previousOpenTextItem != null){
			previousOpenTextItem.dispose();
		}
		// Lower-casing makes every extension check below case-insensitive.
		String fileName = file.getName().toLowerCase();
		if(file.isFile()){
			MenuItem openItem = new MenuItem(contextMenu, SWT.PUSH, counter++);
			previousOpenItem = openItem;					        			
			openItem.addSelectionListener(new SelectionAdapter() {								
				@Override
				public void widgetSelected(SelectionEvent e) {
					OpenAction action = new OpenAction(file);
					action.run();
				}
				
			});
			openItem.setText("Open");
			openItem.setImage(JFaceResources.getResources().createImage(openImage));
			// Only these formats get a second entry that opens them through the alternative text
			// route of OpenAction.
			if(fileName.endsWith(".rls") || fileName.endsWith(".rules") || fileName.endsWith(".isf")){
				MenuItem openTextItem = new MenuItem(contextMenu, SWT.PUSH, counter++);
				previousOpenTextItem = openTextItem;
				previousOpenTextItem.addSelectionListener(new SelectionAdapter() {

					@Override
					public void widgetSelected(SelectionEvent e) {
						OpenAction action = new OpenAction(file);
						action.setAlternative();						
						action.run();
					}
					
				});
				openTextItem.setImage(JFaceResources.getResources().createImage(fileImage));
				openTextItem.setText("Open as text file");				
			}	
			
		}
		
		if(newFolderItem != null){
			newFolderItem.dispose();
		}		
		
		// A new folder is created inside the selected folder, or beside the selected file in its
		// parent.
		File parent;
		if(file.isDirectory()){
			parent = file;			
		} else {
			parent = file.getParentFile();
		}
		
		if(parent != null){
			ActionMenuItemFactory newFolderItemFactory = new ActionMenuItemFactory(contextMenu, counter++, new NewFolderAction(
	  				getSite().getShell(), parent));
			newFolderItem = newFolderItemFactory.getMenu();
		}
		MenuItem deleteItem = null;
		// The Delete item is offered only when the path still exists as a file or folder.
		if(file.isFile() || file.isDirectory()){			
			deleteItem = new MenuItem(contextMenu, SWT.PUSH, counter++);
			deleteItem.setText("Delete");
			deleteItem.addSelectionListener(new SelectionAdapter() {
				
				private LinkedList<File> list;
				@Override
				public void widgetSelected(SelectionEvent e) {
					// The target is read from the viewer's current selection when the item is
					// clicked, not from the file captured when the menu was built.
					ISelection selection = explorer.getSelection();
					TreeSelection treesel = (TreeSelection)selection;
	    			Object o = treesel.getFirstElement();
	    			if(o instanceof TreeItem){
	    				o = ((TreeItem)o).getData();
	    			}
	    			
	    			File f = ((DocumentFile)o).getFile();
	    			if(f.isFile()){
	    				if(MessageDialog.openConfirm(getSite().getShell(), "Delete file", "Are you sure you want to delete file " + f.getName() + "?")){
		    				if(f.delete()){
		    					Tools.println("File '" + f.getAbsolutePath() + "' has been deleted.");
		    					// Editors still showing the deleted file are closed before the
		    					// tree is refreshed.
		    					closeEditor(f);
		    					refreshByFile(f, false);		    					
		    				} else {
		    					Tools.printlnErr("File '" + f.getAbsolutePath() + "' cannot be deleted.");
		    				}
		    			}
	    			} else {
	    				if(MessageDialog.openConfirm(getSite().getShell(), "Delete folder", "Are you sure you want to delete folder " + f.getName() + " and all its files recursivly?")){
	    					if(deleteFolder(f.getAbsoluteFile())){
	    						refreshByFile(f, false);
	    					} else {
	    						Tools.printlnErr("Error occured while deleting folder '" + f.getAbsolutePath() + "'.");
	    					}
	    				}
	    			}
				}

				// Closes without saving every open editor whose PathEditorInput points at the
				// given file.
				private void closeEditor(final File f) {
					IEditorReference[] eRefs = getSite().getPage().getEditorReferences();
					for (int i = 0; i < eRefs.length; i++) {
						IEditorReference editorReference = eRefs[i];
						IWorkbenchPart part = editorReference.getPart(false);
						if(part instanceof IEditorPart){
							IEditorPart ep = (IEditorPart)part;
							IEditorInput editorInput = ep.getEditorInput();
							if(editorInput instanceof PathEditorInput){
								PathEditorInput input = (PathEditorInput)editorInput;
								
								if(input.getFile().equals(f)){
									getSite().getPage().closeEditor(ep, false);
								}
							}
						}
					}
				}

				// Collects the folder's contents with deleteDFS, deletes them in that order and
				// removes the folder last. Each failure is printed to the error console and the
				// method still returns true.
				private boolean deleteFolder(File folder) {
					list = new LinkedList<File>(); 
					deleteDFS(folder);
					for (File file : list) {
						deleteFile(file);
					}
					deleteFile(folder);
					return true;
				}

				private void deleteFile(File file) {
					String str;
					if(file.isFile()){
						str = "File";						
					} else {
						str = "Folder";
					}
					if(file.delete()){
						Tools.println(str + " '" + file.getAbsolutePath() + "' has been deleted.");
						closeEditor(file);
					} else {
						Tools.printlnErr(str + " '" + file.getAbsolutePath() + " cannot be deleted.");
					}
					
				}

				// Lists a folder's files first, then each subfolder's contents followed by the
				// subfolder itself, so every folder comes after its contents and is empty when its
				// turn comes. For A holding f1 and subfolder B with f2, the list is A/f1, A/B/f2,
				// A/B, and deleteFolder then removes A.
				private void deleteDFS(File file) {
					File[] files = file.listFiles();
					for(int i = 0; i < files.length;i++){
						File f = files[i];
						if(f.isFile()){
							list.add(f);
						}
					}
					for(int i = 0; i < files.length;i++){
						File f = files[i];
						if(f.isDirectory()){
							deleteDFS(f);
							list.add(f);
						}
					}
				}
				
			});
			deleteItem.setImage(deleteImage);
		}
		// The new Delete item is inserted before the old one is disposed, and the field then
		// tracks the new item, which is null when none was created.
		if(previousDeletedItem != null){
			previousDeletedItem.dispose();
		}
		previousDeletedItem = deleteItem;
		
		MenuItem separator = null;
		// A separator is added only when at least one item was inserted above it.
		if(counter > 0){
			separator = new MenuItem(contextMenu, SWT.SEPARATOR, counter++);
		}
		if(previousSeparator != null) {
			previousSeparator.dispose();
		}
		previousSeparator = separator;
		
		if(importActionItem != null){
			importActionItem.dispose();
		}
		if(importSeparator != null){
			importSeparator.dispose();
		}
		if(fileName.endsWith(".xls") || fileName.endsWith(".arff") || fileName.endsWith(".csv")){
			ActionMenuItemFactory importFactory = new ActionMenuItemFactory(contextMenu, 
					counter, new ImportAction(file));
			importActionItem = importFactory.getMenu();
			counter++;
			importSeparator = new MenuItem(contextMenu, SWT.SEPARATOR, counter++);
		}
		
		
		// The Calculate cascade goes on popupMenu, the same menu the tree uses, and lists one
		// entry per algorithm registered for the file's extension.
		List<AlgorithmWrapper> list = algorithms.get(CommonTools.getExtension(file));
		if(list != null){
			computeMenuItem = new MenuItem(popupMenu, SWT.CASCADE, counter++);
			computeMenuItem.setText("Calculate");
			algorithmsMenu = new Menu(popupMenu);
			computeMenuItem.setMenu(algorithmsMenu);
			for (final AlgorithmWrapper alg : list) {
				MenuItem i = new MenuItem(algorithmsMenu, SWT.PUSH);
				i.setText(alg.getName());
				i.addSelectionListener(new SelectionAdapter() {
					
					@Override
					public void widgetSelected(SelectionEvent e) {
						AlgorithmRunner runner = new AlgorithmRunner(alg, file, getSite().getShell());						
						runner.performComputation();
					}
				});
			}
		}
		separator = null;
		if(splitItem != null){
			splitItem.dispose();
		}
		// Split is offered only for existing .isf files and is followed by its own separator.
		if(file.isFile() && fileName.endsWith(".isf")){
			splitItem = new ActionMenuItemFactory(contextMenu, 
			  						counter, new SplitFileAction(
			  						getSite().getShell(), file)).getMenu();
			counter++;
			separator = new MenuItem(contextMenu, SWT.SEPARATOR, counter++);
		}
		if(previousSecondSeparator != null) {
			previousSecondSeparator.dispose();
		}
		if(separator != null){
			previousSecondSeparator = separator;
		}
	}

	public void dispose() {
		super.dispose();
	}
	/**
	 * Builds the fixed part of the context menu, the Switch workspace and Refresh items, which
	 * addMenuItems never removes.
	 */
	private Menu createContexMenu() {
		popupMenu = new Menu(shell, SWT.POP_UP | SWT.LEFT_TO_RIGHT);
		
		MenuItem switchWorkspace = new MenuItem(popupMenu, SWT.PUSH);
		switchWorkspace.setText("Switch workspace...");
		switchWorkspace.setImage(JFaceResources.getResources().createImage(Tools.getIcon("switch.GIF")));
		switchWorkspace.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				new SwitchWorkspaceAction(getSite().getWorkbenchWindow()).run();
				
			}
		});
		
		MenuItem refresh = new MenuItem(popupMenu, SWT.PUSH);
		refresh.setText("Refresh");
		refresh.setImage(JFaceResources.getResources().createImage(Tools.getIcon("refresh.png")));
		refresh.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				ISelection selection = explorer.getSelection();
				System.out.println("Explorer.selection " + selection.getClass());
				if(selection instanceof TreeSelection){
					TreeSelection treesel = (TreeSelection)selection;
	    			Object elem = treesel.getFirstElement();
	    			Object toRefresh = null;
	    			if(elem instanceof DocumentFile){
	    				File file = ((DocumentFile)elem).getFile();
	    				if(file.isFile()){
	    					// For a selected file the parent tree node is refreshed, or the whole
	    					// input when the file is at the top level; a selected folder refreshes
	    					// itself.
	    					TreePath path = treesel.getPaths()[0].getParentPath();
	    					if(path != null){
	    						Object parent = path.getLastSegment();
	    						toRefresh = parent;
	    					} else {
	    						toRefresh = explorer.getInput();
	    					}
	    				} else {
	    					toRefresh = elem;
	    				}
	    			}
	    			System.out.println("Refreshing: " + toRefresh);
	    			explorer.refresh(toRefresh);
				}
			}
		});		
		
		return popupMenu;
	}

	public void setFocus() {
		explorer.getControl().setFocus();
		
	}
	
	/**
	 * Order matters: expanded folders and the selection are recorded before the refresh replaces
	 * the tree items, then replayed afterwards.
	 */
	public void refreshWorkspace(){
		System.out.println("Refreshing workspace");
		calculateExpandedItems(null);
		explorer.refresh(false);
		expandExpandedItems();
		explorer.getTree().showSelection();
	}

	/**
	 * Expands each recorded folder one level, then reselects the recorded file by path, since the
	 * old tree items may no longer match.
	 */
	private void expandExpandedItems() {
		for (DocumentFile item : expandedItems) {
			this.explorer.expandToLevel(item, 1);
		}
		if(lastSelected != null){
			System.out.println("Selecitng last selected: " + lastSelected);
			selectByFile(lastSelected.getFile(), null);
		}
	}

	/**
	 * gather all expanded directories and selected file.
	 * @param items
	 */
	private void calculateExpandedItems(TreeItem[] items) {
		// A null argument starts a new snapshot from the root items; recursive calls pass child
		// items and add to the same list.
		if(items == null){
			expandedItems = new LinkedList<DocumentFile>();
			lastSelected = null;
			items = explorer.getTree().getItems();
		}
		if(items == null || items.length == 0){
			return;			
		}
		for (int i = 0; i < items.length; i++) {
			TreeItem currentItem = items[i];
			if(currentItem.getExpanded()) {
				expandedItems.add((DocumentFile)currentItem.getData());
			}
			TreeItem[] sel = explorer.getTree().getSelection();
			// Items are compared through their data, so lastSelected is the DocumentFile behind
			// the selected item.
			if(sel.length > 0 && sel[0].getData().equals(currentItem.getData())){
				lastSelected = (DocumentFile)currentItem.getData();
				System.out.println("\tLast selected: " + lastSelected);
			}
			calculateExpandedItems(currentItem.getItems());
		}
		
	}

	/**
	 * Walks down the tree, descending only into the item whose path plus a separator prefixes the
	 * target, and selects the exact match. If nothing matches, nothing is selected.
	 */
	private void selectByFile(File file, TreeItem[] items) {
		if(items == null){
			items = explorer.getTree().getItems();
		}
		if(items.length == 0){
			return;
		}
		for (TreeItem item : items) {
			File itemFile = ((DocumentFile) item.getData()).getFile();
			if (itemFile.equals(file)) {
				explorer.getTree().setSelection(item);
				return;
			}
			// Appending the separator keeps a folder such as "data" from being treated as the
			// parent of "data2/x".
			if (file.getPath().startsWith(itemFile.getPath() + File.separator)) {
				selectByFile(file, item.getItems());
				return;
			}
		}
	}

	/**
	 * Refreshes the folder that contains the file and can select the file afterwards. A file
	 * directly in the workspace refreshes the whole tree; a deeper file is reached by walking its
	 * path tokens; a file outside the workspace is only reported. Any throwable is logged.
	 */
	public void refreshByFile(File file, boolean select) {
		file = file.getAbsoluteFile();
		System.out.println("refreshByFile(" + file.getAbsolutePath() +", " + select + ")");
		try {
		File directory = file.getParentFile();
		if(directory.equals(workspace.getFile())){
			refreshWorkspace();
			if(select){
				// Top-level items are matched by their label text against the file name.
				for(int i = 0; i < explorer.getTree().getItemCount(); i++){
					TreeItem item = explorer.getTree().getItem(i);
					if(item.getText().equals(file.getName())){
						explorer.getTree().setSelection(item);
						addMenuItems(file);
						return;
					}
				}
				return;
			}
			return;
		} else if(file.getAbsolutePath().indexOf(workspace.getFile().getAbsolutePath()) == 0){
			// The workspace prefix and a leading separator are stripped, so with workspace /ws and
			// file /ws/a/b/x.isf the tokens are a, b and x.isf.
			String path = file.getAbsolutePath().substring(workspace.getFile().getAbsolutePath().length());			
			if(path.length() > 0 && path.charAt(0) == File.separatorChar){
				path = path.substring(1);
			}
			StringTokenizer tokenizer = new StringTokenizer(path, File.separator);
			TreeItem[] items = explorer.getTree().getItems();
			String token;
			do {
				try {
					token = tokenizer.nextToken();
				} catch (NoSuchElementException e) {
					token = null;
				}
				System.out.println("Token: " + token);
				// At each level the parent folder itself is looked for first. Otherwise the folder
				// named by the current token is expanded and its children become the next level.
				// In the example, "a" is expanded, then /ws/a/b matches the parent folder, is
				// refreshed and x.isf is selected. The loop ends when the tokens run out.
				for (int i = 0; i < items.length; i++) {
					TreeItem item = items[i];
					File f = ((DocumentFile)item.getData()).getFile();
				
					if(f.isDirectory()){
						if(f.equals(directory)){
							if(!item.getExpanded()){
								// Expanding first makes sure the folder's child items exist before
								// they are refreshed or searched.
								explorer.expandToLevel(item.getData(), 1);
							}
							explorer.refresh(item.getData());
							if(select){
								for (int j = 0; j < item.getItemCount(); j++) {
									TreeItem ti = item.getItem(j);
									File itemFile = ((DocumentFile)ti.getData()).getFile();
									if(itemFile.equals(file)){
										explorer.getTree().setSelection(item.getItem(j));
										addMenuItems(file);
										return;
									}
								}
								return;
							}
							return;
						}		
						if(f.getName().equals(token)){
							if(!item.getExpanded()){
								explorer.expandToLevel(item.getData(), 1);
							}
							items = item.getItems();
							break;
						}
					}
				}
			} while(token != null);
		} else {
			System.out.println("File '" + file.getAbsolutePath() + "' is outside workspace.");
		}
	} catch (Throwable t) {
		Tools.log(t);
	}
			
			
		
	}

	/**
	 * Replaces the root shown in the tree; the static workspace field is left unchanged.
	 */
	public void setViewerInput(DocumentFile input) {
		explorer.setInput(input);
		
	}

}
