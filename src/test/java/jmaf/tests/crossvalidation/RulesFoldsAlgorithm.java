package jmaf.tests.crossvalidation;

import java.io.File;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import jmaf.core.CommonTools;
import jmaf.core.ICrossValidationAlgorithm;
import jmaf.core.IProgressNotifier;
import jmaf.core.MigrationTools;
import pl.poznan.put.cs.idss.jrs.classifiers.ClassificationResultsValidationContainer;
import pl.poznan.put.cs.idss.jrs.classifiers.Classifier;
import pl.poznan.put.cs.idss.jrs.classifiers.RulesDRSAClassificationMethod;
import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import pl.poznan.put.cs.idss.jrs.rules.RulesContainer;

/**
 * The algorithm of the plug-in jmaf.tests.crossvalidation, which lies beside jMAF in the tests and
 * sees the library only through jMAF's exports. Its cross-validation deals the examples to the
 * folds in turn, writes each fold's learning and test files with the rules file that lies beside
 * the data, and classifies every example with those rules.
 */
public class RulesFoldsAlgorithm implements ICrossValidationAlgorithm {

	public int performComputation(File inputFile, File outputFile, List<String[]> parameters, Writer out, IProgressNotifier notifier) {
		return 2;
	}

	public String validateParameter(String parameterID, String parameterValue) {
		return null;
	}

	public Object performCrossValidation(File inputFile, File outputDirectory, List<String[]> parameters, Writer out, IProgressNotifier notifier) {
		try {
			int folds = Integer.parseInt(parameters.get(0)[1]);
			String name = CommonTools.removeExtension(inputFile.getName());
			File rulesFile = new File(inputFile.getParentFile(), name + ".rules");
			RulesContainer rules = RulesContainer.loadRules(rulesFile.getPath());
			MemoryContainer data = MigrationTools.loadISFIntoMemoryContainer(inputFile.getPath());
			for (int fold = 0; fold < folds; fold++) {
				MemoryContainer learning = new MemoryContainer(), test = new MemoryContainer();
				learning.setAttributes(data.getAttributes());
				test.setAttributes(data.getAttributes());
				for (int i = 0; i < data.size(); i++) {
					(i % folds == fold ? test : learning).addExample(data.getExample(i));
				}
				String prefix = new File(outputDirectory, name + "_" + fold).getPath();
				MigrationTools.saveMemoryContainerIntoISFSimple(prefix + "_l.isf", learning);
				MigrationTools.saveMemoryContainerIntoISFSimple(prefix + "_t.isf", test);
				Files.copy(rulesFile.toPath(), new File(prefix + ".rules").toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			Classifier classifier = new Classifier(new RulesDRSAClassificationMethod(rules), rules.getNumberOfUsedActiveDecisionAttribute());
			return new ClassificationResultsValidationContainer(classifier, data, data);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
