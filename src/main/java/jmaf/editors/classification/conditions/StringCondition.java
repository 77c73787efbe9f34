package jmaf.editors.classification.conditions;

/**
 * Compares the text of a value with a text.
 */
public class StringCondition extends Condition {
	private final String value;

	public StringCondition(String sign, String value) {
		super(sign);
		this.value = value;
	}

	@Override
	public boolean fullfils(Object value) {
		return value != null && holds(value.toString().compareTo(this.value));
	}

	@Override
	public String toString() {
		return sign + " " + value;
	}
}
