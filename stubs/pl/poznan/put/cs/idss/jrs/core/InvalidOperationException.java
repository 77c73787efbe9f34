// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.core;

/**
 * An operation the container cannot carry out.
 */
public class InvalidOperationException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public InvalidOperationException(String message) {
		super(message);
	}
}
