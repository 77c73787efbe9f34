/*
 * Names the states and types a column can take in the import components: active or inactive, gain,
 * cost or none preference, description or decision role, and string, float, integer or enum field
 * type. The values are plain display strings.
 */
package jmaf.conversion.pImport;

/**
 * Do stanu kolumn w komponentach.
 * 
 */

public interface IMetadataConstants {
	public static final String INACTIVE = "Inactive";

	public static final String ACTIVE = "Active";

	public static final String GAIN = "Gain";

	public static final String COST = "Cost";

	public static final String NONE = "None";

	/**
	 * The stored text is "Descrption" as written, so any comparison has to use this constant.
	 */
	public static final String DESCRIPTION = "Descrption";

	public static final String DECISION = "Decision";

	public static final String STRING_FIELD = "String";

	public static final String FLOAT_FIELD = "Float";

	public static final String INTEGER_FIELD = "Integer";
	
	public static final String ENUM_FIELD = "Enum";
}
