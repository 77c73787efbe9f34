/*
 * Drives the import and export wizards end to end. Each test queues steps with onDialogs that fill
 * in a wizard's fields and press its buttons, then runs the action whose modal dialog those steps
 * act in. Finally it loads the written file into a MemoryContainer and checks it. table flattens a
 * container into attribute and example text, so two containers can be compared as strings. The
 * tests cover ARFF import, import of a spreadsheet without metadata including the metadata page's
 * name checks, and export to every format with a round trip back through xls.
 */
package jmaf.actions;

import static jmaf.WorkbenchTests.all;
import static jmaf.WorkbenchTests.call;
import static jmaf.WorkbenchTests.copy;
import static jmaf.WorkbenchTests.field;
import static jmaf.WorkbenchTests.onDialogs;
import static jmaf.WorkbenchTests.open;
import static jmaf.WorkbenchTests.page;
import static jmaf.WorkbenchTests.press;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import jmaf.conversion.MetadataAttribute;
import jmaf.conversion.pImport.MetadataPage;
import jmaf.core.MigrationTools;
import jmaf.editors.isf.ISFEditor;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;

public class ConversionWorkbenchTest {

	@AfterEach
	public void closeEditors() {
		page().closeAllEditors(false);
	}

	static void text(Window wizard, int index, String value) {
		// The index counts Text controls in the wizard shell in widget order, across all of its
		// pages. Index 1 is the second text field found.
		all(wizard.getShell(), Text.class).get(index).setText(value);
	}

	/** Picks the radio button with the text. */
	static void choose(Window wizard, String text) {
		// Every radio button is set, so choosing one clears the others. Only the chosen one is
		// sent a Selection event, because setSelection sends none.
		for (Button button : all(wizard.getShell(), Button.class)) {
			if ((button.getStyle() & SWT.RADIO) != 0) {
				button.setSelection(button.getText().equals(text));
				if (button.getSelection()) {
					button.notifyListeners(SWT.Selection, new Event());
				}
			}
		}
	}

