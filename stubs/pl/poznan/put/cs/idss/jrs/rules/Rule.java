// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.rules;

import pl.poznan.put.cs.idss.jrs.types.Example;
import pl.poznan.put.cs.idss.jrs.types.Field;
import pl.poznan.put.cs.idss.jrs.types.SimpleField;

/**
 * A decision rule: conditions (attribute, relation, value) on the examples of its data file, and
 * the decision it suggests. Type 0 certain, 1 possible, 2 approximate; usage 3 at least, 4 at
 * most, 5 equal.
 */
public class Rule {
	private static final String[] TYPES = { "CERTAIN", "POSSIBLE", "APPROXIMATE" };
	private static final String[] USAGES = { "AT_LEAST", "AT_MOST", "EQUAL" };

	private final int[] attributes;
	private final String[] relations;
	private final SimpleField[] values;
	private final int decisionAttribute;
	private final int type;
	private final int usage;
	private final SimpleField characteristicClass;
	private final String text;
	RuleStatistics statistics;

	Rule(int[] attributes, String[] relations, SimpleField[] values, int decisionAttribute, int type, int usage, SimpleField characteristicClass, String text) {
		this.attributes = attributes;
		this.relations = relations;
		this.values = values;
		this.decisionAttribute = decisionAttribute;
		this.type = type;
		this.usage = usage;
		this.characteristicClass = characteristicClass;
		this.text = text;
	}

	static int indexOf(String[] names, String name) {
		return java.util.Arrays.asList(names).indexOf(name);
	}

	/** @return The type code of the name (CERTAIN ...), -1 when there is none. */
	static int type(String name) {
		return indexOf(TYPES, name);
	}

	/** @return The usage code of the name (AT_LEAST ...), -1 when there is none. */
	static int usage(String name) {
		int i = indexOf(USAGES, name);
		return i < 0 ? -1 : i + 3;
	}

	private static boolean holds(Field field, String relation, SimpleField value) {
		if (field.isUnknown() == 0) {
			return false;
		}
		int c = ((SimpleField) field).compareTo(value);
		return relation.equals(">=") ? c >= 0 : relation.equals("<=") ? c <= 0 : c == 0;
	}

	/**
	 * @return True when the example meets every condition of the rule.
	 */
	public boolean covers(Example example) {
		for (int i = 0; i < attributes.length; i++) {
			if (!holds(example.getField(attributes[i]), relations[i], values[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return True when the example's decision lies in the union the rule points at.
	 */
	boolean supports(Example example) {
		return holds(example.getField(decisionAttribute), usage == 3 ? ">=" : usage == 4 ? "<=" : "=", characteristicClass);
	}

	public RuleStatistics getRuleStatistics() {
		return statistics;
	}

	public int getType() {
		return type;
	}

	public static String getTypeAsText(int type) {
		return TYPES[type];
	}

	public int getCharacteristicDecisionClassUsageTip() {
		return usage;
	}

	public static String getCharacteristicDecisionClassUsageTipAsText(int usage) {
		return USAGES[usage - 3];
	}

	public SimpleField getCharacteristicDecisionClass() {
		return characteristicClass;
	}

	/**
	 * @return The rule as written: "(a >= 1) & (b <= x) => (d >= good)".
	 */
	@Override
	public String toString() {
		return text;
	}
}
