/*
 * Checks the explorer view on a fresh temporary workspace: tree order, double-click, the extension
 * filter, refresh, deletion from the context menu, splitting a data file and the general
 * preference page. workspace() builds the folder sub with inner.isf, a copy of students.isf and
 * empty files. It then points the static ExplorerView.workspace and the view's input at that
 * folder and takes the tree viewer from the private explorer field. Tests that change shared
 * static state, the filter map or the number format, put it back themselves.
 */
package jmaf.views;

import static jmaf.WorkbenchTests.all;
import static jmaf.WorkbenchTests.call;
import static jmaf.WorkbenchTests.copy;
import static jmaf.WorkbenchTests.field;
import static jmaf.WorkbenchTests.onDialogs;
import static jmaf.WorkbenchTests.open;
import static jmaf.WorkbenchTests.page;
import static jmaf.WorkbenchTests.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jmaf.actions.RefreshWorkspaceAction;
import jmaf.actions.SplitFileAction;
import jmaf.core.MessageFormatUtils;
import jmaf.core.MigrationTools;
import jmaf.editors.isf.ISFEditor;
import jmaf.preferences.PreferencesWrapper;
import jmaf.views.filters.ConfigureFilterDialog;
import jmaf.views.filters.FilterExplorerViewAction;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * On a workspace holding the folder sub (with inner.isf), c.rules, a.isf, b.xls and d.txt.
 */
public class ExplorerWorkbenchTest {
	/**
	 * JUnit injects a new directory for each test, so files made by one test never appear in
	 * another.
	 */
	@TempDir
	Path dir;
	ExplorerView view;
	TreeViewer viewer;

	@BeforeEach
	public void workspace() throws Exception {
		Files.createDirectory(dir.resolve("sub"));
		Files.copy(new File("src/test/resources/students.isf").toPath(), dir.resolve("sub/inner.isf"));
		// These files stay empty; only their names and extensions matter to the tree.
		for (String name : new String[] { "c.rules", "b.xls", "d.txt" }) {
			Files.createFile(dir.resolve(name));
		}
		Files.copy(new File("src/test/resources/students.isf").toPath(), dir.resolve("a.isf"));
		view = (ExplorerView) page().showView(ExplorerView.ID);
		ExplorerView.workspace = new DocumentFile(dir.toFile());
		view.setViewerInput(ExplorerView.workspace);
		viewer = (TreeViewer) field(view, "explorer");
	}

	@AfterEach
	public void closeEditors() {
		page().closeAllEditors(false);
	}

	String rootItems() {
		StringBuilder names = new StringBuilder();
		for (TreeItem item : viewer.getTree().getItems()) {
			names.append(names.length() > 0 ? " " : "").append(item.getText());
		}
		return names.toString();
	}

