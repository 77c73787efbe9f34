// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.rules;

import java.util.ArrayList;
import java.util.List;

import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;

/**
 * The measures of a rule on the examples of its data file. With E the examples the rule covers and
 * H those of the union it points at: support a = |E ∩ H|, b = |E - H|, c = |H - E|, d = the rest.
 * Example numbers are 1-based.
 */
public class RuleStatistics {
	private final int[] supporting;
	private final int[] covered;
	private final int[] negative;
	private final int size;
	private final int union;

	RuleStatistics(Rule rule, MemoryContainer data) {
		List<Integer> supportingList = new ArrayList<Integer>(), coveredList = new ArrayList<Integer>(), negativeList = new ArrayList<Integer>();
		int unionSize = 0;
		for (int i = 0; data != null && i < data.size(); i++) {
			boolean supports = rule.supports(data.getExample(i));
			unionSize += supports ? 1 : 0;
			if (rule.covers(data.getExample(i))) {
				coveredList.add(i + 1);
				(supports ? supportingList : negativeList).add(i + 1);
			}
		}
		supporting = supportingList.stream().mapToInt(Integer::intValue).toArray();
		covered = coveredList.stream().mapToInt(Integer::intValue).toArray();
		negative = negativeList.stream().mapToInt(Integer::intValue).toArray();
		size = data == null ? 0 : data.size();
		union = unionSize;
	}

	public int getSupport() {
		return supporting.length;
	}

	public int[] getNumbersOfSupportingExamples() {
		return supporting;
	}

	/** Support relative to all examples. */
	public double getStrength() {
		return (double) getSupport() / size;
	}

	/** Share of the covered examples that support the rule. */
	public double getConfidence() {
		return (double) getSupport() / covered.length;
	}

	/** Share of the union that the rule supports. */
	public double getCoverageFactor() {
		return (double) getSupport() / union;
	}

	public int getQuantityOfCoveredExamples() {
		return covered.length;
	}

	public int[] getNumbersOfCoveredExamples() {
		return covered;
	}

	public int getQuantityOfNegativeCoveredExamples() {
		return negative.length;
	}

	public int[] getNumbersOfNegativeCoveredExamples() {
		return negative;
	}

	/** Share of the examples outside the union that the rule covers: b / (b + d). */
	public double getInconsistencyMeasureValue() {
		return (double) negative.length / (size - union);
	}

	/** P(E|H) - P(E|not H), normalised by their sum. */
	public double getFConfirmationMeasureValue() {
		double eh = (double) getSupport() / union, enh = getInconsistencyMeasureValue();
		return (eh - enh) / (eh + enh);
	}

	/** Change of P(E) given H, relative to what it could gain or lose. */
	public double getAConfirmationMeasureValue() {
		double e = (double) covered.length / size, eh = (double) getSupport() / union;
		return eh >= e ? (eh - e) / (1 - e) : (eh - e) / e;
	}

	/** Change of P(H) given E, relative to what it could gain or lose. */
	public double getZConfirmationMeasureValue() {
		double h = (double) union / size, he = getConfidence();
		return he >= h ? (he - h) / (1 - h) : (he - h) / h;
	}

	/** log(P(E|H) / P(E|not H)). */
	public double getLConfirmationMeasureValue() {
		return Math.log(((double) getSupport() / union) / getInconsistencyMeasureValue());
	}

	@Override
	public String toString() {
		String n = System.lineSeparator();
		return "Support: " + getSupport() + n + "Strength: " + getStrength() + n + "Confidence: " + getConfidence() + n + "Coverage factor: " + getCoverageFactor() + n + "Covered: " + covered.length + n + "Negative covered: " + negative.length;
	}
}
