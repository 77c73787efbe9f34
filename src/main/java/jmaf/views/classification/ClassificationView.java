/*
 * Shows classification results for a test set in a view and lets the user open detailed results in
 * an editor. create either classifies the test examples itself, using training data loaded from
 * the input file and a method picked through ClassificationMethodPredictor, or displays a result
 * container computed earlier by validation. It shows counts and percentages and a
 * misclassification matrix button. For train-and-test it adds a details button; for
 * cross-validation it adds a fold selector that rebuilds a fold's classifier from its saved files.
 * Both paths build a ClassificationEditorInput through InputProcess in runInputProcess, which then
 * opens the results editor.
 */
package jmaf.views.classification;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;

import jmaf.core.CommonTools;
import jmaf.core.MessageFormatUtils;
import jmaf.core.MigrationTools;
import jmaf.core.Tools;
import jmaf.core.exceptions.CalculationCanceledException;
import jmaf.core.exceptions.CannotCalculateException;
import jmaf.core.exceptions.ClassifyException;
import jmaf.editors.classification.ClassificationEditorInput;
import jmaf.editors.classification.ClassificationResultsEditor;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

import pl.poznan.put.cs.idss.jrs.approximations.UnionContainer;
import pl.poznan.put.cs.idss.jrs.classifiers.ClassificationMethod;
import pl.poznan.put.cs.idss.jrs.classifiers.ClassificationResultsValidationContainer;
import pl.poznan.put.cs.idss.jrs.classifiers.Classifier;
import pl.poznan.put.cs.idss.jrs.classifiers.RulesClassificationMethod;
import pl.poznan.put.cs.idss.jrs.classifiers.RulesDRSAClassificationMethod;
import pl.poznan.put.cs.idss.jrs.classifiers.StrongRulesVCDRSAClassificationMethod;
import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import pl.poznan.put.cs.idss.jrs.rules.RulesContainer;

public class ClassificationView extends ViewPart {
    
    public static final String ID = "foremka3.views.classifyView";

    /**
     * Parent supplied by createPartControl; create builds its content under it, so
     * createPartControl must run first.
     */
    private Composite parent;

    /**
     * Content from the latest create call; it is disposed and rebuilt on each call.
     */
    private Composite composite;

    //namePrefix used in cross validation
    private File namePrefix;

    /**
     * The constructor.
     */
    public ClassificationView() {
    }

    public void createPartControl(Composite parent) {
        this.parent = parent;
    }

