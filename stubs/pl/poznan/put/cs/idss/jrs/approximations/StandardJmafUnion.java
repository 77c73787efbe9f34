// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.approximations;

import jmaf.core.IProgressNotifier;

/**
 * A union approximated at a consistency level l: x of the union is in the lower approximation
 * when |cone(x) ∩ union| / |cone(x)| >= l (l = 1 is the classical approach).
 */
public class StandardJmafUnion extends ApproximatedEntity {

	StandardJmafUnion(UnionContainer container, int t, boolean upward) {
		super(container, t, upward);
	}

	/**
	 * @param monitor Told of each example examined, and asked whether the user cancelled; null
	 *            for none.
	 */
	public void setMonitor(IProgressNotifier monitor) {
		this.monitor = monitor;
	}

	@Override
	protected boolean isConsistent(int inUnion, int inComplement, int cone, int complementSize, float level) {
		return (double) inUnion / cone >= level;
	}
}
