package jmaf.tests.crossvalidation;

import java.io.File;
import java.io.Writer;
import java.util.List;

import jmaf.core.IProgressNotifier;
import pl.poznan.put.cs.idss.jrs.classifiers.ClassificationResultsContainer;

/**
 * Its parameters' descriptor is named without a dot ("plain", with only "plain_cv" in the
 * plug-in), and its cross-validation gives plain results instead of validation ones.
 */
public class PlainResultsAlgorithm extends RulesFoldsAlgorithm {

	public Object performCrossValidation(File inputFile, File outputDirectory, List<String[]> parameters, Writer out, IProgressNotifier notifier) {
		return new ClassificationResultsContainer();
	}
}
