/*
 * Checks inside the running workbench that the explorer lists a folder's entries with folders
 * first. It also checks that an .isf file and a .rules file each open in their own editor with the
 * expected number of rows. Editors left open by one test are closed by closeEditors, so the next
 * test starts on an empty page.
 */
package jmaf;

import static jmaf.WorkbenchTests.open;
import static jmaf.WorkbenchTests.page;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import jmaf.editors.isf.ISFEditor;
import jmaf.editors.rules.RulesTable;
import jmaf.editors.rules.RulesTableEditor;
import jmaf.views.DocumentFile;
import jmaf.views.ExplorerView;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class StartWorkbenchTest {

	@AfterEach
	public void closeEditors() {
		// Passing false closes the editors without asking to save, so no dialog blocks the test
		// run.
		page().closeAllEditors(false);
	}

	@Test
	public void explorerListsTheWorkspaceFolderFoldersFirst(@TempDir Path dir) throws Exception {
		Files.createDirectory(dir.resolve("zfolder"));
		// By name, "zfolder" sorts after "a.isf". Seeing it first therefore shows that folders
		// come before files.
		Files.copy(new File("src/test/resources/students.isf").toPath(), dir.resolve("a.isf"));
		ExplorerView view = (ExplorerView) page().showView(ExplorerView.ID);
		view.setViewerInput(new DocumentFile(dir.toFile()));
		// The view does not expose its tree viewer, so the test reads the "explorer" field by
		// reflection.
		TreeItem[] items = ((TreeViewer) WorkbenchTests.field(view, "explorer")).getTree().getItems();
		assertEquals(2, items.length);
		assertEquals("zfolder", items[0].getText());
		assertEquals("a.isf", items[1].getText());
	}

	@Test
	public void isfFileOpensInTheTableEditorWithItsRows() {
		IEditorPart editor = open(new File("src/test/resources/students.isf").getAbsoluteFile());
		assertTrue(editor instanceof ISFEditor);
		// These are the row and column counts expected from the students.isf test resource.
		assertEquals(3, ((ISFEditor) editor).getTableViewer().getTable().getItemCount());
		assertEquals(6, ((ISFEditor) editor).getTableViewer().getTable().getColumnCount());
	}

	@Test
	public void rulesFileOpensInTheRulesTableWithARowPerRule() throws Exception {
		IEditorPart editor = open(new File("src/test/resources/students.rules").getAbsoluteFile());
		assertTrue(editor instanceof RulesTableEditor);
		// The rules table is read from the editor's "rulesTable" field. Its item count is one per
		// rule in students.rules.
		assertEquals(5, ((RulesTable) WorkbenchTests.field(editor, "rulesTable")).getTable().getItemCount());
	}
}
