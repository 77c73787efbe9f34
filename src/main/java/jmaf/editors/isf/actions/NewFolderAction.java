/*
 * Menu action, shown with a folder-add icon, that opens NewFolderDialog to create a subfolder of
 * the given parent directory.
 */
package jmaf.editors.isf.actions;

import java.io.File;

import jmaf.core.Tools;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;

/**
 * Akcja tworzenia nowego folderu
 * 
 */
public class NewFolderAction extends Action {
	/**
	 * Every instance gets this fixed id through setId.
	 */
	private static final String ID = "foremka3.actions.newfolder";
	private File parent;
	private Shell shell;

	public NewFolderAction(Shell parentShell, File parentFile) {
		super("New folder");
		parent = parentFile;
		shell = parentShell;
		this.setId(ID);
		this.setImageDescriptor(Tools.getIcon("folder_add.gif"));
	}

	@Override
	public void run() {
		NewFolderDialog dialog = new NewFolderDialog(shell, parent);
		dialog.open();
	}
}
