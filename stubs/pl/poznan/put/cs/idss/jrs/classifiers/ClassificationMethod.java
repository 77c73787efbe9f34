// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.classifiers;

import pl.poznan.put.cs.idss.jrs.types.Example;

/**
 * A way to suggest the decision of an example.
 */
public abstract class ClassificationMethod {

	public abstract ClassificationResult classify(Example example);
}
