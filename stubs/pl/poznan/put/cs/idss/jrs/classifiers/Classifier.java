// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.classifiers;

import pl.poznan.put.cs.idss.jrs.types.Example;

/**
 * Classifies examples by a method, on the decision attribute given by its 0-based index.
 */
public class Classifier {
	private final ClassificationMethod method;
	final int decisionAttribute;

	public Classifier(ClassificationMethod method, int decisionAttribute) {
		this.method = method;
		this.decisionAttribute = decisionAttribute;
	}

	public ClassificationResult classify(Example example) {
		return method.classify(example);
	}
}
