package jmaf;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import jmaf.actions.OpenAction;
import jmaf.core.Tools;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * What the workbench tests share: the page, files to work on, and a way to act in the modal
 * dialogs that a job opens.
 */
public class WorkbenchTests {

	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** Copies a test resource into the folder. */
	public static File copy(String resource, Path dir) throws Exception {
		return Files.copy(new File("src/test/resources/" + resource).toPath(), dir.resolve(resource)).toFile();
	}

	public static IEditorPart open(File file) {
		new OpenAction(file.getAbsoluteFile()).run();
		return page().getActiveEditor();
	}

	/**
	 * Makes each step act in the next dialog that opens, in order; progress dialogs are passed
	 * over, as they open only when a run takes long. A dialog that does not open in
	 * 10 s stops the waiting; a step that fails closes its dialog.
	 * 
	 * @return What the steps threw, once the job has run.
	 */
	@SafeVarargs
	public static List<Throwable> onDialogs(Consumer<Window>... steps) {
		final List<Throwable> errors = new ArrayList<Throwable>();
		final Display display = Display.getCurrent();
		final LinkedList<Consumer<Window>> queue = new LinkedList<Consumer<Window>>(Arrays.asList(steps));
		final Set<Shell> seen = new HashSet<Shell>(Arrays.asList(display.getShells()));
		final long end = System.currentTimeMillis() + 10000;
		display.timerExec(100, new Runnable() {
			public void run() {
				if (queue.isEmpty() || System.currentTimeMillis() > end) {
					return;
				}
				display.timerExec(100, this);
				for (Shell shell : display.getShells()) {
					if (!seen.contains(shell) && shell.isVisible() && shell.getData() instanceof Window && !(shell.getData() instanceof ProgressMonitorDialog)) {
						seen.add(shell);
						try {
							queue.removeFirst().accept((Window) shell.getData());
						} catch (Throwable t) {
							errors.add(t);
							((Window) shell.getData()).close();
						}
						return;
					}
				}
			}
		});
		return errors;
	}

	/**
	 * Lets the workbench run until the condition holds, 5 s at most.
	 */
	public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			while (display.readAndDispatch()) {
			}
			Thread.sleep(20);
		}
	}

	/**
	 * @return The text of the program's console once it holds the expected text (or after 5 s).
	 */
	public static String console(String expected) throws InterruptedException {
		waitFor(() -> Tools.getCurrentConsole().getDocument().get().contains(expected));
		return Tools.getCurrentConsole().getDocument().get();
	}

	/** The controls of the type below the composite, in order. */
	public static <T extends Control> List<T> all(Composite root, Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (Control child : root.getChildren()) {
			if (type.isInstance(child)) {
				result.add(type.cast(child));
			}
			if (child instanceof Composite) {
				result.addAll(all((Composite) child, type));
			}
		}
		return result;
	}

	/** The texts of the labels below the composite, in order: "[first, second]". */
	public static String labels(Composite root) {
		List<String> texts = new ArrayList<String>();
		for (Label label : all(root, Label.class)) {
			texts.add(label.getText());
		}
		return texts.toString();
	}

	/** Clicks the button with the text. */
	public static void press(Composite root, String text) {
		for (Button button : all(root, Button.class)) {
			if (text.equals(button.getText().replace("&", "").trim())) {
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new IllegalArgumentException("No button " + text);
	}

	public static Object field(Object object, String name) throws Exception {
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(object);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	public static Object call(Object object, Class<?> owner, String name, Object... arguments) throws Exception {
		for (Method method : owner.getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == arguments.length) {
				method.setAccessible(true);
				return method.invoke(object, arguments);
			}
		}
		throw new NoSuchMethodException(name);
	}
}
