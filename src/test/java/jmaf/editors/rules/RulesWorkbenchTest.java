/*
 * Drives the rules editors in a running workbench on copies of inconsistent.rules and
 * inconsistent.isf made by rules(). The tests check header-click sorting, the console report of a
 * fatal parse error, and the text editor with the visualizer and a console link. They also cover
 * the statistics, coverage and open-data actions for a selected rule, and reclassification of the
 * data file. closeEditors runs after every test, so each test starts on a page without editors.
 */
package jmaf.editors.rules;

import static jmaf.WorkbenchTests.all;
import static jmaf.WorkbenchTests.console;
import static jmaf.WorkbenchTests.copy;
import static jmaf.WorkbenchTests.field;
import static jmaf.WorkbenchTests.labels;
import static jmaf.WorkbenchTests.onDialogs;
import static jmaf.WorkbenchTests.open;
import static jmaf.WorkbenchTests.page;
import static jmaf.WorkbenchTests.press;
import static jmaf.WorkbenchTests.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import jmaf.actions.OpenAction;
import jmaf.actions.OpenCoverageView;
import jmaf.actions.OpenDataActionDelegate;
import jmaf.actions.OpenStatisticsAction;
import jmaf.core.Tools;
import jmaf.editors.isf.ISFEditor;
import jmaf.editors.isf.MemoryContainerEditorComposite;
import jmaf.views.CoverageView;
import jmaf.views.StatisticsView;
import jmaf.views.VisualizerView;
import jmaf.views.classification.ClassificationView;
import jmaf.views.classification.ReclassifyExampleFromFileDelegate;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.console.IHyperlink;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * On inconsistent.rules, whose rules cover e1 (1,1) bad, e2 (2,2) medium, e3 (2,2) good, e4
 * (3,3) good, e5 (3,1) medium: rule 2 (a1 >= 2) => (d >= medium) covers e2..e5.
 */
public class RulesWorkbenchTest {

	/**
	 * Closing without saving leaves the temporary copies as the test left them and keeps one
	 * test's editors from being active in the next.
	 */
	@AfterEach
	public void closeEditors() {
		page().closeAllEditors(false);
	}

	/** A copy of the rules and data files whose rules name the copy's folder. */
	static File rules(Path dir) throws Exception {
		// The data file is copied beside the rules so that the paths rewritten into the rules name
		// an existing file.
		copy("inconsistent.isf", dir);
		File rules = copy("inconsistent.rules", dir);
		// Every src/test/resources in the rules text becomes the temporary folder, so actions that
		// follow the rules to their data reach the copy, as the open-data assertion later checks.
		Files.write(rules.toPath(), new String(Files.readAllBytes(rules.toPath())).replace("src/test/resources", dir.toString()).getBytes());
		return rules;
	}

	static Table table(RulesTableEditor editor) throws Exception {
		return ((RulesTable) field(editor, "rulesTable")).getTable();
	}

	/**
	 * Joins one column's cells in display order, so after a sort the string shows the new order,
	 * e.g. 1 4 1 2.
	 */
	static String column(Table table, int column) {
		StringBuilder text = new StringBuilder();
		for (TableItem item : table.getItems()) {
			text.append(item.getText(column)).append(" ");
		}
		return text.toString().trim();
	}

	@Test
	public void rulesTableSortsByAClickedColumn(@TempDir Path dir) throws Exception {
		RulesTableEditor editor = (RulesTableEditor) open(rules(dir));
		assertEquals("Number of rules: 4", editor.getContentDescription());
		Table table = table(editor);
		assertEquals("1 4 1 2", column(table, 5));
		// A Selection event on the column stands in for a header click: the first click sorts
		// descending and the second ascending. The third restores file order, which is checked
		// through the rule numbers in column 0.
		table.getColumn(5).notifyListeners(SWT.Selection, null);
		assertEquals("4 2 1 1", column(table, 5));
		table.getColumn(5).notifyListeners(SWT.Selection, null);
		assertEquals("1 1 2 4", column(table, 5));
		table.getColumn(5).notifyListeners(SWT.Selection, null);
		assertEquals("1 2 3 4", column(table, 0));
	}

	@Test
	public void fileWithAFatalErrorDoesNotOpenAndItsMessagesAreOnTheConsole(@TempDir Path dir) throws Exception {
		File rules = rules(dir);
		Files.write(rules.toPath(), new String(Files.readAllBytes(rules.toPath())).replace("**RULES", "").getBytes());
		open(rules);
		// Passes only when no RulesTableEditor became active, so the file must not have opened in
		// the table editor.
		assertEquals(0, page().getEditorReferences().length > 0 && page().getActiveEditor() instanceof RulesTableEditor ? 1 : 0);
		String expected = "inconsistent.rules: Fatal error: Line 0: There is no [RULES] section";
		assertTrue(console(expected).contains(expected));
	}

