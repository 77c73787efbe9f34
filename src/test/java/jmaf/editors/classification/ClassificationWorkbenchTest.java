/*
 * Classifies the examples of inconsistent.isf with inconsistent.rules after changing one test
 * example's decision to good. It builds a ClassificationResultsValidationContainer from a DRSA
 * classifier and passes it to ClassificationEditorInput. The test then checks each example's
 * possible decisions, its covering rules and certainty, and the misclassification matrix with its
 * correct and incorrect counts. Learning and test data are loaded separately, so changing the test
 * example leaves the learning data as it is in the file.
 */
package jmaf.editors.classification;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import jmaf.core.MigrationTools;
import jmaf.views.classification.IClassifiedExample;

import org.junit.jupiter.api.Test;

import pl.poznan.put.cs.idss.jrs.approximations.StandardJmafUnionContainer;
import pl.poznan.put.cs.idss.jrs.classifiers.ClassificationResultsValidationContainer;
import pl.poznan.put.cs.idss.jrs.classifiers.Classifier;
import pl.poznan.put.cs.idss.jrs.classifiers.RulesDRSAClassificationMethod;
import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import pl.poznan.put.cs.idss.jrs.rules.RulesContainer;
import pl.poznan.put.cs.idss.jrs.types.EnumField;

public class ClassificationWorkbenchTest {

	@Test
	public void eachExampleGetsItsClassOrIntervalAndAMisclassifiedOneCountsAsIncorrect() throws Exception {
		RulesContainer rules = RulesContainer.loadRules("src/test/resources/inconsistent.rules");
		MemoryContainer learning = MigrationTools.loadISFIntoMemoryContainer("src/test/resources/inconsistent.isf");
		MemoryContainer test = MigrationTools.loadISFIntoMemoryContainer("src/test/resources/inconsistent.isf");
		// e5 (3,1) is said to be good; rules 2 (a1 >= 2) and 4 (a2 <= 1) close it at medium
		EnumField good = (EnumField) test.getAttribute(2).getInitialValue();
		// Value index 2 is good; example index 4 is e5, whose decision is overwritten.
		good.set(2);
		test.getExample(4).setField(2, good);
		ClassificationResultsValidationContainer results = new ClassificationResultsValidationContainer(
				new Classifier(new RulesDRSAClassificationMethod(rules), rules.getNumberOfUsedActiveDecisionAttribute()), learning, test);
		ClassificationEditorInput input = new ClassificationEditorInput(new File("inconsistent.isf"), results, test, rules, new StandardJmafUnionContainer(test));

		String[] decisions = new String[5];
		for (int i = 0; i < 5; i++) {
			decisions[i] = input.getExamples()[i].getPossibleDecisionsString();
		}
		// e1: at most bad (rules 3, 4); e2, e3: at least medium (rule 2) leaves medium..good; e4: at least good
		assertArrayEquals(new String[] { "bad", "medium, good", "medium, good", "good", "medium" }, decisions);
		IClassifiedExample first = input.getExamples()[0];
		// The first example is covered by two rules (3 and 4) and classified with full certainty.
		assertEquals(2, first.getCoverage().length);
		assertEquals(1.0, first.getCertainty());

		int[][] matrix = results.getMisclassificationMatrix();
		// The diagonal holds the correct cases, 1 + 0 + 1 = 2, and the one off-diagonal entry is
		// the misclassified e5, giving 1 incorrect.
		assertArrayEquals(new int[][] { { 1, 0, 0 }, { 0, 0, 0 }, { 0, 1, 1 } }, matrix);
		assertEquals(2, results.getNumberCorrectlyClassified(matrix));
		assertEquals(1, results.getNumberIncorrectlyClassified(matrix));
	}
}
