package jmaf.editors.classification.conditions;

/**
 * A test of a value against a reference by a sign: "=", "!=", "<", "<=", ">" or ">=".
 */
public abstract class Condition {
	protected final String sign;

	protected Condition(String sign) {
		this.sign = sign;
	}

	public abstract boolean fullfils(Object value);

	/**
	 * @return Whether a comparison result meets the sign.
	 */
	protected boolean holds(int comparison) {
		switch (sign) {
		case "=":
			return comparison == 0;
		case "!=":
			return comparison != 0;
		case "<":
			return comparison < 0;
		case "<=":
			return comparison <= 0;
		case ">":
			return comparison > 0;
		default:
			return comparison >= 0;
		}
	}
}
