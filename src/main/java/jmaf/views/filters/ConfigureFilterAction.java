/*
 * Toolbar action that opens the filter dialog over the shared static extension map. It takes a
 * snapshot of the map first and puts the snapshot back if the dialog is cancelled. After OK, it
 * turns filtering on through FilterExplorerViewAction if filtering is off. If filtering is already
 * on, it refreshes the workspace only when a flag changed.
 */
package jmaf.views.filters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

import jmaf.actions.RefreshWorkspaceAction;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class ConfigureFilterAction implements IWorkbenchWindowActionDelegate {

  private IWorkbenchWindow window;

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
   */
  public void dispose() {
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
   */
  public void init(IWorkbenchWindow window) {
    this.window = window;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
   */
  public void run(IAction action) {
    ConfigureFilterDialog dialog = new ConfigureFilterDialog(window.getShell());
    // The snapshot must be taken before open, because the dialog writes the check flags straight
    // into the map's entries while it is showing.
    Map<String[], Boolean> copy = this.copy(ConfigureFilterDialog.map);
    if (dialog.open() != Window.OK) {
      // The restored map holds the cloned key arrays, not the original array objects.
      ConfigureFilterDialog.map = copy;
      return;
    }
    System.out.println("action is Checked: " + FilterExplorerViewAction.checked);
    if (!FilterExplorerViewAction.checked) {
      System.out.println("\tRunning filter view action()");
      // Running the filter action toggles its static flag, so here it switches filtering on.
      new FilterExplorerViewAction().run(null);
    } else {
      // values() views do not implement equals, so compare them as lists
      boolean changed = !new ArrayList<Boolean>(copy.values()).equals(
          new ArrayList<Boolean>(ConfigureFilterDialog.map.values()));
      System.out.println("Copy");
      this.print(copy.values());
      System.out.println("map");
      this.print(ConfigureFilterDialog.map.values());
      System.out.println("Map changed: " + changed);
      if (changed) {
        new RefreshWorkspaceAction().run();
      }
    }
  }

  private void print(Collection<Boolean> values) {
    for (Boolean b : values) {
      System.out.println("\t" + b);
    }
  }

  /**
   * The copy keeps the iteration order. The key arrays are cloned, and the Boolean values can be
   * shared because they are immutable.
   */
  private Map<String[], Boolean> copy(Map<String[], Boolean> map) {
    Map<String[], Boolean> copy = new LinkedHashMap<String[], Boolean>(map.size());
    for (Entry<String[], Boolean> entry : map.entrySet()) {
      copy.put(entry.getKey().clone(), entry.getValue());
    }
    return copy;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
   * org.eclipse.jface.viewers.ISelection)
   */
  public void selectionChanged(IAction action, ISelection selection) {
  }

}
