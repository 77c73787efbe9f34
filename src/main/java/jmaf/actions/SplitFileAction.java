/*
 * Splits one ISF file given at construction. run asks for the learning share and loads the file,
 * then calls split, saves both parts next to the source, and finally refreshes them in the
 * explorer. Failed loads or saves only print an error and stop before the refresh.
 */
package jmaf.actions;

import java.io.File;

import jmaf.core.CommonTools;
import jmaf.core.MigrationTools;
import jmaf.core.Tools;
import jmaf.views.ExplorerView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;

import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;

/**
 * Splits an ISF file into a learning file "name_l.isf" and a test file "name_t.isf" beside it.
 * The learning file gets the share of the examples that the user gives, spread evenly over the
 * file: example i (0-based) goes to it when floor((i + 1) * share) > floor(i * share).
 */
public class SplitFileAction extends Action {
	/**
	 * Parent of the input dialog.
	 */
	private final Shell shell;
	private final File isfFile;

	public SplitFileAction(Shell shell, File isfFile) {
		super("Split...");
		this.shell = shell;
		this.isfFile = isfFile;
		setImageDescriptor(Tools.getIcon("split.gif"));
	}

	/**
	 * @return The learning and the test container.
	 */
	public static MemoryContainer[] split(MemoryContainer container, int percent) throws Exception {
		// Both parts get the source's attributes and file info, so each part can be saved as an
		// ISF file of its own.
		MemoryContainer[] parts = { new MemoryContainer(), new MemoryContainer() };
		for (MemoryContainer part : parts) {
			part.setAttributes(container.getAttributes());
			part.setFileInfo(container.getFileInfo());
		}
		for (int i = 0; i < container.size(); i++) {
			// Integer division gives the interleaving. With 70, examples 0 to 9 go test, learning,
			// learning, test, learning, learning, test, learning, learning, learning: 7 learning.
			// In general the first n examples hold floor(n * percent / 100) learning ones.
			boolean learning = (i + 1) * percent / 100 > i * percent / 100;
			parts[learning ? 0 : 1].addExample(container.getExample(i));
		}
		return parts;
	}

	@Override
	public void run() {
		// Because the validator disables OK outside 1 to 99, the parseInt call after loading
		// cannot fail on the accepted text.
		InputDialog dialog = new InputDialog(shell, "Split " + isfFile.getName(), "Share of examples in the learning file (%):", "70", new IInputValidator() {
			public String isValid(String text) {
				try {
					int percent = Integer.parseInt(text.trim());
					return percent > 0 && percent < 100 ? null : "Give a number from 1 to 99.";
				} catch (NumberFormatException e) {
					return "Give a number from 1 to 99.";
				}
			}
		});
		// Cancelling leaves the file untouched.
		if (dialog.open() != Window.OK) {
			return;
		}
		MemoryContainer container = MigrationTools.loadISFIntoMemoryContainer(isfFile.getAbsolutePath());
		if (container == null) {
			Tools.printlnErr("Cannot load file '" + isfFile.getName() + "'.");
			return;
		}
		// The name is cut at its last dot within the file's own folder: /data/cars.isf yields
		// /data/cars, then /data/cars_l.isf and /data/cars_t.isf.
		String base = new File(isfFile.getAbsoluteFile().getParentFile(), CommonTools.removeExtension(isfFile.getName())).getAbsolutePath();
		try {
			MemoryContainer[] parts = split(container, Integer.parseInt(dialog.getValue().trim()));
			Tools.println(MigrationTools.saveMemoryContainerIntoISFSimple(base + "_l.isf", parts[0]));
			Tools.println(MigrationTools.saveMemoryContainerIntoISFSimple(base + "_t.isf", parts[1]));
		} catch (Exception e) {
			// A save failure returns before the explorer is refreshed.
			Tools.printlnErr("Cannot split file '" + isfFile.getName() + "': " + e.getMessage());
			return;
		}
		// Only the two new files are refreshed, not the whole workspace.
		IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(ExplorerView.ID);
		if (view instanceof ExplorerView) {
			((ExplorerView) view).refreshByFile(new File(base + "_l.isf"), false);
			((ExplorerView) view).refreshByFile(new File(base + "_t.isf"), false);
		}
	}
}
