package jmaf.editors.classification.conditions;

import java.util.Arrays;

import pl.poznan.put.cs.idss.jrs.types.SimpleField;

/**
 * Compares a list of values (such as the possible decisions of an example) with a reference
 * list: "=" when they hold the same values in the same order, "!=" otherwise.
 */
public class SimpleFieldArrayCondition extends Condition {
	private final SimpleField[] values;

	public SimpleFieldArrayCondition(String sign, SimpleField[] values) {
		super(sign);
		this.values = values;
	}

	@Override
	public boolean fullfils(Object value) {
		if (!(value instanceof SimpleField[])) {
			return false;
		}
		SimpleField[] other = (SimpleField[]) value;
		boolean same = other.length == values.length;
		for (int i = 0; same && i < values.length; i++) {
			same = other[i].compareTo(values[i]) == 0;
		}
		return holds(same ? 0 : 1) && (sign.equals("=") || sign.equals("!="));
	}

	@Override
	public String toString() {
		return sign + " " + Arrays.toString(values);
	}
}
