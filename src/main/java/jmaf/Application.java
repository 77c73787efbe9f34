/*
 * Starts the workbench UI on a newly created display with the jMAF workbench advisor, then turns
 * the workbench's return code into an application exit code.
 */
package jmaf;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

public class Application {
  public static final String PLUGIN_ID = "jMAF";
  public static final String PLUGIN_NAME = PLUGIN_ID;

  public Object run(Object args) {
    System.out.println("Running foremka application");
    WorkbenchAdvisor workbenchAdvisor = new JmafWorkbenchAdvisor();
    Display display = PlatformUI.createDisplay();
    try {
      int returnCode = PlatformUI.createAndRunWorkbench(display, workbenchAdvisor);
      // A restart requested by the workbench becomes EXIT_RESTART; any other return code is
      // reported as a normal exit.
      if (returnCode == PlatformUI.RETURN_RESTART) {
        return IApplication.EXIT_RESTART;
      }
      return IApplication.EXIT_OK;
    } finally {
      // In a finally block so the display is disposed even if the workbench throws.
      display.dispose();
    }
  }
}
