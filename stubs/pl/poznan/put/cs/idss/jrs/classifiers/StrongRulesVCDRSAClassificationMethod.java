// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.classifiers;

import java.util.BitSet;

import pl.poznan.put.cs.idss.jrs.approximations.UnionContainer;
import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import pl.poznan.put.cs.idss.jrs.jmaf.JRSTools;
import pl.poznan.put.cs.idss.jrs.rules.Rule;
import pl.poznan.put.cs.idss.jrs.rules.RulesContainer;
import pl.poznan.put.cs.idss.jrs.types.Example;
import pl.poznan.put.cs.idss.jrs.types.SimpleField;

/**
 * The score-based classification of VC-DRSA. For each class Cl, with Cond(r) the examples that a
 * covering rule r covers and K(r) the union it points at:
 * score+ = |U(Cond(r) ∩ Cl)|^2 / (|U Cond(r)| |Cl|) over the rules whose union holds Cl,
 * score- = |U(Cond(r) ∩ K(r))|^2 / (|U Cond(r)| |U K(r)|) over the others; the example gets the
 * class of the highest score+ - score-, which is the certainty.
 */
public class StrongRulesVCDRSAClassificationMethod extends RulesClassificationMethod {
	private final MemoryContainer examples;
	private final SimpleField[] classes;
	private final int decision;

	public StrongRulesVCDRSAClassificationMethod(MemoryContainer examples, RulesContainer rules) {
		super(rules);
		this.examples = examples;
		this.decision = rules.getNumberOfUsedActiveDecisionAttribute();
		this.classes = UnionContainer.basicClasses(decision, examples);
	}

	private boolean inUnion(Rule rule, SimpleField c) {
		int cmp = c.compareTo(rule.getCharacteristicDecisionClass());
		int usage = rule.getCharacteristicDecisionClassUsageTip();
		return usage == 3 ? cmp >= 0 : usage == 4 ? cmp <= 0 : cmp == 0;
	}

	private double score(Rule[] rules, boolean positive, SimpleField c) {
		BitSet covered = new BitSet(), hits = new BitSet(), union = new BitSet();
		for (Rule rule : rules) {
			if (inUnion(rule, c) != positive) {
				continue;
			}
			for (int i = 0; i < examples.size(); i++) {
				Example e = examples.getExample(i);
				boolean inK = e.getField(decision).isUnknown() != 0 && (positive ? c.compareTo((SimpleField) e.getField(decision)) == 0 : inUnion(rule, (SimpleField) e.getField(decision)));
				union.set(i, union.get(i) || inK);
				if (rule.covers(e)) {
					covered.set(i);
					hits.set(i, hits.get(i) || inK);
				}
			}
		}
		if (covered.isEmpty() || union.isEmpty()) {
			return 0;
		}
		return (double) hits.cardinality() * hits.cardinality() / ((double) covered.cardinality() * union.cardinality());
	}

	@Override
	public ClassificationResult classify(Example example) {
		Rule[] covering = JRSTools.getCoverage(example, rules);
		SimpleField best = null;
		double bestScore = Double.NEGATIVE_INFINITY;
		for (SimpleField c : covering.length == 0 ? new SimpleField[0] : classes) {
			double score = score(covering, true, c) - score(covering, false, c);
			if (score > bestScore) {
				best = c;
				bestScore = score;
			}
		}
		return new ClassificationResult(best, best == null ? 0 : bestScore);
	}
}
