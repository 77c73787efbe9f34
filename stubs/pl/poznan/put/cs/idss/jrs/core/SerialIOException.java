// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.core;

/**
 * A read, parse or write failure of a data file.
 */
public class SerialIOException extends Exception {
	private static final long serialVersionUID = 1L;

	public SerialIOException(String message) {
		super(message);
	}
}
