// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.classifiers;

import pl.poznan.put.cs.idss.jrs.types.SimpleField;

/**
 * The decision suggested for an example (null when there is none) and how certain it is.
 */
public class ClassificationResult {
	protected SimpleField suggestion;
	protected final double certainty;

	public ClassificationResult(SimpleField suggestion, double certainty) {
		this.suggestion = suggestion;
		this.certainty = certainty;
	}

	public double getCertainty() {
		return certainty;
	}

	public SimpleField getSuggestion() {
		return suggestion;
	}

	@Override
	public String toString() {
		return suggestion == null ? "?" : suggestion.toString();
	}
}
