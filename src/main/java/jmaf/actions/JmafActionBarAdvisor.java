/*
 * Builds the window's menu bar and cool bar from actions that makeActions creates, so makeActions
 * must run before fillMenuBar and fillCoolBar, which read those fields. makeActions also loads the
 * contributed algorithms into the algorithms list. readAlgorithms additionally appends each
 * algorithm that names an extension to the static ExplorerView.algorithms map, and each call adds
 * its entries again. The Algorithms menu is rebuilt from that list every time it is shown, so its
 * actions always get the window's current shell.
 */
package jmaf.actions;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jmaf.core.AlgorithmRunnerWithDialog;
import jmaf.core.AlgorithmWrapper;
import jmaf.core.ExternalAlgorithmRunner;
import jmaf.core.ExternalFileAlgorithmSimple;
import jmaf.core.IAlgorithm;
import jmaf.core.ICrossValidationAlgorithm;
import jmaf.core.Tools;
import jmaf.views.ExplorerView;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * The main menu and tool bar: File, Edit mode, the algorithms that other plug-ins contribute,
 * Window, and the group where action sets and editors add their menus.
 */
public class JmafActionBarAdvisor extends ActionBarAdvisor {
	/**
	 * Set in makeActions and only read afterwards by the fill methods; a fill call before
	 * makeActions would add null actions.
	 */
	private NewIsfFileAction newAction;
	private ImportAction importAction;
	private ExportAction exportAction;
	private SwitchWorkspaceAction switchWorkspaceAction;
	private RefreshWorkspaceAction refreshAction;
	private EditModeAction editModeAction;
	private IWorkbenchAction saveAction;
	private IWorkbenchAction saveAsAction;
	private IWorkbenchAction saveAllAction;
	private IWorkbenchAction closeAction;
	private IWorkbenchAction closeAllAction;
	private IWorkbenchAction exitAction;
	private IWorkbenchAction preferencesAction;
	private IWorkbenchAction resetPerspectiveAction;
	/**
	 * Kept so fillAlgorithmsMenu can ask for the shell each time the menu is rebuilt.
	 */
	private IWorkbenchWindow window;
	/**
	 * Filled once in makeActions; when it stays empty, fillMenuBar leaves the Algorithms menu out.
	 */
	private final List<AlgorithmWrapper> algorithms = new ArrayList<AlgorithmWrapper>();