	@Test
	public void textEditorFillsTheVisualizerAndTheLogLinksToTheProblem(@TempDir Path dir) throws Exception {
		File rules = rules(dir);
		// Rule 3 now names a9, an attribute the data lacks, so loading reports an unknown
		// attribute.
		Files.write(rules.toPath(), new String(Files.readAllBytes(rules.toPath())).replace("3: (a1 <= 1)", "3: (a9 <= 1)").getBytes());
		OpenAction action = new OpenAction(rules);
		// setAlternative makes the action open the text editor instead of the table editor, which
		// the following cast requires.
		action.setAlternative();
		action.run();
		RulesTextEditor editor = (RulesTextEditor) page().getActiveEditor();
		VisualizerView visualizer = null;
		for (IViewReference reference : page().getViewReferences()) {
			if (reference.getPart(false) instanceof VisualizerView) {
				visualizer = (VisualizerView) reference.getPart(false);
			}
		}
		assertEquals(3, all(visualizer.getComposite(), Table.class).get(0).getItemCount());
		console("Unknown attribute 'a9'");
		// The console's hyperlinks may appear after its text, so the test polls until one exists
		// instead of reading them at once.
		waitFor(() -> Tools.getCurrentConsole().getHyperlinks().length > 0);
		IHyperlink[] links = Tools.getCurrentConsole().getHyperlinks();
		// The last link is the newest, the one for the a9 message; activating it moves the
		// editor's selection.
		links[links.length - 1].linkActivated();
		// The selection must start at the first a9 in the document, the changed condition of rule
		// 3.
		assertEquals(editor.getDocumentProvider().getDocument(editor.getEditorInput()).get().indexOf("a9"), ((org.eclipse.jface.text.ITextSelection) editor.getSelectionProvider().getSelection()).getOffset());
	}

	@Test
	public void statisticsAndCoverageOfTheSelectedRuleAndItsDataFile(@TempDir Path dir) throws Exception {
		RulesTableEditor editor = (RulesTableEditor) open(rules(dir));
		// Row 1 is rule 2. setSelection fires no SWT event, so the Selection notification is sent
		// by hand for the editor to take up the rule.
		table(editor).setSelection(1);
		table(editor).notifyListeners(SWT.Selection, new Event());
		OpenStatisticsAction statistics = new OpenStatisticsAction();
		statistics.setActiveEditor(null, editor);
		statistics.run(null);
		StatisticsView view = (StatisticsView) page().findView(StatisticsView.ID);
		List<String> texts = new ArrayList<String>();
		for (StyledText text : all((Composite) field(view, "parent"), StyledText.class)) {
			texts.add(text.getText());
		}
		assertTrue(texts.toString().contains("Support:, 4, SupportingExamples:, 2-5"), texts.toString());

		OpenCoverageView coverage = new OpenCoverageView();
		coverage.setActiveEditor(null, editor);
		coverage.run(null);
		CoverageView coverageView = (CoverageView) page().findView("foremka3.views.coverage");
		assertEquals("Coverage of Rule 2", coverageView.getPartName());
		Table covered = all((Composite) field(coverageView, "parent"), Table.class).get(0);
		assertEquals("2 3 4 5", column(covered, 0));
		// the view keeps to its editor while the action serves another one
		RulesTableEditor second = (RulesTableEditor) open(rules(Files.createDirectory(dir.resolve("second"))));
		table(second).setSelection(2);
		coverage.setActiveEditor(null, second);
		table(editor).setSelection(0);
		// The action now serves the second editor, yet a selection change in the first must still
		// retitle the coverage view to Rule 1.
		table(editor).notifyListeners(SWT.Selection, new Event());
		assertEquals("Coverage of Rule 1", coverageView.getPartName());
		coverage.setActiveEditor(null, editor);

		OpenDataActionDelegate data = new OpenDataActionDelegate();
		data.setActiveEditor(null, editor);
		data.run(null);
		assertEquals(new File(dir.toFile(), "inconsistent.isf"), ((ISFEditor) page().getActiveEditor()).getFile());

		// With the data file gone, coverage cannot load the examples; exactly one dialog titled
		// Error must appear, which the handler records and closes.
		new File(dir.toFile(), "inconsistent.isf").delete();
		List<String> messages = new ArrayList<String>();
		onDialogs(dialog -> {
			messages.add(((MessageDialog) dialog).getShell().getText());
			press(dialog.getShell(), "OK");
		});
		coverage.run(null);
		assertEquals("[Error]", messages.toString());
	}

	@Test
	public void reclassifyingTheDataFileCountsTheResults(@TempDir Path dir) throws Exception {
		RulesTableEditor editor = (RulesTableEditor) open(rules(dir));
		ReclassifyExampleFromFileDelegate reclassify = new ReclassifyExampleFromFileDelegate();
		reclassify.setActiveEditor(null, editor);
		onDialogs(dialog -> press(dialog.getShell(), "OK"));
		reclassify.run(null);
		ClassificationView view = (ClassificationView) page().findView("foremka3.views.classifyView");
		String labels = labels((Composite) field(view, "parent"));
		// e1 at most bad, e4 at least good, e5 closed at medium; e2 and e3 only at least medium
		assertTrue(labels.contains("Tested Examples: 5, , Correct: 3 (60%), Incorrect: 0 (0%), Unclassified: 2 (40%)"), labels);
	}
}
