package jmaf.core;

/**
 * 
 * {@link ParameterConst} contains constants for parameters.
 *
 */
public final class ParameterConst {
	
	/**
	 * List parameter.
	 */
	public static final String LIST = "list";
	/**
	 * Text parameter.
	 */
	public static final String TEXT = "text";
	/**
	 * Number parameter.
	 */
	public static final String NUMBER = "number";
	/**
	 * File or directory parameter.
	 */
	public static final String FILE = "file";
	
	/**
	 * Contains all types of parameters.
	 */
	public static final String[] ITEMS = new String[] { NUMBER, FILE, TEXT, LIST };
	
}
