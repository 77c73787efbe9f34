// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.types;

import pl.poznan.put.cs.idss.jrs.core.InvalidValueException;

/**
 * A column of a decision table: its name, value type (the initial value), kind (0 condition,
 * 1 decision, 2 description), preference (0 none, 1 gain, 2 cost) and activeness.
 */
public class Attribute {
	private String name;
	private final Field initialValue;
	private boolean active = true;
	private int kind;
	private int preferenceType;
	private Object discretization;
	private Object membership;

	public Attribute(String name, Field initialValue) {
		this.name = name;
		this.initialValue = initialValue;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) throws InvalidValueException {
		if (name == null || !name.matches("[A-Za-z_][A-Za-z_0-9]*")) {
			throw new InvalidValueException("Invalid attribute name '" + name + "'");
		}
		this.name = name;
	}

	/**
	 * @return A fresh copy of the initial value, which callers may change and store.
	 */
	public Field getInitialValue() {
		return initialValue.duplicate();
	}

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public int getPreferenceType() {
		return preferenceType;
	}

	public void setPreferenceType(int preferenceType) {
		this.preferenceType = preferenceType;
	}

	public Object getDiscretization() {
		return discretization;
	}

	public void setDiscretization(Object discretization) {
		this.discretization = discretization;
	}

	public Object getMembership() {
		return membership;
	}

	public void setMembership(Object membership) {
		this.membership = membership;
	}

	@Override
	public String toString() {
		return (active ? "+ " : "- ") + name + " " + initialValue.getClass().getSimpleName() + " kind=" + kind + " preference=" + preferenceType;
	}
}
