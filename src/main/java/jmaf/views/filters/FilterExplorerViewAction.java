/*
 * Toggles the shared filtering flag, refreshes the workspace, and then updates the explorer view's
 * toolbar. It removes one toolbar item and inserts a new F3 filter action showing the new state,
 * placed just before the configure-filter item. The toolbar action calls the same run method, so
 * the menu, the toolbar and F3 all toggle the same flag.
 */
package jmaf.views.filters;

import jmaf.actions.RefreshWorkspaceAction;
import jmaf.core.Tools;
import jmaf.views.ExplorerView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class FilterExplorerViewAction implements IWorkbenchWindowActionDelegate {

  private static final String CONFIGURE_FILTER_ID = "foremka3.views.explorerView.configureFilterToolbarItem";

  public void dispose() {}

  public void init(IWorkbenchWindow window) {}

  private class FilterAction extends Action {
    public FilterAction() {
      super("Filter@F3");
      setAccelerator(SWT.F3);
      setToolTipText("Apply current filter on explorer's view tree");
      setImageDescriptor(Tools.getIcon("filter.gif"));

    }

    public void run() {
      // The toolbar action delegates to the enclosing run, so it toggles the flag and rebuilds its
      // own toolbar entry.
      FilterExplorerViewAction.this.run(null);
    }
  }

  /**
   * Shared filtering state, also read by ConfigureFilterAction to decide between turning filtering
   * on and only refreshing.
   */
  public static boolean checked = false;

  public void run(IAction action) {
    try {
      checked = !checked;
      System.out.println("Checked: " + checked);
      
      // The workspace is refreshed before the view lookup, so if the explorer view is not open,
      // the flag is still toggled and the tree refreshed.
      new RefreshWorkspaceAction().run();
      ExplorerView view = (ExplorerView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(ExplorerView.ID);
      if (view == null) {
        return;
      }
      IActionBars actionBars = view.getViewSite().getActionBars();
      IToolBarManager toolBar = actionBars.getToolBarManager();

      IContributionItem item = null;
      IContributionItem[] items = toolBar.getItems();
      for (int i = 0; i < items.length; i++) {
        // The first toolbar item whose id differs from the configure-filter id is the one removed.
        if (!CONFIGURE_FILTER_ID.equals(items[i].getId())) {
          item = items[i];
          break;
        }
      }
      System.out.println("Item " + toolBar.remove(item) + " removed.");
      FilterAction act = new FilterAction();
      // A new action is inserted instead of changing the old one, so its checked look always
      // matches the current flag.
      act.setChecked(checked);
      toolBar.insertBefore(CONFIGURE_FILTER_ID, act);
      toolBar.update(true);
    } catch (Throwable t) {
      // Failures are logged only; the flag stays toggled even if the toolbar update did not
      // finish.
      Tools.log(t);
    }
  }

  public void selectionChanged(IAction action, ISelection selection) {}
}