    /**
     * testContainer gives the tested-example count behind every percentage, and crossValidation
     * decides which buttons appear. When resultContainer is non-null, outputFile must be non-null.
     * In cross-validation with an existing outputFile, numberOfFolds must be non-null.
     */
    public void create(MemoryContainer testContainer, final UnionContainer unionContainer, RulesContainer rulesContainer,
        final File inputFile, ClassificationResultsValidationContainer resultContainer, boolean crossValidation,
        File outputFile, Integer numberOfFolds, final boolean newClassificationMethod) throws ClassifyException {

        // Lets repeated create calls replace the previous results instead of adding below them.
        if (composite != null)
            composite.dispose();

        composite = new Composite(parent, SWT.BORDER);
        composite.setLayout(new GridLayout());
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        final ClassificationResultsValidationContainer validationContainer;
        String fileName;

        setPartName("Classification results for file " + inputFile.getName());
        if (resultContainer == null) {
            //validation was not performed, results must be generated
            MemoryContainer trainContainer = MigrationTools.loadISFIntoMemoryContainer(inputFile.getAbsolutePath());
            // A null result from the loader stops classification with a ClassifyException naming
            // the path.
            if (trainContainer == null) {
                throw new ClassifyException("Canot load file : " + inputFile.getAbsolutePath());
            }
            //compute
            ClassificationMethodPredictor predictor = new ClassificationMethodPredictor(parent.getShell(), rulesContainer,
                testContainer);
            // If the user cancels the dialog, CalculationCanceledException leaves create here,
            // with only the empty composite added.
            ClassificationMethod method = predictor.getClassificatinMethod();
            Classifier classifier = new Classifier(method, rulesContainer.getNumberOfUsedActiveDecisionAttribute());
            validationContainer = new ClassificationResultsValidationContainer(classifier, trainContainer, testContainer);
            fileName = inputFile.getName();
        } else {
            //validation has been performed
            namePrefix = new File(outputFile.getAbsolutePath() + File.separator
                    + CommonTools.removeExtension(inputFile.getName()));
            // namePrefix, set just above as the output directory joined with the extensionless
            // input name, is what the fold button appends "_" and a fold index to; only this
            // branch sets it, so the fold button relies on a call that took it.
            validationContainer = resultContainer;
            fileName = outputFile.getName();
        }

        Tools.println("Classification results on file " + fileName);
        Tools.println(validationContainer.toString());
        // Computed once and captured by the matrix button's listener, so the dialog shows these
        // same counts.
        final int[][] misclassificationMatrix = validationContainer.getMisclassificationMatrix();
        final int correctlyClassified = validationContainer.getNumberCorrectlyClassified(misclassificationMatrix);
        int incorrectlyClassified = validationContainer.getNumberIncorrectlyClassified(misclassificationMatrix);
        // Examples neither correct nor incorrect count as unclassified; for example, 50 tested, 40
        // correct and 6 incorrect leave 4, shown as 8%.
        int ambigouousNumber = testContainer.size() - (correctlyClassified + incorrectlyClassified);

        Label testedExamplesLabel = new Label(composite, SWT.NONE);
        testedExamplesLabel.setText("Tested Examples: " + testContainer.size());

        // Empty label acting as a spacer row in the one-column layout; the one below the
        // percentages does the same.
        new Label(composite, SWT.NONE);

        Label correctLabel = new Label(composite, SWT.NONE);
        // Percentages use double division by the test size, so an empty test set gives NaN rather
        // than an exception.
        correctLabel.setText("Correct: " + correctlyClassified + " ("
                + MessageFormatUtils.parseDouble((100.0 * correctlyClassified) / testContainer.size())
                + "%)");

        Label incorrectLabel = new Label(composite, SWT.NONE);
        incorrectLabel.setText("Incorrect: " + incorrectlyClassified + " ("
                + MessageFormatUtils.parseDouble((100.0 * incorrectlyClassified) / testContainer.size())
                + "%)");

        Label unclassifiedLabel = new Label(composite, SWT.NONE);
        unclassifiedLabel.setText("Unclassified: " + ambigouousNumber + " ("
                + MessageFormatUtils.parseDouble((100.0 * ambigouousNumber) / testContainer.size())
                + "%)");

        new Label(composite, SWT.NONE);

        final Composite buttonsComp = new Composite(composite, SWT.NONE);
        buttonsComp.setLayoutData(new GridData(SWT.BEGINNING, SWT.END, false, true));
        // Two equal columns: the first row holds the matrix button beside either the details
        // button or an empty label, and the second row holds the fold combo beside its open
        // button.
        buttonsComp.setLayout(new GridLayout(2, true));
        Button confMatrixButton = new Button(buttonsComp, SWT.PUSH);
        confMatrixButton.setLayoutData(new GridData());
        confMatrixButton.setText("Misclassification matrix");
        confMatrixButton.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                try {
                    // Any failure in building or opening the dialog is logged, so it does not
                    // escape the listener.
                    MisclassificationMatrixDialog dialog = new MisclassificationMatrixDialog(getSite()
                    .getShell(), misclassificationMatrix, unionContainer.getBasicClasses());
                    dialog.open();
                } catch (Throwable t) {
                    Tools.log("Cannot open confusion matrix dialog", t);
                }
            }
        });

        if (!crossValidation) {
            //train-and-test
            Button detailsButton = new Button(buttonsComp, SWT.PUSH);
            detailsButton.setLayoutData(new GridData());
            detailsButton.setText("Details");

            detailsButton.addSelectionListener(new SelectionAdapter() {

                public void widgetSelected(SelectionEvent e) {
                    try {
                        InputProcess ip = new InputProcess(validationContainer, inputFile, testContainer,
                            rulesContainer, unionContainer);
                        // A CannotCalculateException rethrown by runInputProcess is logged and
                        // printed, and the console is activated; interruption and cancelling end
                        // quietly.
                        runInputProcess(ip);
                    } catch (InterruptedException e1) {
                        // do nothing
                        return;
                    } catch (CannotCalculateException e1) {
                        CommonTools.log(e1);
                        Tools.printlnErr(e1.getMessage());
                        Tools.getCurrentConsole().activate();
                    } catch (CalculationCanceledException e1) {
                    }
                }
            });
        } else {
            //crossvalidation
            if (outputFile != null && outputFile.exists()) {
                //show information for single rule file
                new Label(buttonsComp, SWT.NONE);

                // Read-only, so its text is always one of the "Fold n" items added below, or empty
                // when there are no folds.
                final Combo combo = new Combo(buttonsComp, SWT.READ_ONLY);
                GridLayout gl = new GridLayout(1, false);
                combo.setLayout(gl);
                combo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
                // Labels are one-based for the user, "Fold 1" to "Fold n";
                // getCurrentComboFileNoExt turns them back into zero-based file indices.
                for (int i = 1; i < numberOfFolds.intValue() + 1; i++) {
                    combo.add("Fold " + i);
                }
                // With zero folds nothing is selected, the text stays empty and
                // getCurrentComboFileNoExt returns null.
                if (combo.getItemCount() > 0) {
                    combo.select(0);
                }

                //open fold button
                Button openFileButton = new Button(buttonsComp, SWT.NONE);
                openFileButton.setLayoutData(new GridData());
                openFileButton.setText("Open fold details");
                openFileButton.setEnabled(true);
                openFileButton.addSelectionListener(new SelectionAdapter() {

                    public void widgetSelected(SelectionEvent e) {
                        try {
                            //open selected fold, create validation container
                            //need to read fold file names and rules file
                            File file = getCurrentComboFileNoExt(combo);
                            // Fold files share one prefix: for namePrefix /out/data and "Fold 3",
                            // the training file is /out/data_2_l.isf and the test file is
                            // /out/data_2_t.isf.
                            File trainFile = new File(file.getAbsoluteFile().getAbsolutePath() + "_l.isf");
                            File testFile = new File(file.getAbsoluteFile().getAbsolutePath() + "_t.isf");
                            File rulesFile;
                            // A path that already contains ".rules" anywhere is used unchanged;
                            // otherwise ".rules" is appended, giving /out/data_2.rules in the
                            // example above.
                            if(file.getAbsoluteFile().getAbsolutePath().contains(".rules"))
                            	rulesFile = new File(file.getAbsoluteFile().getAbsolutePath());
                            else
                            	rulesFile = new File(file.getAbsoluteFile().getAbsolutePath() + ".rules");
                            
                            System.err.println("file: " + file.getAbsolutePath());
                            
                            RulesContainer foldRulesContainer = null;
                            try {
                                // A missing file is caught here and, like a null result, is
                                // reported below as a CannotCalculateException.
                                foldRulesContainer = RulesContainer.loadRules(rulesFile.getAbsolutePath());
                            } catch (FileNotFoundException e1) {}
                            if (foldRulesContainer == null) {
                                throw new CannotCalculateException("Rules file '" + rulesFile.getAbsolutePath()
                                        + "' not found.");
                            }
                            // Both files are loaded before either is checked, and a missing
                            // training file is reported ahead of a missing test file.
                            MemoryContainer trainContainer = MigrationTools.loadISFIntoMemoryContainer(trainFile
                                .getAbsolutePath());
                            MemoryContainer foldTestContainer = MigrationTools.loadISFIntoMemoryContainer(testFile
                                .getAbsolutePath());
                            if (trainContainer == null) {
                                throw new CannotCalculateException("Learning file '" + trainFile.getAbsolutePath()
                                        + "' not found.");
                            }
                            if (foldTestContainer == null) {
                                throw new CannotCalculateException("Test file '" + testFile.getAbsolutePath() + "' not found");
                            }

                            RulesClassificationMethod classificationMethod;
                            // newClassificationMethod picks VCDRSA, built with the testContainer
                            // passed to create and the fold's rules, or otherwise DRSA over the
                            // fold's rules alone.
                            if(newClassificationMethod)
                            	classificationMethod = new StrongRulesVCDRSAClassificationMethod(testContainer, foldRulesContainer);
                            else
                            	classificationMethod = new RulesDRSAClassificationMethod(foldRulesContainer);
                            
                            Classifier classifier = new Classifier(classificationMethod,
                                    foldRulesContainer.getNumberOfUsedActiveDecisionAttribute());
                            ClassificationResultsValidationContainer foldValidationContainer = new ClassificationResultsValidationContainer(
                                    classifier, trainContainer, foldTestContainer);
                            // The editor input is named by the fold's test file and holds the
                            // fold's containers, while unionContainer stays the one passed to
                            // create.
                            InputProcess ip = new InputProcess(foldValidationContainer, testFile, foldTestContainer,
                                    foldRulesContainer, unionContainer);
                            runInputProcess(ip);
                        } catch (InterruptedException e1) {
                            // do nothing
                            return;
                        } catch (CannotCalculateException e1) {
                            CommonTools.log(e1);
                            Tools.printlnErr(e1.getMessage());
                            Tools.getCurrentConsole().activate();
                        } catch (CalculationCanceledException e1) {
                        }
                    }

                }); // selection listener
            }

        }

        // Re-lays out the whole parent tree so that the new composite and its labels get sized.
        parent.layout(true, true);
    }

    /**
     * Builds the input in a forked, non-cancelable progress run, then opens the classification
     * editor with it. A CannotCalculateException cause is rethrown; it is unchecked, as this
     * method declares only InterruptedException. Other causes are logged, and no editor is
     * opened.
     */
    private void runInputProcess(InputProcess ip) throws InterruptedException {
        try {
            getSite().getWorkbenchWindow().getWorkbench().getProgressService().run(true, false, ip);
        } catch (InvocationTargetException e2) {
            if (e2.getCause() instanceof CannotCalculateException) {
                throw (CannotCalculateException) e2.getCause();
            }
            Tools.log("Cannot build the classification results", e2.getCause());
            return;
        }
        // Reached only after run returned normally, so the input has been set.
        ClassificationEditorInput input = ip.getInput();
        try {
            getSite().getPage().openEditor(input, ClassificationResultsEditor.ID, true);
        } catch (PartInitException exc) {
            Tools.log("Cannot open editor", exc);
        }
    }

    //returns extensionless fold file
    protected File getCurrentComboFileNoExt(Combo combo) {
        // Expects combo text such as "Fold 3"; empty text, or text without a space, gives null.
        String text = combo.getText();
        if (text.length() == 0 || text.indexOf(' ') == -1)
            return null;
        // Takes the second space-separated token minus one, so "Fold 3" becomes "2"; a non-numeric
        // token would throw NumberFormatException.
        text = String.valueOf(Integer.parseInt(text.split(" ")[1]) - 1);
        // The returned path has no extension; callers append the training, test or rules suffixes.
        return new File(namePrefix.getAbsoluteFile() + "_" + text);
    }

    public IViewPart getView() {
        return this;
    }

    public void setFocus() {
        if (composite != null)
            composite.setFocus();
    }

    /**
     * Runs in the progress service only to construct the editor input; it ignores the monitor and
     * keeps the result for runInputProcess.
     */
    private class InputProcess implements IRunnableWithProgress {

        /**
         * Null until run completes.
         */
        ClassificationEditorInput input;

        private ClassificationResultsValidationContainer validationContainer;

        private File inputFile;

        private MemoryContainer testContainer;

        private RulesContainer rulesContainer;

        private UnionContainer unionContainer;

        public InputProcess(ClassificationResultsValidationContainer validationContainer, File inputFile,
            MemoryContainer testContainer, RulesContainer rulesContainer, UnionContainer unionContainer) {
            this.validationContainer = validationContainer;
            this.inputFile = inputFile;
            this.testContainer = testContainer;
            this.rulesContainer = rulesContainer;
            this.unionContainer = unionContainer;
        }

        public ClassificationEditorInput getInput() {
            return input;
        }

        public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        	input = new ClassificationEditorInput(inputFile, validationContainer, testContainer,
                    rulesContainer, unionContainer);
        }

    }

}
