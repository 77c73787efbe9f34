/*
 * Dialog that lists the classification method names and lets the user pick one. OK stays disabled
 * until a list entry is selected. On OK, the selected name is matched to its method class, and a
 * public constructor of that class is looked up and stored. The constructor taking only rules is
 * preferred; the one taking data and rules is the fallback. Callers read the result with
 * getConstructor after open returns, and it is null when the lookup failed.
 */
package jmaf.views.classification;

import java.lang.reflect.Constructor;

import jmaf.core.CommonTools;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

import pl.poznan.put.cs.idss.jrs.classifiers.RulesClassificationMethod;
import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import pl.poznan.put.cs.idss.jrs.rules.RulesContainer;

class SelectClassificationMethodDialog extends TitleAreaDialog {

  private static final String DIALOG_TITLE = "Select classification method";
  private static final String MESSAGE = "Select classification method";

  private List list;

  /**
   * Set only in okPressed; it can take either of two parameter lists, so the caller has to check
   * which one it got before invoking it.
   */
  private Constructor<? extends RulesClassificationMethod> constructor;

  public SelectClassificationMethodDialog(Shell parent) {
    super(parent);
  }

  @Override
  public int open() {
    // The dialog is created before super.open so the shell exists and its title can be set.
    create();
    getShell().setText(DIALOG_TITLE);
    return super.open();
  }

  protected Control createDialogArea(Composite parent) {
    Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new GridLayout());
    composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    setMessage(MESSAGE, IMessageProvider.INFORMATION);

    list = new List(composite, SWT.SINGLE | SWT.V_SCROLL);
    list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    ClassificationMethodPredictorData predictorData = new ClassificationMethodPredictorData();
    ClassAndName[] clasifficationMethods = predictorData.getClassificationMethods();
    for (int i = 0; i < clasifficationMethods.length; i++) {
      list.add(clasifficationMethods[i].getName());
    }
    list.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // The list allows a single selection, so OK is enabled exactly while one entry is
        // selected.
        getButton(IDialogConstants.OK_ID).setEnabled(SelectClassificationMethodDialog.this.list.getSelection().length > 0);
      }
    });
    return composite;
  }

  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    super.createButtonsForButtonBar(parent);
    // OK starts disabled, so okPressed is normally reached only with a selection.
    getButton(IDialogConstants.OK_ID).setEnabled(false);
  }

  @Override
  protected void okPressed() {
    setConstructor(createClassificationMethodConstructor());
    super.okPressed();
  }

  private Constructor<? extends RulesClassificationMethod> createClassificationMethodConstructor() {
    if (list.getSelection().length > 0) {
      String selectedText = list.getSelection()[0];
      // The method list is rebuilt and matched by display name. The first entry whose name equals
      // the selected text wins, so duplicate names resolve to the earlier class.
      ClassificationMethodPredictorData predictorData = new ClassificationMethodPredictorData();
      ClassAndName[] clasifficationMethods = predictorData.getClassificationMethods();
      for (int i = 0; i < clasifficationMethods.length; i++) {
        if (clasifficationMethods[i].getName().equals(selectedText)) {
          Class<? extends RulesClassificationMethod> cl = clasifficationMethods[i].getClazz();
          Constructor<? extends RulesClassificationMethod> con;
          try {
            con = cl.getConstructor(RulesContainer.class);
          } catch (SecurityException e1) {
            // A security failure logs the error and returns null without trying the second
            // signature.
            CommonTools.log(e1);
            return null;
          } catch (NoSuchMethodException e1) {
            // Fallback for method classes that also need the data set; if this signature is
            // missing too, the error is logged and null is returned.
            try {
              con = cl.getConstructor(MemoryContainer.class, RulesContainer.class);
            } catch (Exception ex) {
              CommonTools.log(ex);
              return null;
            }
          }
          return con;
        }
      }
    }
    return null;
  }

  public void setConstructor(Constructor<? extends RulesClassificationMethod> constructor) {
    this.constructor = constructor;
  }

  public Constructor<? extends RulesClassificationMethod> getConstructor() {
    return constructor;
  }
}
