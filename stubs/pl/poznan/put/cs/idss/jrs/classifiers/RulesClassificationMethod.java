// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.classifiers;

import pl.poznan.put.cs.idss.jrs.rules.RulesContainer;

/**
 * A classification method that uses the rules of a rules file.
 */
public abstract class RulesClassificationMethod extends ClassificationMethod {
	protected final RulesContainer rules;

	protected RulesClassificationMethod(RulesContainer rules) {
		this.rules = rules;
	}
}
