/*
 * Configures the workbench. It turns off saving of workbench state between sessions, registers a
 * message console once at startup, and opens the default perspective. Each new window gets an
 * advisor that sets the window's size, bars and title and installs the jMAF action bar advisor.
 */
package jmaf;

import jmaf.actions.JmafActionBarAdvisor;

import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.MessageConsole;

public class JmafWorkbenchAdvisor extends WorkbenchAdvisor {
  @Override
  public void initialize(IWorkbenchConfigurer configurer) {
    // Do not save and restore the workbench state.
    configurer.setSaveAndRestore(false);

    // Create and add a console.
    MessageConsole iConsole = new MessageConsole("Console", null);
    // Adding the console to the console manager lets the console view placed in the perspective
    // show it.
    ConsolePlugin.getDefault().getConsoleManager().addConsoles(new IConsole[] { iConsole });
  }

  @Override
  public String getInitialWindowPerspectiveId() {
    // The workbench asks for this id when it opens the first window, so it must match the id the
    // perspective is registered under.
    return DefaultPerspective.ID;
  }

  @Override
  public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {

    // A new anonymous advisor is made for each workbench window, so every window gets the same
    // settings.
    return new WorkbenchWindowAdvisor(configurer) {
      @Override
      public void preWindowOpen() {
        // The superclass runs first so the settings below take precedence over its defaults.
        super.preWindowOpen();

        // window look and feel
        getWindowConfigurer().setInitialSize(new Point(800, 600));
        // The cool bar and status line must be shown for the action bar advisor's toolbar and
        // status contributions to appear.
        getWindowConfigurer().setShowCoolBar(true);
        getWindowConfigurer().setShowStatusLine(true);
        getWindowConfigurer().setTitle("jMAF");
      }

      @Override
      public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer actionBarConfigurer) {
        // use our implementation
        return new JmafActionBarAdvisor(actionBarConfigurer);
      }
    };
  }
}
