/*
 * Opens the import wizard, optionally preset to a file. It also listens for page changes so data
 * moves between pages: when the page being shown is an import page and its previous page is an
 * export page, the export page's data is passed into it.
 */
package jmaf.actions;

import java.io.File;

import jmaf.conversion.IExportPage;
import jmaf.conversion.IImportPage;
import jmaf.conversion.pImport.JmafImportWizard;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.internal.UIPlugin;

public class ImportAction extends Action {
  /**
   * Stays null when the no-argument constructor is used, and then the wizard starts without a
   * preset file.
   */
  private File file;

  public ImportAction() {
    super();
    this.setText("Import ...");
    ImageDescriptor image = UIPlugin.imageDescriptorFromPlugin("jMAF", "/icons/file-import-16x16.png");
    this.setImageDescriptor(image);
  }

  public ImportAction(File file) {
    this();
    this.file = file;
  }

  @Override
  public void run() {
    JmafImportWizard wizard = new JmafImportWizard();
    if (file != null) {
      wizard.setFileToImportFrom(file);
    }

    WizardDialog dialog = new WizardDialog(Display.getCurrent().getActiveShell(), wizard);
    // Fires on every page change, forward or back. Returning to an import page whose previous page
    // is an export page therefore runs importData again with fresh exported data.
    dialog.addPageChangedListener(new IPageChangedListener() {
      @Override
      public void pageChanged(PageChangedEvent evt) {
        // 1. get new page
        final IWizardPage wizPage = (IWizardPage) evt.getSelectedPage();

        // 2. get previous page
        final IWizardPage prevPage = wizPage.getPreviousPage();

        // 3. check if export data
        if (wizPage instanceof IImportPage && prevPage instanceof IExportPage) {
          IImportPage iPage = (IImportPage) wizPage;
          IExportPage ePage = (IExportPage) prevPage;
          // The export page is asked for its data only at the moment of the change, so the data
          // reflects what it holds then.
          iPage.importData(ePage.exportData());
        }
      }
    });

    dialog.open();
  }
}
