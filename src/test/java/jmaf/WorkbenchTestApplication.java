/*
 * Runs as the Equinox application. It creates the display, starts the workbench with the program's
 * advisor, and after startup queues the test run on the UI thread, so tests can open editors and
 * dialogs directly. runTests finds the test classes by file name in the bundle, runs them through
 * the JUnit Platform launcher and returns a failure count. start turns that count into the exit
 * code once the workbench has closed.
 */
package jmaf;

import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.platform.engine.discovery.DiscoverySelectors;
import org.junit.platform.launcher.LauncherDiscoveryRequest;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;

/**
 * Starts the program's workbench, runs every *WorkbenchTest class of the bundle (those whose path
 * holds the system property jmaf.tests, where it is set) on its UI thread, prints "N passed, N
 * failed" and exits with 0 only when all passed.
 */
public class WorkbenchTestApplication implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		final Display display = PlatformUI.createDisplay();
		// This starts at 1, so the exit code is non-zero if the tests never run or runTests throws
		// before returning.
		final int[] failed = { 1 };
		try {
			PlatformUI.createAndRunWorkbench(display, new JmafWorkbenchAdvisor() {
				@Override
				public void postStartup() {
					// asyncExec defers the run until the workbench's event loop is turning.
					// Closing the workbench afterwards lets createAndRunWorkbench return so start
					// can finish.
					display.asyncExec(() -> {
						try {
							failed[0] = runTests();
						} catch (Throwable t) {
							t.printStackTrace();
						}
						PlatformUI.getWorkbench().close();
					});
				}
			});
		} finally {
			display.dispose();
		}
		return failed[0] == 0 ? EXIT_OK : Integer.valueOf(1);
	}

	private int runTests() throws ClassNotFoundException {
		// The JUnit launcher finds its engines and classes through the context class loader, so
		// that loader is set to the bundle's own.
		Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
		List<Class<?>> classes = new ArrayList<Class<?>>();
		Enumeration<URL> entries = Platform.getBundle(Application.PLUGIN_ID).findEntries("/", "*WorkbenchTest.class", true);
		while (entries != null && entries.hasMoreElements()) {
			String path = entries.nextElement().getPath();
			// When jmaf.tests is unset, the empty string is contained in every path, so all
			// matching classes run.
			if (!path.contains(System.getProperty("jmaf.tests", ""))) {
				continue;
			}
			// For example, the entry "/jmaf/StartWorkbenchTest.class" becomes
			// "jmaf.StartWorkbenchTest": the leading slash and ".class" are removed and slashes
			// become dots. This relies on the classes lying at the bundle root.
			classes.add(Class.forName(path.substring(1, path.length() - ".class".length()).replace('/', '.')));
		}
		LauncherDiscoveryRequestBuilder request = LauncherDiscoveryRequestBuilder.request();
		for (Class<?> c : classes) {
			request.selectors(DiscoverySelectors.selectClass(c));
		}
		LauncherDiscoveryRequest discovery = request.build();
		SummaryGeneratingListener listener = new SummaryGeneratingListener();
		LauncherFactory.create().execute(discovery, listener);
		TestExecutionSummary summary = listener.getSummary();
		summary.printFailuresTo(new PrintWriter(System.out), 30);
		System.out.println("Workbench tests: " + summary.getTestsSucceededCount() + " passed, " + summary.getTestsFailedCount() + " failed");
		// The sum is only compared with zero. Total failures include failures of containers, so an
		// error outside any single test also gives a non-zero result.
		return (int) (summary.getTestsFailedCount() + summary.getTotalFailureCount());
	}

	public void stop() {
	}
}
