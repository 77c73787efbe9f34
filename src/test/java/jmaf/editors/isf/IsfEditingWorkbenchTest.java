/*
 * Drives the ISF editor's actions inside the workbench. These are the new-file dialog, cell
 * editing in edit mode, adding an example, the attribute wizards and dialogs, and saving through
 * the text editor. Each test queues onDialogs handlers before running an action, because the
 * action opens the dialogs itself. Results are checked in the table, in the container and in the
 * saved file. EditModeAction.checked is static state shared by all tests; closeEditors resets it
 * and closes editors without saving after each test.
 */
package jmaf.editors.isf;

import static jmaf.WorkbenchTests.all;
import static jmaf.WorkbenchTests.call;
import static jmaf.WorkbenchTests.console;
import static jmaf.WorkbenchTests.copy;
import static jmaf.WorkbenchTests.field;
import static jmaf.WorkbenchTests.onDialogs;
import static jmaf.WorkbenchTests.open;
import static jmaf.WorkbenchTests.page;
import static jmaf.WorkbenchTests.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import jmaf.actions.EditModeAction;
import jmaf.actions.NewIsfFileAction;
import jmaf.core.MigrationTools;
import jmaf.editors.isf.actions.NewExampleAction;
import jmaf.editors.isf.actions.attributes.CustomizeAttributesDelegate;
import jmaf.editors.isf.actions.attributes.NewAttributeDelegate;
import jmaf.editors.isf.actions.attributes.RemoveAttributeDelegate;
import jmaf.editors.isf.actions.attributes.SelectActiveAttributesDelegate;
import jmaf.editors.isf.text.IsfTextEditor;
import jmaf.preferences.JmafPreferenceConstants;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;

public class IsfEditingWorkbenchTest {

	@AfterEach
	public void closeEditors() {
		page().closeAllEditors(false);
		// The flag is static, so a true value would carry into the next test's canEdit check.
		EditModeAction.checked = false;
	}

	static String cell(ISFEditor editor, int row, int column) {
		// Table columns sit one to the right of the container fields: column 2 shows field 1, and
		// column 4 shows field 3.
		return editor.getTableViewer().getTable().getItem(row).getText(column);
	}

	/** Names the new attribute on the first wizard page, and goes on to the position page. */
	static void nameAttribute(org.eclipse.jface.window.Window wizard, String name) {
		// The first Text is the attribute name; "Next >" leads to the page that sets its position.
		all(wizard.getShell(), Text.class).get(0).setText(name);
		press(wizard.getShell(), "Next >");
	}

	@Test
	public void newFileDialogChecksItsInputThenWritesAndOpensTheFile(@TempDir Path dir) throws Exception {
		copy("students.isf", dir);
		List<String> messages = new ArrayList<String>();
		// The first handler scripts the new-file dialog, and the second the attribute wizard that
		// its "Add" button opens.
		List<Throwable> errors = onDialogs(dialog -> {
			Text path = all(dialog.getShell(), Text.class).get(0);
			// A path is set while no attribute exists yet, so the first message is about adding an
			// attribute.
			path.setText(dir.toString());
			messages.add(((TitleAreaDialog) dialog).getMessage());
			// After "Add" the wizard creates Age, so the messages that follow concern only the
			// path: empty, a directory, an existing file, then a wrong extension.
			press(dialog.getShell(), "Add");
			path.setText("");
			messages.add(((TitleAreaDialog) dialog).getMessage());
			for (String name : new String[] { dir.toString(), dir.resolve("students.isf").toString(), dir.resolve("new.txt").toString() }) {
				path.setText(name);
				messages.add(((TitleAreaDialog) dialog).getMessage());
			}
			path.setText(dir.resolve("new.isf").toString());
			press(dialog.getShell(), "OK");
		}, wizard -> {
			nameAttribute(wizard, "Age");
			press(wizard.getShell(), "Finish");
		});
		new NewIsfFileAction(PlatformUI.getWorkbench().getActiveWorkbenchWindow()).run();
		assertEquals("[]", errors.toString());
		assertEquals("[Add at least one attribute, File name cannot be empty, '" + dir + "' is a directory, File 'students.isf' already exist., File should have .isf extension.]",
				messages.toString());
		MemoryContainer written = MigrationTools.loadISFIntoMemoryContainer(dir.resolve("new.isf").toString());
		assertEquals("Age", written.getAttribute(0).getName());
		assertTrue(written.getFileInfo().author.length() > 0);
		assertEquals(dir.resolve("new.isf").toFile(), ((ISFEditor) page().getActiveEditor()).getFile());
	}

