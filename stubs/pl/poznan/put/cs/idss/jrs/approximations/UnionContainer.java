// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.approximations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jmaf.core.IProgressNotifier;
import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainerDecisionsManager;
import pl.poznan.put.cs.idss.jrs.types.Example;
import pl.poznan.put.cs.idss.jrs.types.Field;
import pl.poznan.put.cs.idss.jrs.types.SimpleField;

/**
 * The unions of the decision classes of a table. The classes Cl1 < ... < Cln are the known
 * values of the first decision attribute, worst first (a cost decision is ordered the other way);
 * an example with an unknown decision belongs to no class.
 */
public abstract class UnionContainer {
	protected final MemoryContainer memoryContainer;
	protected final SimpleField[] basicClasses;
	/** The index of each example's class in basicClasses, -1 for an unknown decision. */
	protected final int[] classOf;
	protected IProgressNotifier monitor;

	protected UnionContainer(MemoryContainer memoryContainer) {
		this.memoryContainer = memoryContainer;
		int decision = MemoryContainerDecisionsManager.getFirstDecisionAttributeIndex(memoryContainer);
		basicClasses = basicClasses(decision, memoryContainer);
		classOf = new int[memoryContainer.size()];
		for (int i = 0; i < classOf.length; i++) {
			classOf[i] = indexOf(basicClasses, memoryContainer.getExample(i).getField(decision));
		}
	}

	/**
	 * @return The distinct known values of the decision attribute in the containers, worst first.
	 */
	public static SimpleField[] basicClasses(int decision, MemoryContainer... containers) {
		List<SimpleField> classes = new ArrayList<SimpleField>();
		for (MemoryContainer container : containers) {
			for (int i = 0; i < container.size(); i++) {
				SimpleField value = (SimpleField) container.getExample(i).getField(decision);
				if (value.isUnknown() != 0 && indexOf(classes.toArray(new SimpleField[0]), value) < 0) {
					classes.add(value);
				}
			}
		}
		Collections.sort(classes);
		if (containers.length > 0 && containers[0].getAttribute(decision).getPreferenceType() == 2) {
			Collections.reverse(classes);
		}
		return classes.toArray(new SimpleField[0]);
	}

	public static int indexOf(SimpleField[] classes, Field value) {
		for (int i = 0; i < classes.length; i++) {
			if (value.isUnknown() != 0 && classes[i].compareTo((SimpleField) value) == 0) {
				return i;
			}
		}
		return -1;
	}

	public MemoryContainer getMemoryContainer() {
		return memoryContainer;
	}

	public SimpleField[] getBasicClasses() {
		return basicClasses;
	}

	/**
	 * @return The unions "at least t" for every class but the worst.
	 */
	public ApproximatedEntity[] getUpwardUnions() {
		ApproximatedEntity[] unions = new ApproximatedEntity[Math.max(0, basicClasses.length - 1)];
		for (int t = 1; t < basicClasses.length; t++) {
			unions[t - 1] = createUnion(t, true);
		}
		return unions;
	}

	/**
	 * @return The unions "at most t" for every class but the best.
	 */
	public ApproximatedEntity[] getDownwardUnions() {
		ApproximatedEntity[] unions = new ApproximatedEntity[Math.max(0, basicClasses.length - 1)];
		for (int t = 0; t < basicClasses.length - 1; t++) {
			unions[t] = createUnion(t, false);
		}
		return unions;
	}

	protected abstract ApproximatedEntity createUnion(int t, boolean upward);

	/**
	 * @return True when example x dominates example y on the condition attributes (kind 0) that
	 *         the mask selects: at least as good on each (gain ascending, cost descending, none by
	 *         equality). An unknown value is compatible with any value.
	 */
	public boolean dominates(int x, int y, byte[] mask) {
		return dominates(memoryContainer, memoryContainer.getExample(x), memoryContainer.getExample(y), mask);
	}

	/**
	 * @return True when example x of the table dominates its example y (see above).
	 */
	public static boolean dominates(MemoryContainer memoryContainer, Example x, Example y, byte[] mask) {
		for (int q = 0; q < mask.length; q++) {
			if (mask[q] == 0 || memoryContainer.getAttribute(q).getKind() != 0) {
				continue;
			}
			Field a = x.getField(q);
			Field b = y.getField(q);
			if (a.isUnknown() == 0 || b.isUnknown() == 0) {
				continue;
			}
			int c = ((SimpleField) a).compareTo((SimpleField) b);
			int preference = memoryContainer.getAttribute(q).getPreferenceType();
			if ((preference == 1 && c < 0) || (preference == 2 && c > 0) || (preference == 0 && c != 0)) {
				return false;
			}
		}
		return true;
	}
}
