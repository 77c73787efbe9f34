package jmaf.core;

import java.io.File;
import java.io.Writer;
import java.util.List;

/**
 * An algorithm that another plug-in contributes. It runs on a worker thread.
 */
public interface IAlgorithm {

	/**
	 * @param parameters {id, value} pairs.
	 * @param notifier Null unless the algorithm asked for a progress monitor.
	 * @return 0 ok, 1 partial results saved, 2 error, 3 cancelled.
	 */
	int performComputation(File inputFile, File outputFile, List<String[]> parameters, Writer out, IProgressNotifier notifier);

	/**
	 * @return Why the value does not suit the parameter, or null when it does.
	 */
	String validateParameter(String parameterID, String parameterValue);
}
