// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.types;

import java.util.Arrays;

/**
 * An ordered list of value names.
 */
public class EnumDomain {
	private final String[] names;

	public EnumDomain(String[] names) {
		this.names = names.clone();
	}

	public int size() {
		return names.length;
	}

	public String getName(int index) {
		return names[index];
	}

	/**
	 * @return True when both domains hold the same names in the same order.
	 */
	public boolean compareTo(EnumDomain other) {
		return other != null && Arrays.equals(names, other.names);
	}
}
