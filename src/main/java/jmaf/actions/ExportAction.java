/*
 * Menu action that saves all open editors and, if that succeeds, shows the export wizard in a
 * dialog.
 */
package jmaf.actions;

import jmaf.conversion.pExport.JmafExportWizard;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.UIPlugin;

class ExportAction extends Action {
  private ImageDescriptor image;

  public ExportAction() {
    super();
    this.setText("Export ...");
    this.image = UIPlugin.imageDescriptorFromPlugin("jMAF", "/icons/file-export-16x16.png");
    this.setImageDescriptor(image);

  }

  @Override
  public void run() {
    // if there are unsaved editors they must be saved - otherwise export
    // will not work
    if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().saveAllEditors(true)) {
      IWizard wizard = new JmafExportWizard();
      // Display.getCurrent() returns null off the UI thread, so this must run on the UI thread.
      WizardDialog dialog = new WizardDialog(Display.getCurrent().getActiveShell(), wizard);
      dialog.open();
    }
  }
}
