// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.approximations;

import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;

/**
 * Unions approximated with the monotonic inconsistency measure: x of the union is in the lower
 * approximation when |cone(x) ∩ complement| / |complement| <= the level (0 is the classical
 * approach).
 */
public class MonotonicUnionContainer extends UnionContainer {

	public MonotonicUnionContainer(MemoryContainer memoryContainer) {
		super(memoryContainer);
	}

	@Override
	protected ApproximatedEntity createUnion(int t, boolean upward) {
		return new ApproximatedEntity(this, t, upward) {
			@Override
			protected boolean isConsistent(int inUnion, int inComplement, int cone, int complementSize, float level) {
				return complementSize == 0 || (double) inComplement / complementSize <= level;
			}
		};
	}
}