	/**
	 * Writes each attribute, then each example, each followed by "; ". Equal strings mean the same
	 * attributes and the same examples in the same order.
	 */
	static String table(MemoryContainer container) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < container.getAttrCount(); i++) {
			text.append(container.getAttribute(i).toString()).append("; ");
		}
		for (int i = 0; i < container.size(); i++) {
			text.append(container.getExample(i)).append("; ");
		}
		return text.toString();
	}

	@Test
	public void arffImportsIntoANewIsfFileThatOpens(@TempDir Path dir) throws Exception {
		File arff = copy("weather.arff", dir);
		File isf = new File(dir.toFile(), "weather.isf");
		// The steps are queued before run because run blocks in the modal wizard. They fire from a
		// timer inside that dialog's event loop.
		onDialogs(wizard -> {
			text(wizard, 1, isf.getPath());
			press(wizard.getShell(), "Finish");
		});
		new ImportAction(arff).run();
		MemoryContainer imported = MigrationTools.loadISFIntoMemoryContainer(isf.getPath());
		// The second example of the imported data, with "?" for its unknown value.
		assertEquals("[over_cast, ?, yes]", imported.getExample(1).toString());
		assertEquals(isf, ((ISFEditor) page().getActiveEditor()).getFile());
	}

	@Test
	public void sheetWithoutMetadataImportsWithTheEditedDefaults(@TempDir Path dir) throws Exception {
		File xls = new File(dir.toFile(), "plain.xls");
		WritableWorkbook workbook = Workbook.createWorkbook(xls);
		WritableSheet sheet = workbook.createSheet("data", 0);
		String[][] cells = { { "size", "colour", "class" }, { "1", "red", "a" }, { "2", "", "b" } };
		for (int r = 0; r < cells.length; r++) {
			for (int c = 0; c < 3; c++) {
				// Body cells of the first column are written as numbers and the others as labels.
				// The empty colour cell is skipped, so it should come back as unknown.
				if (r > 0 && c == 0) {
					sheet.addCell(new jxl.write.Number(c, r, Integer.parseInt(cells[r][c])));
				} else if (!cells[r][c].isEmpty()) {
					sheet.addCell(new Label(c, r, cells[r][c]));
				}
			}
		}
		workbook.write();
		workbook.close();
		File isf = new File(dir.toFile(), "plain.isf");
		List<String> messages = new ArrayList<String>();
		List<Throwable> errors = onDialogs(wizard -> {
			text(wizard, 0, xls.getPath());
			text(wizard, 1, isf.getPath());
			press(wizard.getShell(), "Next >");
			Combo sheets = all(wizard.getShell(), Combo.class).get(0);
			sheets.select(0);
			sheets.notifyListeners(SWT.Selection, new Event());
			press(wizard.getShell(), "Next >");
			MetadataPage page = (MetadataPage) ((WizardDialog) wizard).getCurrentPage();
			MetadataAttribute[] attributes = page.getAttributes();
			// Attribute 0 is renamed in turn. The expected messages are: a missing name, a name
			// that is not alphanumeric, a keyword, a duplicate of the existing "colour", and null
			// for "size", which is accepted.
			for (String name : new String[] { "", "2x", "decision", "colour", "size" }) {
				attributes[0].setName(name);
				try {
					((TableViewer) field(page, "tv")).refresh();
					// check is private, so it is called by reflection after the viewer is
					// refreshed to show the new name.
					call(page, MetadataPage.class, "check");
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				messages.add(page.getMessage());
			}
			// The third attribute, "class", gets kind 1, which appears as kind=1 in the expected
			// table text.
			attributes[2].setKindInt(1);
			press(wizard.getShell(), "Finish");
		});
		new ImportAction().run();
		// Anything thrown inside a step is collected here, and an empty list means every step ran
		// cleanly. The page messages are checked next.
		assertEquals("[]", errors.toString());
		assertEquals("[Attribute 1 must hava a name., Attribute name '2x' should consist of alphanumerical (and underscore) sings only., "
				+ "'decision' is a kayword and cannot be used as an attribute name., Attribute name 'colour' must be unique., null]", messages.toString());
		MemoryContainer imported = MigrationTools.loadISFIntoMemoryContainer(isf.getPath());
		// guessed types: whole numbers, then texts; the empty cell is unknown
		assertEquals("+ size IntegerField kind=0 preference=0; + colour EnumField kind=0 preference=0; + class EnumField kind=1 preference=0; [1, red, a]; [2, ?, b]; ", table(imported));
	}

	@Test
	public void isfExportsToEachFormatAndTheSheetImportsBackTheSame(@TempDir Path dir) throws Exception {
		File isf = copy("students.isf", dir);
		MemoryContainer original = ((ISFEditor) open(isf)).getContainer();
		for (String format : new String[] { "arff (Weka compatible)", "csv (Weka compatible)", "xls" }) {
			// The file extension is the first word of the format label, giving students.arff,
			// students.csv and students.xls.
			File exported = new File(dir.toFile(), "students." + format.split(" ")[0]);
			onDialogs(wizard -> {
				choose(wizard, format);
				press(wizard.getShell(), "Next >");
				text(wizard, 0, exported.getPath());
				// The "Open file" option is cleared so the export opens no editor, and an event is
				// sent because setSelection alone fires none.
				for (Button button : all(wizard.getShell(), Button.class)) {
					if (button.getText().startsWith("Open file")) {
						button.setSelection(false);
						button.notifyListeners(SWT.Selection, new Event());
					}
				}
				press(wizard.getShell(), "Finish");
			});
			new ExportAction().run();
			// This only checks that each export wrote a non-empty file. The content is checked
			// through the xls round trip below.
			assertEquals(true, exported.length() > 0, format);
		}
		File back = new File(dir.toFile(), "back.isf");
		onDialogs(wizard -> {
			text(wizard, 1, back.getPath());
			press(wizard.getShell(), "Next >");
			Combo sheets = all(wizard.getShell(), Combo.class).get(0);
			sheets.select(0);
			sheets.notifyListeners(SWT.Selection, new Event());
			press(wizard.getShell(), "Next >");
			press(wizard.getShell(), "Finish");
		});
		new ImportAction(new File(dir.toFile(), "students.xls")).run();
		// Comparing the flattened original with the re-imported xls shows that export followed by
		// import keeps the attributes and examples.
		assertEquals(table(original), table(MigrationTools.loadISFIntoMemoryContainer(back.getPath())));
	}
}