	@Test
	public void editModeCellEditsRefuseAWrongValueAndTheSavedFileLoadsBack(@TempDir Path dir) throws Exception {
		ISFEditor editor = (ISFEditor) open(copy("students.isf", dir));
		// The column's EditingSupport is reached through the viewer's data key, and its protected
		// methods are called by reflection.
		ViewerColumn age = (ViewerColumn) editor.getTableViewer().getTable().getColumn(2).getData("org.eclipse.jface.columnViewer");
		EditingSupport support = (EditingSupport) call(age, ViewerColumn.class, "getEditingSupport");
		Object row = editor.getTableViewer().getElementAt(0);
		// Cells stay read-only until edit mode is on.
		assertFalse((Boolean) call(support, EditingSupport.class, "canEdit", row));
		EditModeAction.checked = true;
		assertTrue((Boolean) call(support, EditingSupport.class, "canEdit", row));
		// "thirty" is not an integer, so the value is refused: the cell still shows 30 and the
		// editor stays clean.
		call(support, support.getClass(), "setValue", row, "thirty");
		assertEquals("30", cell(editor, 0, 2));
		assertFalse(editor.isDirty());
		call(support, support.getClass(), "setValue", row, "31");
		assertEquals("31", cell(editor, 0, 2));
		assertTrue(editor.isDirty());
		editor.doSave(null);
		assertFalse(editor.isDirty());
		// Table column 2 is field 1 in the saved file.
		assertEquals("31", MigrationTools.loadISFIntoMemoryContainer(editor.getFile().getPath()).getExample(0).getField(1).toString());
	}

	@Test
	public void addNewExampleAppendsASelectedRowAndSwitchesEditModeOn(@TempDir Path dir) throws Exception {
		ISFEditor editor = (ISFEditor) open(copy("students.isf", dir));
		// The new example becomes the fourth row and is selected; edit mode is switched on and its
		// values start unknown.
		new NewExampleAction(editor, editor.getComposite()).run();
		assertEquals(4, editor.getTableViewer().getTable().getItemCount());
		assertEquals(editor.getComposite().getLastExample(), ((IStructuredSelection) editor.getTableViewer().getSelection()).getFirstElement());
		assertTrue(EditModeAction.checked);
		assertTrue(editor.isDirty());
		assertEquals("?", cell(editor, 3, 4));
		editor.doSave(null);
		MemoryContainer saved = MigrationTools.loadISFIntoMemoryContainer(editor.getFile().getPath());
		assertEquals(4, saved.size());
		assertEquals("?", saved.getExample(3).getField(3).toString());
	}

	@Test
	public void newAttributeGoesToItsPositionWithTheValueThePreferenceSays(@TempDir Path dir) throws Exception {
		ISFEditor editor = (ISFEditor) open(copy("students.isf", dir));
		NewAttributeDelegate delegate = new NewAttributeDelegate();
		delegate.setActiveEditor(null, editor);
		// The preference is read when the attribute is added, so it is set before each run: the
		// initial-value setting gives "0", the unknown setting "?".
		new ConfigurationScope().getNode(JmafPreferenceConstants.SCOPE).put(JmafPreferenceConstants.NEW_ATTRIBUTE_INITIAL_VALUE, JmafPreferenceConstants.NEW_ATTRIBUTE_VALUE_INITIAL);
		onDialogs(wizard -> {
			nameAttribute(wizard, "First");
			Spinner spinner = all(wizard.getShell(), Spinner.class).get(0);
			// setSelection does not send SWT events, so the listener is notified by hand to make
			// the wizard take the position; 1 places First second.
			spinner.setSelection(1);
			spinner.notifyListeners(SWT.Selection, new Event());
			press(wizard.getShell(), "Finish");
		});
		delegate.run(null);
		new ConfigurationScope().getNode(JmafPreferenceConstants.SCOPE).put(JmafPreferenceConstants.NEW_ATTRIBUTE_INITIAL_VALUE, JmafPreferenceConstants.NEW_ATTRIBUTE_VALUE_UNKNOWN);
		onDialogs(wizard -> {
			nameAttribute(wizard, "Last");
			Spinner spinner = all(wizard.getShell(), Spinner.class).get(0);
			// With six attributes by now, position 6 places Last at the end.
			spinner.setSelection(6);
			spinner.notifyListeners(SWT.Selection, new Event());
			press(wizard.getShell(), "Finish");
		});
		delegate.run(null);
		MemoryContainer container = editor.getContainer();
		assertEquals("Math First Age Income Note Overall Last", names(container));
		// Row 0: column 2 is First with its initial "0", column 7 is Last with "?".
		assertEquals("0", cell(editor, 0, 2));
		assertEquals("?", cell(editor, 0, 7));
	}

