/*
 * Table widget over a MemoryContainer. The content provider wraps each example in an
 * ExampleWithNumber row and caches it in rows; the column label providers and editing supports
 * read and write the examples through those rows. setContainer rebuilds all columns, the
 * per-attribute activeness check actions and the context menu, then sets the viewer input and
 * relabels the headers. Edits and activeness changes are reported to the IDirtySetter given at
 * construction. When an editor to activate is set, selecting a row here activates that editor and
 * selects the same example in its table.
 */
package jmaf.editors.isf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jmaf.actions.EditModeAction;
import jmaf.core.Tools;
import jmaf.editors.isf.actions.ExampleWithNumber;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;

import pl.poznan.put.cs.idss.jrs.core.IsfParser;
import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import pl.poznan.put.cs.idss.jrs.types.Attribute;
import pl.poznan.put.cs.idss.jrs.types.EnumDomain;
import pl.poznan.put.cs.idss.jrs.types.EnumField;
import pl.poznan.put.cs.idss.jrs.types.Example;
import pl.poznan.put.cs.idss.jrs.types.Field;

/**
 * The table of a data file: a row per example, a column per attribute, the header naming the
 * attribute's kind and preference. With edit mode on, a cell of an editable table is edited by
 * the editor its type needs, and a value that is not of that type is refused.
 */
public class MemoryContainerEditorComposite extends Composite {
	/**
	 * Header texts indexed by an attribute's kind value; index 0 adds nothing to the label.
	 */
	private static final String[] KINDS = { "", "decision, ", "description, " };

	/**
	 * Alternating row backgrounds: white for even row positions and a light blue for odd ones.
	 */
	public Color[] backgroundColors;
	private MemoryContainer container;
	private final IDirtySetter dirtySetter;
	private final boolean readOnly;
	/**
	 * May be null; when set, examples found in it show their mapped number instead of their
	 * position.
	 */
	private final Map<Example, Integer> numbers;
	private final TableViewer tableViewer;
	/**
	 * Row wrappers, one per container example, kept in container order from the time each example
	 * was first listed; setContainer clears them.
	 */
	private final List<ExampleWithNumber> rows = new ArrayList<ExampleWithNumber>();
	/**
	 * One check action item per attribute, in column order; updateLabels keeps their checked state
	 * in step with the attributes.
	 */
	private ActionContributionItem[] menuItemsActivness = new ActionContributionItem[0];
	/**
	 * Null unless set; used by the selection listener in the constructor.
	 */
	private ISFEditor editorToActivate;

	public MemoryContainerEditorComposite(Composite parent, MemoryContainer container, IDirtySetter dirtySetter, boolean readOnly) {
		this(parent, container, dirtySetter, readOnly, null);
	}

	/**
	 * @param numbers The number shown for each example; its 1-based position when null.
	 */
	public MemoryContainerEditorComposite(Composite parent, MemoryContainer container, IDirtySetter dirtySetter, boolean readOnly, Map<Example, Integer> numbers) {
		super(parent, SWT.NONE);
		this.dirtySetter = dirtySetter;
		this.readOnly = readOnly;
		this.numbers = numbers;
		setLayout(new FillLayout());
		backgroundColors = new Color[] { getDisplay().getSystemColor(SWT.COLOR_WHITE), new Color(getDisplay(), 232, 240, 250) };
		tableViewer = new TableViewer(this, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
		tableViewer.getTable().setHeaderVisible(true);
		tableViewer.getTable().setLinesVisible(true);
		tableViewer.setContentProvider(new IStructuredContentProvider() {
			public Object[] getElements(Object input) {
				MemoryContainer c = (MemoryContainer) input;
				// Only examples beyond the cached rows are wrapped, so existing rows and their
				// numbers stay the same objects across refreshes. Example: with 3 rows cached and
				// 5 examples, indices 3 and 4 are added and numbered 4 and 5, unless the numbers
				// map holds those examples.
				for (int i = rows.size(); i < c.size(); i++) {
					Example e = c.getExample(i);
					rows.add(new ExampleWithNumber(e, MemoryContainerEditorComposite.this.numbers != null && MemoryContainerEditorComposite.this.numbers.containsKey(e) ? MemoryContainerEditorComposite.this.numbers.get(e) : i + 1));
				}
				return rows.toArray();
			}

			public void dispose() {
			}

			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			}
		});
		// Only the first selected row is passed on to the other editor.
		tableViewer.addSelectionChangedListener(event -> {
			IStructuredSelection selection = (IStructuredSelection) event.getSelection();
			if (editorToActivate != null && !selection.isEmpty()) {
				editorToActivate.getSite().getPage().activate(editorToActivate);
				editorToActivate.getComposite().selectExamples(new Example[] { ((ExampleWithNumber) selection.getFirstElement()).getExample() });
			}
		});
		// Builds the columns and sets the input, so it must run after the viewer and its content
		// provider exist.
		setContainer(container);
	}

