// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.types;

public class IntegerField extends SimpleField {
	private int value;

	public IntegerField() {
	}

	public IntegerField(int value) {
		this.value = value;
	}

	public int get() {
		return value;
	}

	@Override
	protected int compareKnown(SimpleField other) {
		return Double.compare(value, number(other));
	}

	/** The value of a number field, integer or floating. */
	static double number(SimpleField f) {
		return f instanceof IntegerField ? ((IntegerField) f).value : ((FloatField) f).get();
	}

	@Override
	protected String valueText() {
		return String.valueOf(value);
	}

	@Override
	public Field duplicate() {
		IntegerField f = new IntegerField(value);
		f.known = known;
		return f;
	}
}
