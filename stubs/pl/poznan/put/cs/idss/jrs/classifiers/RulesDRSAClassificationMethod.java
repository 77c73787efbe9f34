// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.classifiers;

import pl.poznan.put.cs.idss.jrs.jmaf.JRSTools;
import pl.poznan.put.cs.idss.jrs.rules.Rule;
import pl.poznan.put.cs.idss.jrs.rules.RulesContainer;
import pl.poznan.put.cs.idss.jrs.types.Example;
import pl.poznan.put.cs.idss.jrs.types.SimpleField;

/**
 * DRSA classification: covering "at least" rules bound the class from below (the best of their
 * classes), covering "at most" rules from above (the worst of theirs); "equal" rules do both.
 * The certainty is the share of covering rules that agree with the interval.
 */
public class RulesDRSAClassificationMethod extends RulesClassificationMethod {

	public RulesDRSAClassificationMethod(RulesContainer rules) {
		super(rules);
	}

	@Override
	public ClassificationResult classify(Example example) {
		Rule[] covering = JRSTools.getCoverage(example, rules);
		SimpleField lower = null, upper = null;
		for (Rule rule : covering) {
			SimpleField c = rule.getCharacteristicDecisionClass();
			if (rule.getCharacteristicDecisionClassUsageTip() != 4 && (lower == null || c.compareTo(lower) > 0)) {
				lower = c;
			}
			if (rule.getCharacteristicDecisionClassUsageTip() != 3 && (upper == null || c.compareTo(upper) < 0)) {
				upper = c;
			}
		}
		int agreeing = 0;
		for (Rule rule : covering) {
			SimpleField c = rule.getCharacteristicDecisionClass();
			int usage = rule.getCharacteristicDecisionClassUsageTip();
			boolean fromBelow = usage == 4 || (lower != null && lower.compareTo(c) >= 0);
			boolean fromAbove = usage == 3 || (upper != null && upper.compareTo(c) <= 0);
			agreeing += fromBelow && fromAbove ? 1 : 0;
		}
		return new DRSAClassificationResult(lower, upper, covering.length == 0 ? 0 : (double) agreeing / covering.length);
	}
}
