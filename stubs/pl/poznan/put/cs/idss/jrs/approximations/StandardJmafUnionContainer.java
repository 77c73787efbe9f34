// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.approximations;

import jmaf.core.IProgressNotifier;
import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;

/**
 * Unions approximated at a consistency level (variable-consistency DRSA).
 */
public class StandardJmafUnionContainer extends UnionContainer {

	public StandardJmafUnionContainer(MemoryContainer memoryContainer) {
		super(memoryContainer);
	}

	/**
	 * @param monitor Handed to the unions made afterwards.
	 */
	public void setMonitor(IProgressNotifier monitor) {
		this.monitor = monitor;
	}

	@Override
	protected ApproximatedEntity createUnion(int t, boolean upward) {
		return new StandardJmafUnion(this, t, upward);
	}
}
