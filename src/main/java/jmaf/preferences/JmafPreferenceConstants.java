/*
 * Holds the preference node name, the keys stored under it and the two allowed values of the
 * new-attribute setting, shared by the page, the initializer and the wrapper.
 */
package jmaf.preferences;

public interface JmafPreferenceConstants {
	String SCOPE = "General";
	
	
	
	String APPROX_TYPE_CUMULATIVE = "cumuliative";
	String CONSISTENCY_LEVEL = "stringPreference";
	String DECIMAL_DIGITS = "decimal digits";
	String NEW_ATTRIBUTE_INITIAL_VALUE = "new attribute initial value"; 
	String NEW_ATTRIBUTE_VALUE_UNKNOWN = "unknown";
	String NEW_ATTRIBUTE_VALUE_INITIAL = "initial";
	String WORKSPACE = "Workspace";
}
