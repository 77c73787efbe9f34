// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.core;

/**
 * The container rejects attributes or an example.
 */
public class ContainerFailureException extends Exception {
	private static final long serialVersionUID = 1L;

	public ContainerFailureException(String message) {
		super(message);
	}
}
