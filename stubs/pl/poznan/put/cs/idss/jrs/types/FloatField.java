// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.types;

public class FloatField extends SimpleField {
	private double value;

	public FloatField() {
	}

	public FloatField(double value) {
		this.value = value;
	}

	public double get() {
		return value;
	}

	@Override
	protected int compareKnown(SimpleField other) {
		return Double.compare(value, IntegerField.number(other));
	}

	@Override
	protected String valueText() {
		return value == Math.rint(value) && Math.abs(value) < 1e15 ? String.valueOf((long) value) : String.valueOf(value);
	}

	@Override
	public Field duplicate() {
		FloatField f = new FloatField(value);
		f.known = known;
		return f;
	}
}
