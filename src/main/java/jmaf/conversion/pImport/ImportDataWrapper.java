/*
 * Holds one xls import's workbook, sheet name and attribute metadata in static fields shared
 * across the process. JmafImportWizard.performFinish reads all three and uses them only for xls
 * input. Until a setter runs, each getter returns null.
 */
package jmaf.conversion.pImport;

import jmaf.conversion.MetadataAttribute;

import jxl.Workbook;

/**
 * Klasa przechowuje zaimportowany plik i potrzebne metadane.
 * 
 */

public class ImportDataWrapper {

	private static Workbook workbook;

	private static String sheetName;

	private static MetadataAttribute[] metadataAttribute;

	public static void setWorkbook(Workbook wb) {
		workbook = wb;
	}

	public static void setSheetName(String sn) {
		sheetName = sn;
	}

	public static String getSheetName() {
		return sheetName;
	}

	public static Workbook getWorkbook() {
		return workbook;
	}

	public static MetadataAttribute[] getAttributesMetadata() {
		return metadataAttribute;
	}

	public static void setAttributesMetadata(MetadataAttribute[] metadata) {
		metadataAttribute = metadata;
	}
}
