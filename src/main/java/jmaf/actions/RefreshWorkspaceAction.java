package jmaf.actions;

import jmaf.core.Tools;
import jmaf.views.ExplorerView;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Reads the workspace folder again into the explorer, keeping the expanded folders and the
 * selection.
 */
public class RefreshWorkspaceAction extends Action {

	public RefreshWorkspaceAction() {
		super("Refresh");
		setImageDescriptor(Tools.getIcon("refresh.png"));
	}

	@Override
	public void run() {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IViewPart view = page == null ? null : page.findView(ExplorerView.ID);
		if (view instanceof ExplorerView) {
			((ExplorerView) view).refreshWorkspace();
		}
	}
}
