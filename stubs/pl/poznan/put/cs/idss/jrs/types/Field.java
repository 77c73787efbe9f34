// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.types;

/**
 * Root of all values of a decision table.
 */
public abstract class Field {
	/** False when the value is unknown ("?"). */
	protected boolean known = true;

	/**
	 * @return 0 when the value is unknown, 2 when it is known.
	 */
	public int isUnknown() {
		return known ? 2 : 0;
	}

	public void setUnknown() {
		known = false;
	}

	/**
	 * @return A deep copy of the same class, domain and known state.
	 */
	public abstract Field duplicate();
}
