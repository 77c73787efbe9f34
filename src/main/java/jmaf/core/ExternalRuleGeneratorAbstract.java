package jmaf.core;

/**
 * 
 * {@link ExternalRuleGeneratorAbstract} provides external rule generator 
 * calling functionality.
 *
 */
public abstract class ExternalRuleGeneratorAbstract implements IAlgorithm {
	

	
}
