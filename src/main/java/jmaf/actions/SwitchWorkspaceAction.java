/*
 * Changes the workspace in three steps, in this order: the chosen folder goes to the preferences,
 * then becomes the static ExplorerView.workspace, then becomes the input of the explorer, when
 * that view is open on the active page. Cancelling the dialog changes nothing.
 */
package jmaf.actions;

import java.io.File;

import jmaf.core.Tools;
import jmaf.preferences.PreferencesWrapper;
import jmaf.views.DocumentFile;
import jmaf.views.ExplorerView;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Makes a folder that the user chooses the workspace: the explorer shows it, and it is kept for
 * the next start.
 */
public class SwitchWorkspaceAction extends Action {
	private final IWorkbenchWindow window;

	public SwitchWorkspaceAction(IWorkbenchWindow window) {
		super("Switch workspace...");
		this.window = window;
		setImageDescriptor(Tools.getIcon("switch.GIF"));
	}

	@Override
	public void run() {
		DirectoryDialog dialog = new DirectoryDialog(window.getShell());
		dialog.setText("Switch workspace");
		dialog.setMessage("Select the workspace folder");
		// The dialog opens at the current workspace when one is set.
		if (ExplorerView.workspace != null) {
			dialog.setFilterPath(ExplorerView.workspace.getFile().getAbsolutePath());
		}
		String path = dialog.open();
		// A null result means the user cancelled the dialog.
		if (path == null) {
			return;
		}
		File folder = new File(path);
		PreferencesWrapper.getInstance().setWorkspacePath(folder);
		// getAbsoluteFile resolves a relative path against the working folder, so the explorer
		// always holds an absolute root.
		ExplorerView.workspace = new DocumentFile(folder.getAbsoluteFile());
		IViewPart view = window.getActivePage().findView(ExplorerView.ID);
		if (view instanceof ExplorerView) {
			((ExplorerView) view).setViewerInput(ExplorerView.workspace);
			view.getViewSite().getActionBars().getStatusLineManager().setMessage("Workspace: " + folder.getAbsolutePath());
		}
		Tools.println("Workspace: " + folder.getAbsolutePath());
	}
}