	public JmafActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	/**
	 * Reads the algorithms of the extension points jMAFCore.algorithm (attribute "class") and
	 * jMAFCore.external (a program: "path" in the contributor, "parametersFormatter"), each with
	 * "name", "extension", "useProgressMonitor", "cancelable" and "parameters", and makes those
	 * with an extension available in the explorer for files of that extension.
	 */
	public static List<AlgorithmWrapper> readAlgorithms() {
		List<AlgorithmWrapper> result = new ArrayList<AlgorithmWrapper>();
		// The two points are read in this order, so Java algorithms come before external programs
		// in the list and in the menu.
		for (String point : new String[] { ExplorerView.FOREMKA3_ALGORITHM_EXTENSION_POINT_ID, ExplorerView.FOREMKA3_EXTERNAL_ALGORITHM_EXTENSION_POINT_ID }) {
			for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(point)) {
				try {
					// The contributor's bundle name serves both to find the bundle that holds the
					// program file and as the wrapper's id.
					String id = element.getContributor().getName();
					IAlgorithm algorithm;
					// A "class" attribute selects a Java implementation; otherwise the element
					// describes an external program given by "path".
					if (element.getAttribute("class") != null) {
						algorithm = (IAlgorithm) element.createExecutableExtension("class");
					} else {
						// The path is looked up inside the contributing bundle; toFileURL gives a
						// real file-system location even when the bundle's files are not plain
						// files on disk.
						URL url = FileLocator.find(Platform.getBundle(id), new Path(element.getAttribute("path")), null);
						// When the bundle does not hold the path, the attribute is used as
						// written, for example an absolute path to an installed program.
						String path = url == null ? element.getAttribute("path") : FileLocator.toFileURL(url).getPath();
						algorithm = new ExternalFileAlgorithmSimple(path, element.getAttribute("parametersFormatter"));
					}
					// Boolean.parseBoolean yields false for a missing attribute or for any text
					// other than "true" in any letter case, so both flags default to off.
					AlgorithmWrapper wrapper = new AlgorithmWrapper(algorithm, element.getAttribute("name"), element.getAttribute("extension"),
							Boolean.parseBoolean(element.getAttribute("useProgressMonitor")), Boolean.parseBoolean(element.getAttribute("cancelable")),
							element.getAttribute("parameters"), id, Platform.getBundle(id));
					result.add(wrapper);
					if (wrapper.getExtension() != null) {
						// The first algorithm for an extension creates its list, and later ones
						// are appended, so each extension's list follows registry order.
						ExplorerView.algorithms.computeIfAbsent(wrapper.getExtension(), extension -> new LinkedList<AlgorithmWrapper>()).add(wrapper);
					}
				} catch (Throwable t) {
					Tools.log("Cannot read the algorithm of " + element.getContributor().getName(), t);
				}
			}
		}
		return result;
	}

	@Override
	protected void makeActions(IWorkbenchWindow window) {
		this.window = window;
		// Loaded before the menus are filled, because fillMenuBar decides from this list whether
		// an Algorithms menu exists.
		algorithms.addAll(readAlgorithms());
		newAction = new NewIsfFileAction(window);
		importAction = new ImportAction();
		exportAction = new ExportAction();
		switchWorkspaceAction = new SwitchWorkspaceAction(window);
		refreshAction = new RefreshWorkspaceAction();
		editModeAction = new EditModeAction();
		saveAction = ActionFactory.SAVE.create(window);
		saveAsAction = ActionFactory.SAVE_AS.create(window);
		saveAllAction = ActionFactory.SAVE_ALL.create(window);
		closeAction = ActionFactory.CLOSE.create(window);
		closeAllAction = ActionFactory.CLOSE_ALL.create(window);
		exitAction = ActionFactory.QUIT.create(window);
		preferencesAction = ActionFactory.PREFERENCES.create(window);
		resetPerspectiveAction = ActionFactory.RESET_PERSPECTIVE.create(window);
		// Registering the workbench actions lets the workbench bind their keys and dispose them
		// with the window; the actions created above are not registered.
		register(saveAction);
		register(saveAsAction);
		register(saveAllAction);
		register(closeAction);
		register(closeAllAction);
		register(exitAction);
		register(preferencesAction);
		register(resetPerspectiveAction);
	}

	@Override
	protected void fillMenuBar(IMenuManager menuBar) {
		// The second argument is the id under which contributions address this menu.
		MenuManager fileMenu = new MenuManager("&File", IWorkbenchActionConstants.M_FILE);
		fileMenu.add(newAction);
		fileMenu.add(new Separator());
		fileMenu.add(importAction);
		fileMenu.add(exportAction);
		fileMenu.add(new Separator());
		fileMenu.add(saveAction);
		fileMenu.add(saveAsAction);
		fileMenu.add(saveAllAction);
		fileMenu.add(closeAction);
		fileMenu.add(closeAllAction);
		fileMenu.add(new Separator());
		fileMenu.add(switchWorkspaceAction);
		fileMenu.add(refreshAction);
		fileMenu.add(new Separator());
		fileMenu.add(exitAction);
		menuBar.add(fileMenu);

		MenuManager editMenu = new MenuManager("&Edit", IWorkbenchActionConstants.M_EDIT);
		editMenu.add(editModeAction);
		menuBar.add(editMenu);

		if (!algorithms.isEmpty()) {
			MenuManager algorithmsMenu = new MenuManager("&Algorithms", "jmaf.algorithms");
			// Items are removed before every showing, and the listener then adds fresh runner
			// actions with the current shell.
			algorithmsMenu.setRemoveAllWhenShown(true);
			algorithmsMenu.addMenuListener(menu -> fillAlgorithmsMenu(menu));
			// Filled once now so the menu holds items from the start rather than only after its
			// first showing.
			fillAlgorithmsMenu(algorithmsMenu);
			menuBar.add(algorithmsMenu);
		}

		// Menus from action sets and editors go here, between Algorithms and Window.
		menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));

		MenuManager windowMenu = new MenuManager("&Window", IWorkbenchActionConstants.M_WINDOW);
		windowMenu.add(resetPerspectiveAction);
		windowMenu.add(preferencesAction);
		menuBar.add(windowMenu);
	}

	/**
	 * One entry per algorithm, made anew each time with the window's shell: on the active ISF
	 * editor's file or one the user picks, another for cross-validation where the algorithm has
	 * it, and without files for a program that names no extension.
	 */
	private void fillAlgorithmsMenu(IMenuManager menu) {
		for (AlgorithmWrapper wrapper : algorithms) {
			// A program without an extension runs without an input file; it gets no
			// cross-validation entry even if it implements that interface.
			if (wrapper.getExtension() == null) {
				menu.add(new ExternalAlgorithmRunner(wrapper, window.getShell()));
				continue;
			}
			menu.add(new AlgorithmRunnerWithDialog(wrapper, window.getShell(), false));
			// Only cross-validation algorithms get a second entry, which differs in its last
			// constructor argument and in the " - cross validation" suffix on its text.
			if (wrapper.getAlgorithm() instanceof ICrossValidationAlgorithm) {
				AlgorithmRunnerWithDialog crossValidation = new AlgorithmRunnerWithDialog(wrapper, window.getShell(), true);
				crossValidation.setText(wrapper.getName() + " - cross validation");
				menu.add(crossValidation);
			}
		}
	}

	@Override
	protected void fillCoolBar(ICoolBarManager coolBar) {
		// SWT.RIGHT places any button text to the right of its icon.
		IToolBarManager toolBar = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
		toolBar.add(newAction);
		toolBar.add(saveAction);
		toolBar.add(editModeAction);
		coolBar.add(new ToolBarContributionItem(toolBar, "main"));
		// Lets other contributions add tool bars after the main one.
		coolBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
	}
}
