// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.types;

import pl.poznan.put.cs.idss.jrs.core.InvalidValueException;

/**
 * A free value without blanks; unknown until it is set.
 */
public class StringField extends SimpleField {
	private String value = "";

	public StringField() {
		known = false;
	}

	public String get() {
		return value;
	}

	public void set(String value) throws InvalidValueException {
		if (value == null || value.isEmpty() || !value.matches("\\S+")) {
			throw new InvalidValueException("Invalid string value '" + value + "'");
		}
		this.value = value;
		known = true;
	}

	@Override
	protected int compareKnown(SimpleField other) {
		return value.compareTo(((StringField) other).value);
	}

	@Override
	protected String valueText() {
		return value;
	}

	@Override
	public Field duplicate() {
		StringField f = new StringField();
		f.value = value;
		f.known = known;
		return f;
	}
}
