/*
 * Runs algorithm contributions inside the workbench and checks what they produce. Each test finds
 * an algorithm wrapper registered for the "isf" extension by its display name. It queues onDialogs
 * handlers for the parameter wizard and any error dialog, then calls performComputation, which
 * opens those dialogs in order. Results are then checked through the output file, the active
 * editor, the classify view or the console. After each test, closeEditors clears the page so the
 * active-editor check never sees an editor left by an earlier test.
 */
package jmaf.core;

import static jmaf.WorkbenchTests.all;
import static jmaf.WorkbenchTests.console;
import static jmaf.WorkbenchTests.copy;
import static jmaf.WorkbenchTests.field;
import static jmaf.WorkbenchTests.labels;
import static jmaf.WorkbenchTests.onDialogs;
import static jmaf.WorkbenchTests.open;
import static jmaf.WorkbenchTests.page;
import static jmaf.WorkbenchTests.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * With the example plug-in taken in: its "Count examples" program for ISF files; and with the
 * tests' plug-in jmaf.tests.crossvalidation: its "Rules folds" cross-validation.
 */
public class AlgorithmsWorkbenchTest {

	@AfterEach
	public void closeEditors() {
		// Passing false closes editors without asking to save, so a dirty editor from a test
		// cannot stop the page from closing or be written back.
		page().closeAllEditors(false);
	}

	static AlgorithmWrapper example() {
		return algorithm("Count examples");
	}

	static AlgorithmWrapper algorithm(String name) {
		// Only the wrappers listed under the "isf" key are searched; when no name matches, the
		// method returns null and the caller fails on first use.
		for (AlgorithmWrapper wrapper : jmaf.views.ExplorerView.algorithms.get("isf")) {
			if (wrapper.getName().equals(name)) {
				return wrapper;
			}
		}
		return null;
	}

	/** Sets the limit, goes to the final page and finishes with the output file. */
	static void wizard(Window wizard, String limit, File output, List<String> messages) {
		// The second Text on the first page is the limit; entering "x" makes the page show its
		// number error, which is recorded before the real limit goes in, so messages holds exactly
		// that error first.
		all(wizard.getShell(), Text.class).get(1).setText("x");
		messages.add(((WizardPage) ((WizardDialog) wizard).getCurrentPage()).getErrorMessage());
		all(wizard.getShell(), Text.class).get(1).setText(limit);
		press(wizard.getShell(), "Next >");
		// On the last page, the field whose value ends in ".rules" is taken as the output path and
		// pointed at the test's own file; other fields keep their defaults.
		for (Text text : all(wizard.getShell(), Text.class)) {
			if (text.getText().endsWith(".rules")) {
				text.setText(output.getPath());
			}
		}
		press(wizard.getShell(), "Finish");
	}

	@Test
	public void contributedProgramIsOfferedForItsExtension() {
		assertEquals("Count examples", example().getName());
		assertEquals("jmaf.example.external", example().getPluginID());
		assertTrue(example().getAlgorithm() instanceof ExternalFileAlgorithm);
	}

	@Test
	public void calculateRunsTheProgramWithTheParametersAndOpensItsOutput(@TempDir Path dir) throws Exception {
		File data = copy("students.isf", dir);
		File output = dir.resolve("count.txt").toFile();
		List<String> messages = new ArrayList<String>();
		// onDialogs hands back the throwables raised inside the handlers, so "[]" below means the
		// wizard was scripted without a failure.
		List<Throwable> errors = onDialogs(wizard -> wizard(wizard, "5", output, messages));
		new AlgorithmRunner(example(), data, PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()).performComputation();
		assertEquals("[]", errors.toString());
		assertEquals("[Fail above this many examples should be a number.]", messages.toString());
		// With limit 5 and three examples in students.isf, the script succeeds and writes one
		// count line, which the runner then opens in an editor titled with the file name.
		assertEquals("Examples: 3 examples in students.isf\n", new String(Files.readAllBytes(output.toPath())));
		assertEquals(output.getName(), ((AbstractTextEditor) page().getActiveEditor()).getTitle());
	}

