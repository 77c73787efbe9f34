/*
 * Plugin activator that keeps a static reference to the running instance, hands the bundle's log
 * to Tools when the bundle starts, and sets the dominance method.
 */
package jmaf;

import jmaf.core.Tools;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

import pl.poznan.put.cs.idss.jrs.dominance.DominanceMethod;

public class JmafActivator extends AbstractUIPlugin {
  /**
   * Set by the constructor and cleared in stop.
   */
  private static JmafActivator plugin;

  public JmafActivator() {
    plugin = this;
  }

  @Override
  public void start(BundleContext context) throws Exception {
    // The superclass is started first so the plugin is set up before its bundle log is fetched.
    super.start(context);
    System.out.println("Foremka activated!");
    ILog log = Platform.getLog(context.getBundle());
    Tools.setLog(log);

    DominanceMethod.setMethod(1);
  }

  @Override
  public void stop(BundleContext context) throws Exception {
    plugin = null;
    super.stop(context);
  }
}
