package jmaf.editors.classification.conditions;

import pl.poznan.put.cs.idss.jrs.types.SimpleField;

/**
 * Compares a value with a reference value in the value order.
 */
public class SimpleFieldCondition extends Condition {
	private final SimpleField reference;

	public SimpleFieldCondition(String sign, SimpleField reference) {
		super(sign);
		this.reference = reference;
	}

	@Override
	public boolean fullfils(Object value) {
		return value instanceof SimpleField && holds(((SimpleField) value).compareTo(reference));
	}

	@Override
	public String toString() {
		return sign + " " + reference;
	}
}
