package jmaf.core;

/**
 * Receives the progress of a long computation, and tells it when the user cancelled it.
 */
public interface IProgressNotifier {
	void beginTask(String name, int totalWork);

	void subTask(String name);

	void worked(int work);

	void done();

	boolean isCanceled();
}
