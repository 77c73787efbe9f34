/*
 * Creates a new ISF file. A dialog collects attributes and a target path, and a memory container
 * is built from those attributes plus generated file info. The container is saved as an ISF file,
 * which is then opened and shown in the explorer view.
 */
package jmaf.actions;

import java.io.File;
import java.util.Date;

import jmaf.core.MigrationTools;
import jmaf.core.Tools;
import jmaf.views.ExplorerView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.UIPlugin;

import pl.poznan.put.cs.idss.jrs.core.ContainerFailureException;
import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import pl.poznan.put.cs.idss.jrs.types.Attribute;
import pl.poznan.put.cs.idss.jrs.types.FileInfo;

public class NewIsfFileAction extends Action {
  public static final String ID = "NewIsfFileAction";
  /**
   * Supplies the dialog's parent shell and the page searched for the explorer view.
   */
  private IWorkbenchWindow window;

  public NewIsfFileAction(IWorkbenchWindow window) {
    super("New");
    this.window = window;
    setId(ID);
    ImageDescriptor image = UIPlugin.imageDescriptorFromPlugin("jMAF", "/icons/file.gif");
    this.setImageDescriptor(image);
  }

  @Override
  public void run() {
    NewIsfFileDialog dialog = new NewIsfFileDialog(window.getShell());

    // if ok was pressed
    if (dialog.open() == Window.OK) {
      // Reached only when the dialog closes with OK; cancelling creates nothing.
      Attribute[] attributes = dialog.getStoredAttributes();
      MemoryContainer container = new MemoryContainer();
      container.setFileInfo(createFileinfo());
      try {
        container.setAttributes(attributes);
      } catch (ContainerFailureException e) {
        Tools.printlnErr("Internal error.");
        Tools.log(e);
      }
      String path = dialog.getFilePath();

      try {
        MigrationTools.saveMemoryContainerIntoISFSimple(path, container);
      } catch (Exception e) {
        Tools.printlnErr("Error occured while saving file '" + path + "'.");
        Tools.log(e);
        // Returning here means a file that failed to save is neither opened nor refreshed in the
        // explorer.
        return;
      }

      // Opening happens only after the save succeeds, so the file exists on disk.
      OpenAction openAction = new OpenAction(new File(path));
      openAction.run();

      // refresh the explorer view
      refreshExplorerView(path);
    }
  }

  /**
   * Does nothing if the explorer view is not open on the active page.
   */
  public void refreshExplorerView(String path) {
    ExplorerView explorer = null;
    File outputFile = new File(path);

    IViewReference reference = window.getActivePage().findViewReference(ExplorerView.ID);
    if (reference == null) {
      return;
    }
    // getPart(false) does not restore the view, so if it has not been created yet the part is null
    // and nothing is refreshed.
    IWorkbenchPart part = reference.getPart(false);
    if (part instanceof ExplorerView) {
      explorer = (ExplorerView) part;
      explorer.refreshByFile(outputFile.getAbsoluteFile(), true);
    }

  }

  private FileInfo createFileinfo() {
    FileInfo fileInfo = new FileInfo();

    // replace every character of the user name that is neither a space nor a word character with '?'
    char[] chars = System.getProperty("user.name").toCharArray();
    for (int i = 0; i < chars.length; i++) {
      char ch = chars[i];
      // \w here matches only ASCII letters, digits and underscore. For example, "jan.k" becomes
      // "jan?k", and a non-ASCII letter such as 'ł' also becomes '?'.
      if (!Character.isSpaceChar(ch) && !(new String(new char[] { ch })).matches("\\w"))
        chars[i] = '?';
    }
    fileInfo.author = new String(chars);
    System.out.println("author: " + fileInfo.author);

    // Date.toString gives the current time in the default format and local time zone.
    fileInfo.date = new Date().toString();

    fileInfo.addRem("File created using jMAF");
    return fileInfo;
  }
}
