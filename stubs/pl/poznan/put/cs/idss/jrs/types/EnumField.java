// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.types;

/**
 * A value of an ordered domain, held by its index.
 */
public class EnumField extends SimpleField {
	private int index;
	private final EnumDomain domain;

	public EnumField(int index, EnumDomain domain) {
		this.domain = domain;
		set(index);
	}

	public EnumDomain getDomain() {
		return domain;
	}

	public String getName() {
		return domain.getName(index);
	}

	public void set(int index) {
		if (index < 0 || index >= domain.size()) {
			throw new IndexOutOfBoundsException("No value " + index + " in the domain");
		}
		this.index = index;
		known = true;
	}

	@Override
	protected int compareKnown(SimpleField other) {
		return Integer.compare(index, ((EnumField) other).index);
	}

	@Override
	protected String valueText() {
		return getName();
	}

	@Override
	public Field duplicate() {
		EnumField f = new EnumField(index, domain);
		f.known = known;
		return f;
	}
}
