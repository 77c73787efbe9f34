package jmaf.conversion;

import jmaf.conversion.pImport.IMetadataConstants;

/**
 * How one column of a sheet becomes an attribute: its name, type, kind, preference and
 * activeness, each held as an index into its domain.
 */
public class MetadataAttribute implements IMetadataConstants {
	public static String[] TYPE_DOMAIN = { INTEGER_FIELD, FLOAT_FIELD, STRING_FIELD, ENUM_FIELD };
	public static String[] KIND_DOMAIN = { NONE, DECISION, DESCRIPTION };
	public static String[] PREFERENCE_TYPE_DOMAIN = { NONE, GAIN, COST };
	public static String[] ACTIVE_DOMAIN = { ACTIVE, INACTIVE };

	private final Integer number;
	private String name;
	private int type;
	private int kind;
	private int preferenceType;
	private int active;
	/** The ordered values of an enumeration; null to take them from the column. */
	String[] domain;

	/**
	 * @param number The 1-based column; its type is the one the last read sheet suggests.
	 */
	public MetadataAttribute(String name, Integer number) {
		this.name = name;
		this.number = number;
		this.type = XLSSupport.guessType(number - 1);
	}

	public Integer getNumber() {
		return number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTypeString() {
		return TYPE_DOMAIN[type];
	}

	public String getKindString() {
		return KIND_DOMAIN[kind];
	}

	public String getPreferenceTypeString() {
		return PREFERENCE_TYPE_DOMAIN[preferenceType];
	}

	public String getActiveString() {
		return ACTIVE_DOMAIN[active];
	}

	public int getTypeInt() {
		return type;
	}

	public int getKindInt() {
		return kind;
	}

	public int getPreferenceTypeInt() {
		return preferenceType;
	}

	public int getActiveInt() {
		return active;
	}

	public void setTypeInt(int type) {
		this.type = type;
	}

	public void setKindInt(int kind) {
		this.kind = kind;
	}

	public void setPreferenceTypeInt(int preferenceType) {
		this.preferenceType = preferenceType;
	}

	public void setActiveInt(int active) {
		this.active = active;
	}
}
