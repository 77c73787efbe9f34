// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.approximations;

import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;

/**
 * Unions approximated at a consistency level, without progress reports.
 */
public class StandardUnionContainer extends UnionContainer {

	public StandardUnionContainer(MemoryContainer memoryContainer) {
		super(memoryContainer);
	}

	@Override
	protected ApproximatedEntity createUnion(int t, boolean upward) {
		return new StandardJmafUnion(this, t, upward);
	}
}
