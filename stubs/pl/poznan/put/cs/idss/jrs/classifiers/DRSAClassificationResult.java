// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.classifiers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import pl.poznan.put.cs.idss.jrs.types.SimpleField;

/**
 * The interval of classes that the covering rules leave: from the class that "at least" rules
 * give (the upward suggestion, null for no bound) to the class that "at most" rules give (the
 * downward suggestion). The suggestion is the single class when the interval closes.
 */
public class DRSAClassificationResult extends ClassificationResult {
	private final SimpleField upwardSuggestion;
	private final SimpleField downwardSuggestion;
	private final List<SimpleField> suggestions = new ArrayList<SimpleField>();

	public DRSAClassificationResult(SimpleField upwardSuggestion, SimpleField downwardSuggestion, double certainty) {
		super(upwardSuggestion != null && downwardSuggestion != null && upwardSuggestion.compareTo(downwardSuggestion) == 0 ? upwardSuggestion : null, certainty);
		this.upwardSuggestion = upwardSuggestion;
		this.downwardSuggestion = downwardSuggestion;
	}

	/**
	 * Keeps the classes inside the interval, and makes the only one the suggestion.
	 */
	void close(SimpleField[] classes) {
		suggestions.clear();
		for (SimpleField c : classes) {
			if ((upwardSuggestion != null || downwardSuggestion != null) && (upwardSuggestion == null || c.compareTo(upwardSuggestion) >= 0) && (downwardSuggestion == null || c.compareTo(downwardSuggestion) <= 0)) {
				suggestions.add(c);
			}
		}
		if (suggestions.size() == 1) {
			suggestion = suggestions.get(0);
		}
	}

	public Collection<SimpleField> getSuggestions() {
		return suggestions;
	}

	public SimpleField getUpwardSuggestion() {
		return upwardSuggestion;
	}

	public SimpleField getDownwardSuggestion() {
		return downwardSuggestion;
	}

	/**
	 * @return The suggested class, else the classes of the interval ("medium, good"), else "?".
	 */
	@Override
	public String toString() {
		if (suggestion != null || suggestions.isEmpty()) {
			return super.toString();
		}
		StringBuilder text = new StringBuilder();
		for (SimpleField c : suggestions) {
			text.append(text.length() > 0 ? ", " : "").append(c);
		}
		return text.toString();
	}
}
