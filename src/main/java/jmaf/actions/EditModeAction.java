/*
 * Check-box action that toggles an edit-mode flag. The flag is a static field shared by all
 * instances, and getInstance returns the most recently constructed instance.
 */
package jmaf.actions;

import jmaf.core.Tools;

import org.eclipse.jface.action.Action;

public class EditModeAction extends Action {
  public static final String ID = "foremka3.action.toggleEditModeAction";
  /**
   * Static, so the mode can be read without an instance; each new instance starts with its current
   * value.
   */
  public static boolean checked = false;
  private static EditModeAction instance;

  public EditModeAction() {
    super("Edit mode - allow editing isf files");
    setChecked(checked);
    setId(ID);
    setImageDescriptor(Tools.getIcon("edit.gif"));
    // Created disabled, so the action cannot run until setEnabled(true) is called on it.
    setEnabled(false);
    instance = this;
  }

  public static EditModeAction getInstance() {
    return instance;
  }

  @Override
  public int getStyle() {
    return Action.AS_CHECK_BOX;
  }

  @Override
  public void run() {
    // Flips the shared flag first, then syncs this action's check mark to it.
    checked = !checked;
    this.setChecked(checked);
  }
}
