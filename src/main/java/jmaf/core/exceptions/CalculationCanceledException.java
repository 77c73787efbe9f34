/*
 * Unchecked exception signalling that a computation stopped because the user cancelled it.
 */
package jmaf.core.exceptions;

/**
 * The user cancelled the computation.
 */
public class CalculationCanceledException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public CalculationCanceledException() {
	}

	public CalculationCanceledException(String message) {
		super(message);
	}
}
