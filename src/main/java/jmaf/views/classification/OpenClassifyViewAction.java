/*
 * Opens the classification view and fills it with a rules file and the data those rules are
 * applied to. The run method shows the view first, then loads the rules. When no data file was
 * given, it reads the file name and directory from the rules' file information. It then loads that
 * data into memory, builds unions over it and hands all of this to the view. A cancelled
 * calculation closes the view silently; any other failure is logged, printed to the error console
 * and also closes the view.
 */
package jmaf.views.classification;

import java.io.File;

import jmaf.core.MigrationTools;
import jmaf.core.Tools;
import jmaf.core.exceptions.CalculationCanceledException;
import jmaf.core.exceptions.ClassifyException;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchWindow;

import pl.poznan.put.cs.idss.jrs.approximations.StandardJmafUnionContainer;
import pl.poznan.put.cs.idss.jrs.approximations.UnionContainer;
import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import pl.poznan.put.cs.idss.jrs.rules.RulesContainer;

public class OpenClassifyViewAction extends Action {

  private static final String ID = "foremka3.actions.openClassifyView";

  private IWorkbenchWindow window;
  private File rulesFile;
  /**
   * Data file to classify. When null, the first run finds it through the rules and stores it here,
   * so later runs of the same action reuse that file.
   */
  private File isfFile;

  public OpenClassifyViewAction(File rulesFile, IWorkbenchWindow window, File isfFile) {
    super("Open classify view action");
    setId(ID);
    this.window = window;
    this.rulesFile = rulesFile;
    this.isfFile = isfFile;
  }

  @Override
  public void run() {
    ClassificationView view = null;
    String message = null;
    Throwable t = null;
    try {
      // The view is shown before anything is loaded, so both catch paths below can hide it again
      // if loading fails.
      view = (ClassificationView) window.getActivePage().showView(ClassificationView.ID);
      RulesContainer rulesContainer = RulesContainer.loadRules(rulesFile.getAbsolutePath());
      // A null result from the loader is turned into an exception, so it takes the same reporting
      // path as any other failure.
      if (rulesContainer == null) {
        throw new ClassifyException("Cannot load file: '" + rulesFile.getAbsolutePath() + "'.");
      }
      if (isfFile == null) {
        String fileName = null;
        String path = null;
        try {
          fileName = rulesContainer.getFileInfo().getParameterValue("DataFileName");
          path = rulesContainer.getFileInfo().getParameterValue("DataFileDirectory");
        } catch (NullPointerException ex) {}
        if (path == null || fileName == null) {
          throw new ClassifyException("Cannot retrive data file name from [FILEINFO] section.");
        }
        File f = new File(path);
        if (!f.exists() || !f.isDirectory()) {
          throw new ClassifyException("Directory '" + f.getAbsolutePath() + "' does not exist.");
        }
        // The directory and the file name are joined, for example "data" and "cars.isf" give
        // "<abs>/data/cars.isf", and the file must exist before loading starts.
        this.isfFile = new File(f.getAbsolutePath(), fileName);
        if (!this.isfFile.exists()) {
          throw new ClassifyException("Data file '" + this.isfFile.getAbsolutePath() + "' does not exist.");
        }
      }

      MemoryContainer memoryContainer = MigrationTools.loadISFIntoMemoryContainer(isfFile.getAbsolutePath());
      UnionContainer unions = new StandardJmafUnionContainer(memoryContainer);

      view.create(memoryContainer, unions, rulesContainer, isfFile, null, false, null, null, false);
    } catch (CalculationCanceledException ex) {
      if (view != null) {
        window.getActivePage().hideView(view);
      }
      return;
    } catch (Throwable th) {
      // A throwable without a message still gives readable text, for example "Cannot classify
      // examples: Unknown error.".
      message = "Cannot classify examples: " + ((th.getMessage() == null) ? "Unknown error." : th.getMessage());
      t = th;
    }
    // Reporting happens after the try block, so a cancellation, which returns early, is never
    // logged.
    if (message != null) {
      Tools.log(message, t);
      Tools.printlnErr(message);
      if (view != null) {
        window.getActivePage().hideView(view);
      }
    }
  }
}