	/**
	 * Shows another container: the columns and the activeness menu are made anew.
	 */
	public void setContainer(MemoryContainer container) {
		this.container = container;
		// Clearing rows makes the content provider wrap every example of the new container afresh.
		rows.clear();
		// Old columns are disposed so that each call does not append a second set of columns.
		for (TableColumn column : tableViewer.getTable().getColumns()) {
			column.dispose();
		}
		TableViewerColumn numberColumn = new TableViewerColumn(tableViewer, SWT.RIGHT);
		numberColumn.getColumn().setText("No.");
		numberColumn.getColumn().setWidth(50);
		// An index of -1 marks the number column to the label provider.
		numberColumn.setLabelProvider(new RowLabelProvider(-1));
		Attribute[] attributes = container.getAttributes();
		menuItemsActivness = new ActionContributionItem[attributes.length];
		MenuManager menu = new MenuManager();
		for (int i = 0; i < attributes.length; i++) {
			final Attribute attribute = attributes[i];
			TableViewerColumn column = new TableViewerColumn(tableViewer, SWT.LEFT);
			column.getColumn().setWidth(110);
			// Viewer column i+1 shows attribute i, because column 0 holds the row numbers.
			column.setLabelProvider(new RowLabelProvider(i));
			column.setEditingSupport(new FieldEditingSupport(i));
			Action activeness = new Action(attribute.getName(), Action.AS_CHECK_BOX) {
				@Override
				public void run() {
					// Changes the container's attribute object directly, then marks the data dirty
					// and redraws the headers and the greyed cells.
					attribute.setActive(isChecked());
					setDirty();
					updateLabels();
				}
			};
			activeness.setChecked(attribute.getActive());
			menuItemsActivness[i] = new ActionContributionItem(activeness);
			menu.add(menuItemsActivness[i]);
		}
		// A read-only table gets no context menu, so activeness cannot be toggled there; the
		// actions are still created and returned by getMenuItemsActivness.
		if (!readOnly) {
			tableViewer.getTable().setMenu(menu.createContextMenu(tableViewer.getTable()));
		}
		tableViewer.setInput(container);
		updateLabels();
	}

	/**
	 * Writes each attribute's name, kind, preference and activeness into its column header.
	 */
	public void updateLabels() {
		Attribute[] attributes = container.getAttributes();
		for (int i = 0; i < attributes.length; i++) {
			Attribute a = attributes[i];
			// The header reads name, then the kind text and the preference name from
			// IsfParser.PREFERENCES in parentheses; for example, an active attribute of kind 1
			// shows "name (decision, " followed by its preference name and ")".
			tableViewer.getTable().getColumn(i + 1).setText(a.getName() + " (" + KINDS[a.getKind()] + IsfParser.PREFERENCES[a.getPreferenceType()] + ")" + (a.getActive() ? "" : " - inactive"));
			menuItemsActivness[i].getAction().setChecked(a.getActive());
		}
		// Refresh re-reads the texts and foreground colours of all rows.
		tableViewer.refresh();
	}

	private class RowLabelProvider extends ColumnLabelProvider {
		private final int attribute;

		RowLabelProvider(int attribute) {
			this.attribute = attribute;
		}

		@Override
		public String getText(Object element) {
			ExampleWithNumber row = (ExampleWithNumber) element;
			return attribute < 0 ? String.valueOf(row.getNumber()) : Tools.getFieldValue(row.getExample().getField(attribute));
		}

		@Override
		public Color getBackground(Object element) {
			// The colour follows the row's position in rows, so the shading alternates in list
			// order.
			return backgroundColors[rows.indexOf(element) % 2];
		}

