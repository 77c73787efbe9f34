// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.core;

import pl.poznan.put.cs.idss.jrs.output.OM;

/**
 * Writes parse problems to the default output of {@link OM}: the log of the loaders that are
 * given none.
 */
public class OMParseLog extends ParseLog {

	public void logFatal(String message) {
		OM.println("Fatal error: " + message);
	}

	public void logError(String message) {
		OM.println("Error: " + message);
	}

	public void logWarning(String message) {
		OM.println("Warning: " + message);
	}
}
