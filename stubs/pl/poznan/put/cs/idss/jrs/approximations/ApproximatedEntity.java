// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.approximations;

import java.util.ArrayList;
import java.util.List;

import jmaf.core.IProgressNotifier;
import jmaf.core.exceptions.CalculationCanceledException;
import pl.poznan.put.cs.idss.jrs.types.SimpleField;

/**
 * An upward union Cl>=t or a downward union Cl<=t with its rough approximations. Example numbers
 * are 0-based indices into the container's table.
 */
public abstract class ApproximatedEntity {
	protected final UnionContainer container;
	protected final int t;
	protected final boolean upward;
	protected IProgressNotifier monitor;

	protected ApproximatedEntity(UnionContainer container, int t, boolean upward) {
		this.container = container;
		this.t = t;
		this.upward = upward;
		this.monitor = container.monitor;
	}

	public SimpleField getCharacteristicDecisionClass() {
		return container.basicClasses[t];
	}

	boolean contains(int x) {
		int c = container.classOf[x];
		return c >= 0 && (upward ? c >= t : c <= t);
	}

	/** The complementary union: Cl<=t-1 for Cl>=t, Cl>=t+1 for Cl<=t. */
	ApproximatedEntity complement() {
		return container.createUnion(upward ? t - 1 : t + 1, !upward);
	}

	public int[] getExamples() {
		List<Integer> examples = new ArrayList<Integer>();
		for (int x = 0; x < container.classOf.length; x++) {
			if (contains(x)) {
				examples.add(x);
			}
		}
		return examples.stream().mapToInt(Integer::intValue).toArray();
	}

	/**
	 * The examples x of the union whose cone (the examples dominating x for an upward union, the
	 * examples dominated by x for a downward one) meets the consistency condition of the level.
	 */
	public int[] getLowerApproximation(float level, byte[] attributesMask) {
		int n = container.classOf.length;
		int complementSize = 0;
		for (int y = 0; y < n; y++) {
			complementSize += container.classOf[y] >= 0 && !contains(y) ? 1 : 0;
		}
		List<Integer> lower = new ArrayList<Integer>();
		for (int x = 0; x < n; x++) {
			if (monitor != null) {
				if (monitor.isCanceled()) {
					throw new CalculationCanceledException();
				}
				monitor.worked(1);
			}
			if (!contains(x)) {
				continue;
			}
			int cone = 0, inUnion = 0;
			for (int y = 0; y < n; y++) {
				if (container.classOf[y] >= 0 && (upward ? container.dominates(y, x, attributesMask) : container.dominates(x, y, attributesMask))) {
					cone++;
					inUnion += contains(y) ? 1 : 0;
				}
			}
			if (isConsistent(inUnion, cone - inUnion, cone, complementSize, level)) {
				lower.add(x);
			}
		}
		return lower.stream().mapToInt(Integer::intValue).toArray();
	}

	/**
	 * @return True when an example whose cone holds inUnion examples of the union and
	 *         inComplement of its complement belongs to the lower approximation at the level.
	 */
	protected abstract boolean isConsistent(int inUnion, int inComplement, int cone, int complementSize, float level);

	/**
	 * The examples with a known class outside the lower approximation of the complementary union.
	 */
	public int[] getUpperApproximation(float level, byte[] attributesMask) {
		ApproximatedEntity complement = complement();
		complement.monitor = monitor;
		int[] complementLower = complement.getLowerApproximation(level, attributesMask);
		List<Integer> upper = new ArrayList<Integer>();
		for (int x = 0, i = 0; x < container.classOf.length; x++) {
			if (i < complementLower.length && complementLower[i] == x) {
				i++;
			} else if (container.classOf[x] >= 0) {
				upper.add(x);
			}
		}
		return upper.stream().mapToInt(Integer::intValue).toArray();
	}

	public int[] getBoundary(float level, byte[] attributesMask) {
		int[] lower = getLowerApproximation(level, attributesMask);
		List<Integer> boundary = new ArrayList<Integer>();
		for (int x : getUpperApproximation(level, attributesMask)) {
			if (java.util.Arrays.binarySearch(lower, x) < 0) {
				boundary.add(x);
			}
		}
		return boundary.stream().mapToInt(Integer::intValue).toArray();
	}
}
