package jmaf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import jmaf.actions.OpenAction;
import jmaf.editors.isf.ISFEditor;
import jmaf.editors.rules.RulesTable;
import jmaf.editors.rules.RulesTableEditor;
import jmaf.views.DocumentFile;
import jmaf.views.ExplorerView;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class StartWorkbenchTest {

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	static IEditorPart open(File file) {
		new OpenAction(file).run();
		return page().getActiveEditor();
	}

	@AfterEach
	public void closeEditors() {
		page().closeAllEditors(false);
	}

	@Test
	public void explorerListsTheWorkspaceFolderFoldersFirst(@TempDir Path dir) throws Exception {
		Files.createDirectory(dir.resolve("zfolder"));
		Files.copy(new File("src/test/resources/students.isf").toPath(), dir.resolve("a.isf"));
		ExplorerView view = (ExplorerView) page().showView(ExplorerView.ID);
		view.setViewerInput(new DocumentFile(dir.toFile()));
		Field field = ExplorerView.class.getDeclaredField("explorer");
		field.setAccessible(true);
		TreeItem[] items = ((TreeViewer) field.get(view)).getTree().getItems();
		assertEquals(2, items.length);
		assertEquals("zfolder", items[0].getText());
		assertEquals("a.isf", items[1].getText());
	}

	@Test
	public void isfFileOpensInTheTableEditorWithItsRows() {
		IEditorPart editor = open(new File("src/test/resources/students.isf").getAbsoluteFile());
		assertTrue(editor instanceof ISFEditor);
		assertEquals(3, ((ISFEditor) editor).getTableViewer().getTable().getItemCount());
		assertEquals(6, ((ISFEditor) editor).getTableViewer().getTable().getColumnCount());
	}

	@Test
	public void rulesFileOpensInTheRulesTableWithARowPerRule() throws Exception {
		IEditorPart editor = open(new File("src/test/resources/students.rules").getAbsoluteFile());
		assertTrue(editor instanceof RulesTableEditor);
		Field field = RulesTableEditor.class.getDeclaredField("rulesTable");
		field.setAccessible(true);
		assertEquals(5, ((RulesTable) field.get(editor)).getTable().getItemCount());
	}
}
