/*
 * Shows rules in an SWT table, one row per rule, where each row's cells are a String[] built by
 * row(). The `rows` map links each row array to its Rule, and `order` holds those same arrays in
 * their current display order. sort reorders `order` with the shared comparator, and fill rebuilds
 * the table items from it while keeping the selected rule selected. A selection listener acts only
 * when the selected rule changes: it rebuilds the holder's statistics view, then runs the
 * selection action.
 */
package jmaf.editors.rules;

import java.util.Arrays;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Map;

import jmaf.core.MessageFormatUtils;
import jmaf.core.Tools;
import jmaf.editors.classification.IStatisticViewHolder;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import pl.poznan.put.cs.idss.jrs.rules.Rule;
import pl.poznan.put.cs.idss.jrs.rules.RuleStatistics;

/**
 * The table of rules with their statistics, one row per rule (the row's data is the rule). A
 * click on a column header sorts by it: descending, ascending, then the original order.
 */
public class RulesTable {
	/**
	 * COLUMNS and TYPES are parallel by index, and TYPES[c] decides whether column c is compared
	 * as a number or as text. A new column needs an entry in both arrays.
	 */
	private static final String[] COLUMNS = { "No.", "Conditions", "Decision", "Type", "Usage", "Support", "Strength", "Confidence", "Coverage factor" };
	private static final int[] TYPES = { TableComparator.NUMBER, TableComparator.STRING, TableComparator.STRING, TableComparator.STRING, TableComparator.STRING,
			TableComparator.NUMBER, TableComparator.NUMBER, TableComparator.NUMBER, TableComparator.NUMBER };

	private final Table table;
	/**
	 * The keys are the row arrays themselves, looked up by reference. Two rules whose cells read
	 * the same still each find their own rule.
	 */
	private final Map<String[], Rule> rows = new IdentityHashMap<String[], Rule>();
	private final TableComparator comparator = new TableComparator();
	/**
	 * Starts in the order the rules were given and is reordered in place by sort.
	 */
	private String[][] order;
	private Action selectionAction;
	/** The rule last selected, so that only a change of the selection is acted on. */
	private Object selectedRule;

	/**
	 * @param holder Its statistics view, if open, follows the selection; may be null.
	 * @param sortable Whether a header click sorts the rows.
	 */
	public RulesTable(Composite parent, Rule[] rules, final IStatisticViewHolder holder, boolean sortable) {
		table = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		if (parent.getLayout() instanceof org.eclipse.swt.layout.GridLayout) {
			table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		}
		// A null array of rules gives an empty table instead of failing.
		rules = rules == null ? new Rule[0] : rules;
		order = new String[rules.length][];
		for (int i = 0; i < rules.length; i++) {
			// The "No." cell is the 1-based position in the given array. It stays with its row
			// when the rows are sorted.
			order[i] = row(i + 1, rules[i]);
			rows.put(order[i], rules[i]);
		}
		for (int c = 0; c < COLUMNS.length; c++) {
			final int column = c;
			TableColumn tableColumn = new TableColumn(table, c == 0 ? SWT.RIGHT : SWT.LEFT);
			tableColumn.setText(COLUMNS[c]);
			if (sortable) {
				tableColumn.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						sort(column);
					}
				});
			}
		}
		// The items are filled in before pack, so each column is sized to its header and its cell
		// texts.
		fill();
		for (TableColumn column : table.getColumns()) {
			column.pack();
		}
		table.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// This is the Rule stored as the item's data, or null when nothing is selected.
				Object rule = table.getSelectionCount() > 0 ? table.getSelection()[0].getData() : null;
				// The comparison is by reference. Clicking the already selected row again triggers
				// neither the statistics view nor the action.
				if (rule == selectedRule) {
					return;
				}
				selectedRule = rule;
				if (holder != null && holder.getStatisticsView() != null) {
					holder.getStatisticsView().create(holder.getRuleSelection(), holder);
				}
				if (selectionAction != null) {
					selectionAction.run();
				}
			}
		});
	}

	private static String[] row(int number, Rule rule) {
		// The rule text is split at the first " => " only. For example, "a=1 & b=2 => c=x" gives
		// the cells "a=1 & b=2" and "c=x". A text without the separator gets an empty decision
		// cell.
		String[] parts = rule.toString().split(" => ", 2);
		RuleStatistics s = rule.getRuleStatistics();
		return new String[] { String.valueOf(number), parts[0], parts.length > 1 ? parts[1] : "", Rule.getTypeAsText(rule.getType()),
				Rule.getCharacteristicDecisionClassUsageTipAsText(rule.getCharacteristicDecisionClassUsageTip()), String.valueOf(s.getSupport()),
				MessageFormatUtils.parseDouble(s.getStrength()), MessageFormatUtils.parseDouble(s.getConfidence()), MessageFormatUtils.parseDouble(s.getCoverageFactor()) };
	}

	private void fill() {
		// The selected rule is read before removeAll clears the items and, with them, the
		// selection.
		Rule selected = table.getSelectionCount() > 0 ? (Rule) table.getSelection()[0].getData() : null;
		table.removeAll();
		for (String[] cells : order) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(cells);
			// The lookup works because `order` holds the very arrays that the constructor put into
			// `rows`.
			item.setData(rows.get(cells));
			if (rows.get(cells) == selected) {
				table.setSelection(item);
			}
		}
	}

	/**
	 * Sorts by the column: a new column starts descending, the same one goes on to ascending,
	 * then to the original order.
	 */
	private void sort(int column) {
		TableColumn tableColumn = table.getColumn(column);
		// A column that is not yet the sort column starts descending. Clicking the same column
		// again moves it on through the comparator's next direction.
		if (table.getSortColumn() != tableColumn) {
			comparator.setDirection(TableComparator.DESCENDING);
		} else {
			comparator.toggleDirection();
		}
		comparator.setColumn(column);
		comparator.setType(TYPES[column]);
		try {
			Arrays.sort(order, new Comparator<String[]>() {
				public int compare(String[] a, String[] b) {
					return comparator.compare(a, b);
				}
			});
		} catch (IllegalArgumentException e) {
			// If the sort fails, the error is logged and the table is still refilled from `order`.
			Tools.log(e);
		}
		// When the direction is NONE, the header shows no sort column.
		table.setSortColumn(comparator.getDirection() == TableComparator.NONE ? null : tableColumn);
		table.setSortDirection(comparator.getDirection() == TableComparator.DESCENDING ? SWT.DOWN : SWT.UP);
		fill();
	}

	public Table getTable() {
		return table;
	}

	public void setSelectionAction(Action action) {
		this.selectionAction = action;
	}

	public void setFocus() {
		table.setFocus();
	}
}