	static String names(MemoryContainer container) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < container.getAttrCount(); i++) {
			names.append(i > 0 ? " " : "").append(container.getAttribute(i).getName());
		}
		return names.toString();
	}

	@Test
	public void removedAndDeactivatedAttributesReachTheTableAndTheFile(@TempDir Path dir) throws Exception {
		ISFEditor editor = (ISFEditor) open(copy("students.isf", dir));
		onDialogs(dialog -> {
			org.eclipse.swt.widgets.List list = all(dialog.getShell(), org.eclipse.swt.widgets.List.class).get(0);
			// Index 3 is Note in the order Math, Age, Income, Note, Overall.
			list.select(3);
			list.notifyListeners(SWT.Selection, new Event());
			press(dialog.getShell(), "OK");
		});
		RemoveAttributeDelegate remove = new RemoveAttributeDelegate();
		remove.setActiveEditor(null, editor);
		remove.run(null);
		onDialogs(dialog -> {
			org.eclipse.swt.widgets.List active = all(dialog.getShell(), org.eclipse.swt.widgets.List.class).get(0);
			// Moving Age with ">" out of the active list makes it inactive.
			active.select(active.indexOf("Age"));
			active.notifyListeners(SWT.Selection, new Event());
			press(dialog.getShell(), ">");
			press(dialog.getShell(), "OK");
		});
		SelectActiveAttributesDelegate select = new SelectActiveAttributesDelegate();
		select.setActiveEditor(null, editor);
		select.run(null);
		assertEquals("Math Age Income Overall", names(editor.getContainer()));
		// An inactive attribute keeps its column, and the header marks it as inactive.
		assertEquals("Age (cost) - inactive", editor.getTableViewer().getTable().getColumn(2).getText());
		editor.doSave(null);
		String text = new String(Files.readAllBytes(editor.getFile().toPath()));
		// The saved file still declares Age and no longer mentions Note.
		assertTrue(text.contains("- Age: (integer)") && !text.contains("Note"), text);
	}

	/**
	 * Selection events are sent by hand because setSelection on a Table does not send them.
	 */
	static void select(Table table, int row) {
		table.setSelection(row);
		table.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void customizedNameReachesTheTableButARepeatedNameIsNotKept(@TempDir Path dir) throws Exception {
		ISFEditor editor = (ISFEditor) open(copy("students.isf", dir));
		List<Throwable> errors = onDialogs(dialog -> {
			Table table = all(dialog.getShell(), Table.class).get(0);
			Text name = all(dialog.getShell(), Text.class).get(0);
			// Row 1 (Age) is renamed to Years, then to Math, which repeats an existing name;
			// moving to row 2 and pressing OK keeps Years.
			select(table, 1);
			name.setText("Years");
			name.setText("Math");
			select(table, 2);
			press(dialog.getShell(), "OK");
		});
		CustomizeAttributesDelegate customize = new CustomizeAttributesDelegate();
		customize.setActiveEditor(null, editor);
		customize.run(null);
		assertEquals("[]", errors.toString());
		assertEquals("Math Years Income Note Overall", names(editor.getContainer()));
	}

	@Test
	public void savingTheIsfTextParsesItAndTellsTheResult(@TempDir Path dir) throws Exception {
		File file = copy("students.isf", dir);
		jmaf.actions.OpenAction open = new jmaf.actions.OpenAction(file);
		// setAlternative opens the file in the ISF text editor instead of the table editor.
		open.setAlternative();
		open.run();
		IsfTextEditor editor = (IsfTextEditor) page().getActiveEditor();
		// Invalid text is saved first to log a parsing error; then the original text is saved, so
		// the console ends with the success line.
		editor.getDocumentProvider().getDocument(editor.getEditorInput()).set("**EXAMPLES\n1 2\n");
		editor.doSave(null);
		editor.getDocumentProvider().getDocument(editor.getEditorInput()).set(new String(Files.readAllBytes(new File("src/test/resources/students.isf").toPath())));
		editor.doSave(null);
		String console = console("parsed sucessfuly.");
		assertTrue(console.contains("Error occured while parsing file 'students.isf'."), console);
		assertTrue(console.endsWith("File 'students.isf' parsed sucessfuly." + System.lineSeparator()), console);
	}
}