		@Override
		public Color getForeground(Object element) {
			// Values of inactive attributes are drawn in dark grey; null keeps the default colour.
			return attribute >= 0 && !container.getAttribute(attribute).getActive() ? getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY) : null;
		}
	}

	private class FieldEditingSupport extends EditingSupport {
		private final int attribute;

		FieldEditingSupport(int attribute) {
			super(tableViewer);
			this.attribute = attribute;
		}

		/**
		 * Returns the enumeration's value names in domain order plus a trailing "?" entry, so
		 * combo index i maps to value i and the last index maps to "?". Requires the attribute's
		 * initial value to be an EnumField.
		 */
		private String[] domain() {
			EnumDomain domain = ((EnumField) container.getAttribute(attribute).getInitialValue()).getDomain();
			String[] names = new String[domain.size() + 1];
			for (int i = 0; i < domain.size(); i++) {
				names[i] = domain.getName(i);
			}
			names[domain.size()] = "?";
			return names;
		}

		@Override
		protected boolean canEdit(Object element) {
			// Editing needs both a writable table and the global edit mode action checked.
			return !readOnly && EditModeAction.checked;
		}

		@Override
		protected CellEditor getCellEditor(Object element) {
			if (container.getAttribute(attribute).getInitialValue() instanceof EnumField) {
				return new ComboBoxCellEditor(tableViewer.getTable(), domain(), SWT.READ_ONLY);
			}
			return new TextCellEditor(tableViewer.getTable());
		}

		@Override
		protected Object getValue(Object element) {
			String text = Tools.getFieldValue(((ExampleWithNumber) element).getExample().getField(attribute));
			if (container.getAttribute(attribute).getInitialValue() instanceof EnumField) {
				// The combo editor takes an index; a text that is not in the list gives -1.
				return Arrays.asList(domain()).indexOf(text);
			}
			return text;
		}

		@Override
		protected void setValue(Object element, Object value) {
			// A negative combo index, meaning nothing was chosen, becomes null and is ignored;
			// otherwise the index picks the name from domain().
			String text = value instanceof Integer ? ((Integer) value < 0 ? null : domain()[(Integer) value]) : (String) value;
			Example example = ((ExampleWithNumber) element).getExample();
			// An unchanged value, compared after trimming, is not written and does not mark the
			// data dirty.
			if (text == null || text.trim().equals(Tools.getFieldValue(example.getField(attribute)))) {
				return;
			}
			// A null result means the parser refused the text for this attribute; the refusal is
			// reported and the cell keeps its old value.
			Field field = IsfParser.value(container.getAttribute(attribute), text.trim());
			if (field == null) {
				Tools.printlnErr("Value '" + text + "' is not allowed for attribute " + container.getAttribute(attribute).getName() + ".");
				return;
			}
			example.setField(attribute, field);
			// Only the edited row is redrawn.
			tableViewer.update(element, null);
			setDirty();
		}
	}

	public MemoryContainer getContainer() {
		return container;
	}

	public TableViewer getTableViewer() {
		return tableViewer;
	}

	public void setDirty() {
		dirtySetter.setDirty();
	}

	/**
	 * @return The container's own attributes.
	 */
	public Attribute[] getAttributes() {
		return container.getAttributes();
	}

	/**
	 * @return One check action per attribute, in column order, that sets its activeness.
	 */
	public ActionContributionItem[] getMenuItemsActivness() {
		return menuItemsActivness;
	}

	public ExampleWithNumber getLastExample() {
		// Null when no rows have been listed yet.
		return rows.isEmpty() ? null : rows.get(rows.size() - 1);
	}

	/**
	 * Matches by object identity, not equality, so only these exact example objects are selected;
	 * passing true to setSelection makes the viewer reveal them.
	 */
	public void selectExamples(Example[] examples) {
		List<ExampleWithNumber> selected = new ArrayList<ExampleWithNumber>();
		List<Example> wanted = Arrays.asList(examples);
		for (ExampleWithNumber row : rows) {
			for (Example e : wanted) {
				if (e == row.getExample()) {
					selected.add(row);
				}
			}
		}
		tableViewer.setSelection(new StructuredSelection(selected), true);
	}

	/**
	 * @param numbers 0-based indices of the examples in the container.
	 */
	public void selectExamplesWithNumbers(int[] numbers) {
		List<ExampleWithNumber> selected = new ArrayList<ExampleWithNumber>();
		for (int i : numbers) {
			// Each index must be below the row count, or rows.get throws.
			selected.add(rows.get(i));
		}
		tableViewer.setSelection(new StructuredSelection(selected), true);
	}

	/**
	 * @param editor Null, or the editor in which an example selected here is selected and shown.
	 */
	public void setEditorToActivate(ISFEditor editor) {
		this.editorToActivate = editor;
	}
}
