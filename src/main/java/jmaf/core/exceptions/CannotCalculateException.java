package jmaf.core.exceptions;

/**
 * The computation cannot be done; the message says why.
 */
public class CannotCalculateException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public CannotCalculateException(String message) {
		super(message);
	}

	public CannotCalculateException(String message, Throwable cause) {
		super(message, cause);
	}
}
