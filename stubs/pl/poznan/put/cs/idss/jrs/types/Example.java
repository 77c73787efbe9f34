// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.types;

import java.util.Arrays;

/**
 * One row of a decision table: one field per attribute, and an optional name.
 */
public class Example {
	private final Field[] fields;
	private String name;

	public Example(Field[] fields) {
		this.fields = fields;
	}

	public Example(Attribute[] attributes, Field[] fields) {
		this(fields);
	}

	public int size() {
		return fields.length;
	}

	public Field getField(int i) {
		return fields[i];
	}

	/**
	 * Replaces the value of the i-th attribute.
	 */
	public void setField(int i, Field field) {
		fields[i] = field;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return (name == null ? "" : name + ": ") + Arrays.toString(fields);
	}
}
