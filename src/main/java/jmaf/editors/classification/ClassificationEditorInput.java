/*
 * Editor input holding the classification result of every example in a memory container, paired
 * with that example's original decision. The constructor does all the work: it classifies each
 * example by index, wraps it as an IClassifiedExample and stores the containers. Any failure is
 * reported on the console and in the log, then rethrown as CannotCalculateException. The getters
 * then only hand out what the constructor stored.
 */
package jmaf.editors.classification;

import java.io.File;

import jmaf.core.CommonTools;
import jmaf.core.Tools;
import jmaf.core.exceptions.CannotCalculateException;
import jmaf.views.classification.IClassifiedExample;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

import pl.poznan.put.cs.idss.jrs.approximations.UnionContainer;
import pl.poznan.put.cs.idss.jrs.classifiers.ClassificationResult;
import pl.poznan.put.cs.idss.jrs.classifiers.ClassificationResultsValidationContainer;
import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainerDecisionsManager;
import pl.poznan.put.cs.idss.jrs.rules.RulesContainer;
import pl.poznan.put.cs.idss.jrs.types.Example;
import pl.poznan.put.cs.idss.jrs.types.SimpleField;

public class ClassificationEditorInput implements IEditorInput {

    private File file;
    private IClassifiedExample[] examples;
    private ImageDescriptor id;
    private MemoryContainer container;
    private ClassificationResultsValidationContainer classificationContainer;

    /**
     * Index i is used both to read the example from container and to ask classificationContainer
     * for its result, and is also passed on to each wrapper.
     */
    public ClassificationEditorInput(File inputFile, ClassificationResultsValidationContainer classificationContainer, MemoryContainer container, RulesContainer rulesContainer, UnionContainer unionContainer) {
        String message = null;
        Throwable th = null;
        try {
            this.file = inputFile;
            // The original decision is read from the first decision attribute only; other decision
            // attributes are not consulted.
            int decisionCriterionNumber = MemoryContainerDecisionsManager.getFirstDecisionAttributeIndex(container);
            this.examples = new IClassifiedExample[container.size()];

            for (int i = 0; i < this.examples.length; i++) {
                Example example = container.getExample(i);
                ClassificationResult result = classificationContainer.classify(i);
                SimpleField oryginalDecision = (SimpleField) example.getField(decisionCriterionNumber);
                this.examples[i] = new ClassifiedExampleForClassificationResult(result, example, oryginalDecision, rulesContainer, i, unionContainer);
            }            
            // The container, icon and classification container are set only after every example
            // was wrapped, so a failure inside the loop leaves them unset.
            this.container = container;
            this.id = Tools.getIcon("calculator.png");
            this.classificationContainer = classificationContainer;
        } catch (CannotCalculateException e) {
            message = e.getMessage();
            th = e;
        } catch (Throwable t) {
            CommonTools.log(t);
            t.printStackTrace();
            // A throwable without a message is reported as "Unknown error".
            message = (t.getMessage() == null ? "Unknown error" : t.getMessage());
            th = t;
        }
        // Both catch paths meet here: the message goes to the error console and the log, and the
        // cause is rethrown wrapped so callers see a single exception type.
        if (message != null) {
            Tools.printlnErr("Cannot calculate clasification: " + message);
            CommonTools.log("Cannot calculate clasification: " + message);
            throw new CannotCalculateException(message, th);
        }
    }

    /**
     * True once the examples array has been allocated in the constructor.
     */
    public boolean exists() {
        if (this.examples != null) {
            return true;
        }
        return false;
    }

    public ImageDescriptor getImageDescriptor() {
        return this.id;
    }

    public String getName() {
        return "Classification of file: " + this.file.getName();
    }

    /**
     * Returning null means the workbench does not save this input, so the editor is not restored
     * after a restart.
     */
    public IPersistableElement getPersistable() {
        return null;
    }

    public String getToolTipText() {
        return "Classification results for file: '" + file.getAbsolutePath() + "'";
    }

    public Object getAdapter(Class adapter) {
        return null;
    }

    public IClassifiedExample[] getExamples() {
        return this.examples;
    }

    public MemoryContainer getMemoryContainer() {
        return this.container;
    }

    public ClassificationResultsValidationContainer getClassificationContainer() {
        return classificationContainer;
    }
    
    public File getFile() {
        return file;
    }
    
    /**
     * Inputs compare equal by file alone; their results and containers are not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) { return false; }
        if (!(obj instanceof ClassificationEditorInput)) { return false; }
        ClassificationEditorInput refInput = (ClassificationEditorInput)obj;
        return getFile().equals(refInput.getFile());
    }
}
