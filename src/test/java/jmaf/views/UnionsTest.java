package jmaf.views;

import static org.junit.jupiter.api.Assertions.assertEquals;

import jmaf.core.IProgressNotifier;
import jmaf.core.MigrationTools;

import org.junit.jupiter.api.Test;

import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;

/**
 * Table (a1, a2): e1 (1,1) bad, e2 (2,2) medium, e3 (2,2) good, e4 (3,3) good, e5 (3,1)
 * medium; all attributes gain, a3 repeats a1. Dominating cones: D+(e2) = D+(e3) = {e2,e3,e4}, D+(e4) = {e4}, D+(e5) =
 * {e4,e5}; dominated cones: D-(e1) = {e1}, D-(e2) = D-(e3) = {e1,e2,e3}, D-(e5) = {e1,e5}.
 */
public class UnionsTest {
	static final IProgressNotifier NONE = new IProgressNotifier() {
		public void beginTask(String name, int totalWork) {
		}

		public void subTask(String name) {
		}

		public void worked(int work) {
		}

		public void done() {
		}

		public boolean isCanceled() {
			return false;
		}
	};

	static MemoryContainer table() {
		return MigrationTools.loadISFIntoMemoryContainer("src/test/resources/inconsistent.isf");
	}

	/** Name, accuracy, cardinality, then the sizes of lower, upper and boundary. */
	static String describe(UnionItem item) {
		String[] s = item.getItems();
		return s[0] + " " + s[1] + " " + s[2] + " " + item.getChildren()[0].getItems()[2] + " " + item.getChildren()[1].getItems()[2] + " " + item.getChildren()[2].getItems()[2];
	}

	@Test
	public void classicalUnionsOfATableWithAnInconsistency() {
		UnionItem[] items = new StandardUnionsView().getDataUnions(table(), NONE, false, 1f);
		// >= good: lower {e4}, upper = U - lower(<= medium) = U - {e1,e5}; <= medium: lower {e1,e5}.
		assertEquals("At most bad 1 1 1 1 0", describe(items[0]));
		assertEquals("At least medium 1 4 4 4 0", describe(items[1]));
		assertEquals("At most medium 0.5 3 2 4 2", describe(items[2]));
		assertEquals("At least good 0.33 2 1 3 2", describe(items[3]));
		// the boundary {e2, e3} leaves 3 of 5 examples
		assertEquals("Quality of approximation: 0.6", items[0].getQualityString());
	}

	@Test
	public void levelBelowOneAdmitsTheInconsistentExamples() {
		// e3: |D+ in >= good| / |D+| = 2/3 >= 0.6; e2: |D- in <= medium| / |D-| = 2/3
		UnionItem[] items = new StandardUnionsView().getDataUnions(table(), NONE, false, 0.6f);
		assertEquals("At least good 1 2 2 2 0", describe(items[3]));
		assertEquals("At most medium 1 3 3 3 0", describe(items[2]));
		assertEquals("Quality of approximation: 1", items[0].getQualityString());
	}

	@Test
	public void monotonicUnionsTakeTheComplementOfTheLevel() {
		// level 0.6 -> 0.4: e3 has 1 of the 3 worse examples in D+ (1/3 <= 0.4), e2 has 1 of the
		// 2 better ones in D- (1/2 > 0.4)
		UnionItem[] items = new StandardUnionsView().getDataUnions(table(), NONE, true, 0.6f);
		assertEquals("At least good 0.67 2 2 3 1", describe(items[3]));
		assertEquals("At most medium 0.67 3 2 3 1", describe(items[2]));
		assertEquals("Quality of approximation: 0.8", items[0].getQualityString());
		assertEquals("At least good 0.33 2 1 3 2", describe(new StandardUnionsView().getDataUnions(table(), NONE, true, 1f)[3]));
	}
}
