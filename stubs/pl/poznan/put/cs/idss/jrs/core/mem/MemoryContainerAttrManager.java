// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.core.mem;

public class MemoryContainerAttrManager {

	public static int getAttrCount(MemoryContainer container) {
		return container.getAttrCount();
	}
}
