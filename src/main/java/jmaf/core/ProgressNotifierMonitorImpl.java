package jmaf.core;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Forwards the progress of a computation to a progress monitor. The callers begin their own tasks.
 */
public class ProgressNotifierMonitorImpl implements IProgressNotifier {
	private final IProgressMonitor monitor;

	public ProgressNotifierMonitorImpl(IProgressMonitor monitor) {
		this.monitor = monitor;
	}

	public void beginTask(String name, int totalWork) {
		monitor.beginTask(name, totalWork);
	}

	public void subTask(String name) {
		monitor.subTask(name);
	}

	public void worked(int work) {
		monitor.worked(work);
	}

	public void done() {
		monitor.done();
	}

	public boolean isCanceled() {
		return monitor.isCanceled();
	}
}
