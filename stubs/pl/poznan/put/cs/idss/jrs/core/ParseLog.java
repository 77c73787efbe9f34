// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.core;

/**
 * Receives the problems found while a data or rules file is parsed. Each message starts with
 * the place of the problem: "Line L: ..." or "Line L, column C: ..." (both 1-based).
 */
public abstract class ParseLog {

	public ParseLog() {
	}

	public abstract void logFatal(String message);

	public abstract void logError(String message);

	public abstract void logWarning(String message);
}
