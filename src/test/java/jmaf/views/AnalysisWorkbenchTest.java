/*
 * Runs the analysis actions of an ISF editor on inconsistent.isf in the workbench. It covers
 * classical and monotonic unions under the consistency-level preference, the dominating and
 * dominated sets of a selected example, and the reducts view with activation of a reduct. Each
 * delegate gets the editor through setActiveEditor and chooses what to compute from the id of the
 * action passed to run, which action() builds. reset runs after every test, closing editors and
 * storing the consistency level 1 again, since the unions test changes it.
 */
package jmaf.views;

import static jmaf.WorkbenchTests.copy;
import static jmaf.WorkbenchTests.field;
import static jmaf.WorkbenchTests.onDialogs;
import static jmaf.WorkbenchTests.open;
import static jmaf.WorkbenchTests.page;
import static jmaf.WorkbenchTests.press;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import jmaf.editors.isf.ISFEditor;
import jmaf.editors.isf.MemoryContainerEditorComposite;
import jmaf.editors.isf.actions.CalculateUnionsDelegate;
import jmaf.editors.isf.actions.DominatingActionDelegate;
import jmaf.editors.isf.actions.ReductDelegate;
import jmaf.preferences.JmafPreferenceConstants;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * On the table of UnionsTest, where a3 repeats a1: the reducts are {a1, a2} and {a2, a3}, since
 * a2 alone or a1 with a3 leave more examples in the boundaries (see UnionsTest).
 */
public class AnalysisWorkbenchTest {

	@AfterEach
	public void reset() {
		page().closeAllEditors(false);
		new ConfigurationScope().getNode(JmafPreferenceConstants.SCOPE).put(JmafPreferenceConstants.CONSISTENCY_LEVEL, "1");
	}

	static Action action(String id) {
		// Action is abstract, so an empty subclass is enough to carry the id.
		Action action = new Action() {
		};
		action.setId(id);
		return action;
	}

	/**
	 * Top-level rows give columns 0, 1 and 2 and their children columns 0 and 2, each ending in ";
	 * ", as in "Lower 1; ".
	 */
	static String rows(Tree tree) {
		StringBuilder text = new StringBuilder();
		for (TreeItem item : tree.getItems()) {
			text.append(item.getText(0)).append(" ").append(item.getText(1)).append(" ").append(item.getText(2)).append("; ");
			for (TreeItem child : item.getItems()) {
				text.append(child.getText(0)).append(" ").append(child.getText(2)).append("; ");
			}
		}
		return text.toString();
	}

	@Test
	public void unionsOfTheEditorsTableFollowTheConsistencyLevel(@TempDir Path dir) throws Exception {
		ISFEditor editor = (ISFEditor) open(copy("inconsistent.isf", dir));
		CalculateUnionsDelegate delegate = new CalculateUnionsDelegate();
		delegate.setActiveEditor(null, editor);
		delegate.run(action("jmaf.isf.unions"));
		StandardUnionsView view = (StandardUnionsView) page().findView(StandardUnionsView.ID);
		// The greedy pattern drops all text before At least good; at level 1 it has accuracy 0.33,
		// lower 1, upper 3 and boundary 2, as in UnionsTest.
		assertEquals("At least good 0.33 2; Lower 1; Upper 3; Boundary 2; ", rows((Tree) field(view, "tree")).replaceAll("^.*(At least good)", "$1"));
		// The level is stored before the monotonic run so that run computes with 0.6.
		new ConfigurationScope().getNode(JmafPreferenceConstants.SCOPE).put(JmafPreferenceConstants.CONSISTENCY_LEVEL, "0.6");
		delegate.run(action(CalculateUnionsDelegate.MONOTONIC_ID));
		view = (StandardUnionsView) page().findView(MonotonicUnionsView.ID);
		// At 0.6 the monotonic lower approximation of At least good grows to 2 examples and the
		// boundary shrinks to 1, so the quality rises to 0.8.
		assertEquals("Quality of approximation: 0.8", ((org.eclipse.swt.widgets.Label) field(view, "label")).getText());
		assertEquals("At least good 0.67 2; Lower 2; Upper 3; Boundary 1; ", rows((Tree) field(view, "tree")).replaceAll("^.*(At least good)", "$1"));
	}

