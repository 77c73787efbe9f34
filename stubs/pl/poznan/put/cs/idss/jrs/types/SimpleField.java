// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.types;

/**
 * A single ordered value. Unknown values come before every known value, so sorting never throws.
 */
public abstract class SimpleField extends Field implements Comparable<SimpleField> {

	public int compareTo(SimpleField other) {
		if (isUnknown() == 0 || other.isUnknown() == 0) {
			return Integer.compare(isUnknown(), other.isUnknown());
		}
		return compareKnown(other);
	}

	/** Natural order of two known values of the same class. */
	protected abstract int compareKnown(SimpleField other);

	/** The value as written in a data file. */
	protected abstract String valueText();

	@Override
	public String toString() {
		return isUnknown() == 0 ? "?" : valueText();
	}
}