	@Test
	public void aFailingProgramIsReportedAsFailed(@TempDir Path dir) throws Exception {
		File data = copy("students.isf", dir);
		List<String> messages = new ArrayList<String>();
		// Limit 2 is below the three examples, so the script fails; the second handler takes the
		// error dialog, making messages index 0 the wizard's "x" error and index 1 the dialog
		// text.
		onDialogs(wizard -> wizard(wizard, "2", dir.resolve("count.txt").toFile(), messages), dialog -> {
			try {
				// The dialog's message is read from a private field by reflection; the checked
				// exception is wrapped because the handler lambda cannot throw it.
				messages.add((String) field(dialog, "message"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			press(dialog.getShell(), "OK");
		});
		new AlgorithmRunner(example(), data, PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()).performComputation();
		assertEquals("Fatal error occured during computations.", messages.get(1));
		assertTrue(console("exited with code 1").contains("exited with code 1"));
	}

	@Test
	public void crossValidationOfAnotherPluginShowsItsResultWithTheFolds(@TempDir Path dir) throws Exception {
		copy("students.rules", dir);
		// This runner works on the data of the open editor, so the ISF file is opened and the
		// rules file is copied beside it first.
		open(copy("students.isf", dir));
		List<Throwable> errors = onDialogs(wizard -> {
			// The first Text sets the number of folds to 3, which gives three entries in the
			// view's fold Combo.
			all(wizard.getShell(), Text.class).get(0).setText("3");
			press(wizard.getShell(), "Next >");
			press(wizard.getShell(), "Finish");
		});
		new AlgorithmRunnerWithDialog(algorithm("Rules folds"), PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), true).performComputation();
		assertEquals("[]", errors.toString());
		// The classify view's widgets are reached through its private parent field.
		Composite view = (Composite) field(page().findView("foremka3.views.classifyView"), "parent");
		assertTrue(labels(view).contains("Tested Examples: 3, , Correct: 2 (66.67%)"), labels(view));
		assertEquals("[Fold 1, Fold 2, Fold 3]", Arrays.toString(all(view, Combo.class).get(0).getItems()));
		// Cross-validation writes its fold data files next to the opened ISF file.
		assertTrue(dir.resolve("students_2_t.isf").toFile().exists());
	}

	@Test
	public void descriptorWithoutADotAndCrossValidationResultsOfAnotherKind(@TempDir Path dir) throws Exception {
		File data = copy("students.isf", dir);
		open(data);
		List<String> messages = new ArrayList<String>();
		// The same wizard and error handlers serve both runs, queued as wizard, error, wizard,
		// error, so messages alternates wizard labels and error texts.
		java.util.function.Consumer<Window> wizard = w -> {
			messages.add(labels(w.getShell()));
			press(w.getShell(), "Next >");
			press(w.getShell(), "Finish");
		}, error = dialog -> {
			try {
				messages.add((String) field(dialog, "message"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			press(dialog.getShell(), "OK");
		};
		// no "plain" in the plug-in: no parameters; "plain_cv" for cross-validation
		onDialogs(wizard, error, wizard, error);
		new AlgorithmRunner(algorithm("Plain results"), data, PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()).performComputation();
		new AlgorithmRunnerWithDialog(algorithm("Plain results"), PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), true).performComputation();
		// Four entries: index 0 and 2 are the wizard labels of the plain and cross-validation
		// runs, index 1 and 3 the error dialog texts.
		assertEquals(4, messages.size(), messages.toString());
		assertTrue(messages.get(0).contains("The algorithm has no parameters."), messages.get(0));
		assertTrue(messages.get(2).contains("Folds:"), messages.get(2));
		assertEquals("Fatal error occured during computations.", messages.get(3));
		// The cross-validation run fails because the plug-in's result is not the validation
		// container class named in the console text.
		assertTrue(console("Initial error.").contains("should return instance of class 'pl.poznan.put.cs.idss.jrs.classifiers.ClassificationResultsValidationContainer'"));
	}
}
