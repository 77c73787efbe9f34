/*
 * Listens to perspective changes on a workbench page. When a reset finishes and the explorer view
 * is open on that page, it has the explorer read the workspace again.
 */
package jmaf.core;

import jmaf.views.ExplorerView;

import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Reads the workspace again into the explorer once the perspective has been reset.
 */
public class PerspectiveListener implements IPerspectiveListener {

	/**
	 * Activation needs no action; only completed resets matter.
	 */
	public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
	}

	public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective, String changeId) {
		IViewPart view = page.findView(ExplorerView.ID);
		// Any other change, or a page without the explorer, is ignored.
		if (IWorkbenchPage.CHANGE_RESET_COMPLETE.equals(changeId) && view instanceof ExplorerView) {
			((ExplorerView) view).refreshWorkspace();
		}
	}
}
