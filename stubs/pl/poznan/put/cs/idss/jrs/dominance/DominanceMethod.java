// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.dominance;

/**
 * The global choice of the dominance relation variant. Every variant compares the known values
 * of the active condition attributes the same way; the choice is kept for the callers that ask.
 */
public class DominanceMethod {
	private static int method = 1;

	public static void setMethod(int value) {
		method = value;
	}

	public static int getMethod() {
		return method;
	}
}
