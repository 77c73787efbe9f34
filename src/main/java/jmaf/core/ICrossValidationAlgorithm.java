package jmaf.core;

import java.io.File;
import java.io.Writer;
import java.util.List;

/**
 * An algorithm that can also be cross-validated. Its parameters hold "noOfFolds" and
 * "classificationAlgorithm" ("new" for the VC-DRSA classification).
 */
public interface ICrossValidationAlgorithm extends IAlgorithm {

	/**
	 * Writes the folds "name_k_l.isf", "name_k_t.isf", their rules "name_k.rules" and "name.cls"
	 * into the output folder.
	 * 
	 * @return The classification results of the folds.
	 */
	Object performCrossValidation(File inputFile, File outputDirectory, List<String[]> parameters, Writer out, IProgressNotifier notifier);
}
