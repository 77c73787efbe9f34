package jmaf.conversion;

/**
 * Keys of the values that import and export pages hand on.
 */
public interface IImportExportConstants {
	String INPUT_FILE = "Input file";
	String METADATA_ARRAY = "Metadata array";
}