	static String numbersInView(String id) throws Exception {
		// The view's table sits in its private composite field; columns 1 and 2 hold a1 and a2, so
		// e3 (2,2) reads 22.
		MemoryContainerEditorComposite composite = (MemoryContainerEditorComposite) field(page().findView(id), "composite");
		Table table = composite.getTableViewer().getTable();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < table.getItemCount(); i++) {
			text.append(table.getItem(i).getText(1)).append(table.getItem(i).getText(2)).append(" ");
		}
		return text.toString().trim();
	}

	@Test
	public void dominatingAndDominatedSetsOfTheSelectedExample(@TempDir Path dir) throws Exception {
		ISFEditor editor = (ISFEditor) open(copy("inconsistent.isf", dir));
		DominatingActionDelegate delegate = new DominatingActionDelegate();
		delegate.setActiveEditor(null, editor);
		// With no example selected, the action shows a dialog, which is closed with OK, and opens
		// no view; the handler must raise no error.
		List<Throwable> errors = onDialogs(dialog -> press(dialog.getShell(), "OK"));
		delegate.run(action("jmaf.isf.dominating"));
		assertEquals("[]", errors.toString());
		assertEquals(null, page().findView(DominatingView.ID));
		// Element 2 of the editor's table is e3.
		editor.getTableViewer().setSelection(new StructuredSelection(editor.getTableViewer().getElementAt(2)));
		delegate.run(action("jmaf.isf.dominating"));
		// e3 (2,2): dominated by e2 (2,2), itself and e4 (3,3); it dominates e1 (1,1), e2 and itself
		assertEquals("22 22 33", numbersInView(DominatingView.ID));
		assertEquals("P-Dominating Set of Example 3", page().findView(DominatingView.ID).getTitle());
		delegate.run(action(DominatingActionDelegate.DOMINATED_ID));
		assertEquals("11 22 22", numbersInView(DominatedView.ID));
	}

	@Test
	public void reductsCoreAndActivatingAReduct(@TempDir Path dir) throws Exception {
		ISFEditor editor = (ISFEditor) open(copy("inconsistent.isf", dir));
		ReductDelegate delegate = new ReductDelegate();
		delegate.setActiveEditor(null, editor);
		// All reducts gives the core a2 and the reducts {a1, a2} and {a2, a3}; the single-reduct
		// action then keeps only {a2, a3}.
		delegate.run(action(ReductDelegate.ALL_REDUCTS_ID));
		ReductsView view = (ReductsView) page().findView(ReductsView.ID);
		assertEquals("Core 1 a2; Reducts 2 ; Reduct 1 a1, a2; Reduct 2 a2, a3; ", rows(view.getTree()));
		delegate.run(action("jmaf.isf.reduct"));
		assertEquals("Core 1 a2; Reducts 1 ; Reduct 1 a2, a3; ", rows(view.getTree()));

		// Item 1 is the Reducts node, and its first child is the one reduct listed, {a2, a3}.
		view.getTree().setSelection(view.getTree().getItem(1).getItem(0));
		ActivateReduct activate = new ActivateReduct();
		activate.init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		onDialogs(dialog -> press(dialog.getShell(), "OK"));
		activate.run(null);
		// Activating {a2, a3} marks a1 inactive in the editor's column header while a2 and a3 keep
		// their plain headers.
		assertEquals("a1 (gain) - inactive a2 (gain) a3 (gain)", editor.getTableViewer().getTable().getColumn(1).getText() + " "
				+ editor.getTableViewer().getTable().getColumn(2).getText() + " " + editor.getTableViewer().getTable().getColumn(4).getText());
	}
}
