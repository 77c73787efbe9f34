// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.core.mem;

public class MemoryContainerDecisionsManager {

	/**
	 * @return The 0-based index of the first decision attribute (kind 1), -1 when there is none.
	 */
	public static int getFirstDecisionAttributeIndex(MemoryContainer container) {
		for (int i = 0; i < container.getAttrCount(); i++) {
			if (container.getAttribute(i).getKind() == 1) {
				return i;
			}
		}
		return -1;
	}
}
