// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.classifiers;

/**
 * The classification results of a set of examples, one per example.
 */
public class ClassificationResultsContainer {
	protected ClassificationResult[] results = new ClassificationResult[0];
}
