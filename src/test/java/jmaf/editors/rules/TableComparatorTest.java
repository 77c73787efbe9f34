/*
 * Checks TableComparator on string rows: the direction cycle on a number column and the order of
 * condition strings.
 */
package jmaf.editors.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

public class TableComparatorTest {

	/**
	 * Sorts a shallow copy so the caller's rows keep their order, and returns the first cells
	 * joined, e.g. 4132.
	 */
	static String sort(TableComparator comparator, String[][] rows) {
		String[][] sorted = rows.clone();
		Arrays.sort(sorted, comparator::compare);
		StringBuilder order = new StringBuilder();
		for (String[] row : sorted) {
			order.append(row[0]);
		}
		return order.toString();
	}

	@Test
	public void columnSortsDescendingThenAscendingThenInTheOriginalOrder() {
		// rows: number, support, conditions
		String[][] rows = { { "1", "2", "(a >= 1) & (b >= 2)" }, { "2", "0.5", "(a >= 3)" }, { "3", "2", "(a >= 10)" }, { "4", "7", "(b >= 2)" } };
		TableComparator comparator = new TableComparator();
		comparator.setColumn(1);
		comparator.setType(TableComparator.NUMBER);
		// Rows 1 and 3 tie at 2, and Arrays.sort on objects is stable, so 1 stays before 3.
		comparator.toggleDirection();
		assertEquals(TableComparator.DESCENDING, comparator.getDirection());
		assertEquals("4132", sort(comparator, rows));
		assertEquals(0, comparator.compare(rows[0], rows[2]));
		comparator.toggleDirection();
		assertEquals("2134", sort(comparator, rows));
		comparator.toggleDirection();
		// The shuffled input comes back as 1234, so the third state sorts by the first cell rather
		// than keeping the input order.
		assertEquals("1234", sort(comparator, new String[][] { rows[3], rows[1], rows[0], rows[2] }));
		// fewer parts first, then numbers by value: "(a >= 3)" before "(a >= 10)"
		comparator.setDirection(TableComparator.ASCENDING);
		comparator.setType(TableComparator.STRING);
		comparator.setColumn(2);
		assertEquals("2341", sort(comparator, rows));
	}
}
