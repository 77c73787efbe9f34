package jmaf.core;

/**
 * A failure whose message is shown to the user.
 */
public class JmafException extends Exception {
	private static final long serialVersionUID = 1L;

	public JmafException(String message) {
		super(message);
	}
}
