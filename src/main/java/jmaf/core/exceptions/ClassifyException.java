package jmaf.core.exceptions;

/**
 * The examples cannot be classified; the message says why.
 */
public class ClassifyException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ClassifyException(String message) {
		super(message);
	}
}
