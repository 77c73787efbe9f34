/*
 * Asks the user to pick a classification method in a dialog and instantiates it reflectively over
 * the rules. It returns null when no constructor is chosen or construction fails, and throws
 * CalculationCanceledException when the dialog is not confirmed.
 */
package jmaf.views.classification;

import java.lang.reflect.Constructor;

import jmaf.core.CommonTools;
import jmaf.core.exceptions.CalculationCanceledException;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Shell;

import pl.poznan.put.cs.idss.jrs.classifiers.ClassificationMethod;
import pl.poznan.put.cs.idss.jrs.classifiers.RulesClassificationMethod;
import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import pl.poznan.put.cs.idss.jrs.rules.RulesContainer;

public class ClassificationMethodPredictor {

    private Shell shell;

    private RulesContainer rulesContainer;

    private MemoryContainer testMemoryContainer;

    public ClassificationMethodPredictor(Shell shell, RulesContainer rulesContainer, MemoryContainer testMemoryContainer) {
        this.shell = shell;
        this.rulesContainer = rulesContainer;
        this.testMemoryContainer = testMemoryContainer;
    }

    public ClassificationMethod getClassificatinMethod() {
        SelectClassificationMethodDialog dialog = new SelectClassificationMethodDialog(shell);
        if (dialog.open() == IDialogConstants.OK_ID) {
            Constructor<? extends RulesClassificationMethod> constr = dialog.getConstructor();
            if (constr == null)
                return null;
            RulesClassificationMethod result = null;
            try {
                try {
                    // Reflection throws IllegalArgumentException when the argument count or types
                    // do not match, which sends a two-argument constructor to the fallback below.
                    result = constr.newInstance(rulesContainer);
                } catch (IllegalArgumentException exc) {
                    // the constructor also needs the test examples
                    result = constr.newInstance(testMemoryContainer, rulesContainer);
                }
            } catch (Exception exc2) {
                // Any other failure, including one from the fallback, is logged and yields null.
                CommonTools.log(exc2);
                return null;
            }
            return result;
        } else {
            // Unchecked, so it leaves through callers such as ClassificationView.create without
            // being declared.
            throw new CalculationCanceledException();
        }
    }

}