	/** Selects the file as a click does, which also makes its context menu. */
	void select(File file) {
		viewer.setSelection(new StructuredSelection(new DocumentFile(file)), true);
		// setSelection sends no SWT event, so a Selection event is sent for the listeners that
		// react to a click.
		viewer.getTree().notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void treeShowsFoldersFirstThenFilesByKindAndDoubleClickOpensOrExpands() throws Exception {
		// Folders come first, then files grouped by kind (rules, isf, xls, txt) rather than
		// alphabetically, so c.rules precedes a.isf.
		assertEquals("sub c.rules a.isf b.xls d.txt", rootItems());
		select(dir.resolve("a.isf").toFile());
		// fireDoubleClick is protected in StructuredViewer, so it is invoked reflectively with the
		// current selection.
		call(viewer, StructuredViewer.class, "fireDoubleClick", new DoubleClickEvent(viewer, viewer.getSelection()));
		assertEquals(dir.resolve("a.isf").toFile(), ((ISFEditor) page().getActiveEditor()).getFile());
		select(dir.resolve("sub").toFile());
		call(viewer, StructuredViewer.class, "fireDoubleClick", new DoubleClickEvent(viewer, viewer.getSelection()));
		// Double-clicking a folder expands it instead of opening an editor; item 0 is sub.
		assertTrue(viewer.getTree().getItem(0).getExpanded());
	}

	@Test
	public void filterShowsOnlyCheckedExtensionsAndFolders() {
		Map.Entry<String[], Boolean> isf = null;
		// The filter map is static, so the isf entry is found by the second element of its key and
		// restored in finally.
		for (Map.Entry<String[], Boolean> entry : ConfigureFilterDialog.map.entrySet()) {
			if (entry.getKey()[1].equals("isf")) {
				isf = entry;
			}
		}
		isf.setValue(false);
		try {
			new FilterExplorerViewAction().run(null);
			assertEquals("sub c.rules b.xls d.txt", rootItems());
			// A second run with the unchanged map shows a.isf again, so the action switches the
			// filter on and off.
			new FilterExplorerViewAction().run(null);
			assertEquals("sub c.rules a.isf b.xls d.txt", rootItems());
		} finally {
			isf.setValue(true);
		}
	}

	@Test
	public void refreshShowsNewFilesAndKeepsExpandedFoldersAndTheSelection() throws Exception {
		viewer.expandToLevel(new DocumentFile(dir.resolve("sub").toFile()), 1);
		select(dir.resolve("sub/inner.isf").toFile());
		Files.createFile(dir.resolve("e.csv"));
		new RefreshWorkspaceAction().run();
		// e.csv lands between b.xls and d.txt by kind, and the expanded folder and the selection
		// outlast the refresh.
		assertEquals("sub c.rules a.isf b.xls e.csv d.txt", rootItems());
		assertTrue(viewer.getTree().getItem(0).getExpanded());
		assertEquals("inner.isf", viewer.getTree().getSelection()[0].getText());
	}

	@Test
	public void deleteAsksAndClosesTheEditorOfTheFile() {
		File a = dir.resolve("a.isf").toFile();
		open(a);
		select(a);
		List<String> titles = new ArrayList<String>();
		onDialogs(dialog -> {
			titles.add(dialog.getShell().getText());
			press(dialog.getShell(), "OK");
		});
		// The Delete item exists because select has already built the context menu.
		for (MenuItem item : viewer.getTree().getMenu().getItems()) {
			if (item.getText().equals("Delete")) {
				item.notifyListeners(SWT.Selection, new Event());
			}
		}
		assertEquals("[Delete file]", titles.toString());
		assertFalse(a.exists());
		// Deleting the file also closed its editor, so no editor remains active.
		assertNull(page().getActiveEditor());
	}

	@Test
	public void splitWritesTheLearningAndTestFilesByTheGivenShare() throws Exception {
		File students = copy("students.isf", dir.resolve("sub"));
		onDialogs(dialog -> {
			// The first text field of the split dialog takes the share in percent.
			all(dialog.getShell(), Text.class).get(0).setText("50");
			press(dialog.getShell(), "OK");
		});
		new SplitFileAction(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), students).run();
		// 50 % of 3 examples, spread over the file: the second goes to learning, the others to test
		assertEquals("[medium, 45, ?, y, medium]", MigrationTools.loadISFIntoMemoryContainer(dir.resolve("sub/students_l.isf").toString()).getExample(0).toString());
		assertEquals(2, MigrationTools.loadISFIntoMemoryContainer(dir.resolve("sub/students_t.isf").toString()).size());
	}

	@Test
	public void preferencePageRefusesALevelOutsideTheRangeAndStoresTheDigitsThatNumbersFollow() {
		// Opening without blocking lets the test fill in the page; the page id selects the general
		// preferences.
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "jmaf.preferences.general", null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		PreferencePage page = (PreferencePage) dialog.getSelectedPage();
		Text level = all((org.eclipse.swt.widgets.Composite) page.getControl(), Text.class).get(0);
		List<String> errors = new ArrayList<String>();
		for (String value : new String[] { "0", "abc", "1.5", "0.7" }) {
			level.setText(value);
			// Validation runs on KeyUp, so each value is followed by that event before isValid is
			// read.
			level.notifyListeners(SWT.KeyUp, new Event());
			errors.add(page.isValid() ? null : page.getErrorMessage());
		}
		// 0 and 1.5 fall outside (0, 1], abc is not a number, and 0.7 is accepted with no message.
		assertEquals("[Consistency level value must be in (0, 1] range., Invalid value of Consistency level. It must be a number., "
				+ "Consistency level value must be in (0, 1] range., null]", errors.toString());
		Combo digits = all((org.eclipse.swt.widgets.Composite) page.getControl(), Combo.class).get(0);
		digits.select(1);
		digits.notifyListeners(SWT.Selection, new Event());
		// After index 1 of the digits combo is stored, 1/3 formats as 0.3333, with four decimals.
		page.performOk();
		dialog.close();
		assertEquals(0.7f, PreferencesWrapper.getInstance().getConsistencyLevel());
		assertEquals("0.3333", MessageFormatUtils.parseDouble(1.0 / 3));
		// Stores 1 under the General node's stringPreference and sets the formatter to two
		// decimals, so later tests do not inherit four.
		new org.eclipse.core.runtime.preferences.ConfigurationScope().getNode("General").put("stringPreference", "1");
		MessageFormatUtils.setDecimalDigits(2);
	}
}
