// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.core;

/**
 * An invalid name or value.
 */
public class InvalidValueException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidValueException(String message) {
		super(message);
	}
}
