/*
 * Converts between Excel sheets and MemoryContainer tables. loadMetadata reads a sheet's header
 * and guesses each column's type into static state that all callers share; guessType serves those
 * guesses to the MetadataAttribute constructor, so attributes built after a load take their type
 * from the last sheet read. loadContainer then turns the rows into typed examples, and saveXLS
 * writes a table in the layout that loadMetadata and loadContainer read back: one metadata row per
 * column, with name, type, kind, preference, activeness and comma-joined domain. Type indices
 * follow TYPE_DOMAIN: 0 integer, 1 float, 2 string, 3 enumeration.
 */
package jmaf.conversion;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jxl.Cell;
import jxl.CellType;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import pl.poznan.put.cs.idss.jrs.types.Attribute;
import pl.poznan.put.cs.idss.jrs.types.EnumDomain;
import pl.poznan.put.cs.idss.jrs.types.EnumField;
import pl.poznan.put.cs.idss.jrs.types.Example;
import pl.poznan.put.cs.idss.jrs.types.Field;
import pl.poznan.put.cs.idss.jrs.types.FloatField;
import pl.poznan.put.cs.idss.jrs.types.IntegerField;
import pl.poznan.put.cs.idss.jrs.types.StringField;

/**
 * Excel sheets as data tables: a header row of attribute names, then one row per example, an
 * empty cell for an unknown value. A saved sheet keeps its metadata (type, kind, preference,
 * activeness and domain of each attribute) in a hidden sheet "name_metadata".
 */
public class XLSSupport {
	private static final String METADATA = "_metadata";
	private static String message;
	private static String[] attributesNames;
	/**
	 * Empty before any sheet is read, so guessType then returns 3, the enumeration, for every
	 * column.
	 */
	private static int[] guessedTypes = new int[0];

	public static String getMessage() {
		return message;
	}

	/**
	 * @return The header of the sheet last read without metadata, or null.
	 */
	public static String[] getAttributesNames() {
		return attributesNames;
	}

	/**
	 * Columns beyond the last read sheet's width also fall back to 3.
	 */
	static int guessType(int column) {
		return column < guessedTypes.length ? guessedTypes[column] : 3;
	}

	private static String text(Sheet sheet, int column, int row) {
		// Cells outside the sheet read as "", so short rows and narrow metadata sheets count as
		// empty values.
		return column < sheet.getColumns() && row < sheet.getRows() ? sheet.getCell(column, row).getContents().trim() : "";
	}

	/**
	 * @return The metadata stored with the sheet, or null when there is none: then the message
	 *         tells so, and the header and the types its columns suggest are kept for defaults.
	 */
	public static MetadataAttribute[] loadMetadata(Workbook workbook, String sheetName, File inputFile) {
		Sheet sheet = workbook.getSheet(sheetName);
		Sheet stored = Arrays.asList(workbook.getSheetNames()).contains(sheetName + METADATA) ? workbook.getSheet(sheetName + METADATA) : null;
		// The header and the guesses are replaced on every call, even when stored metadata is
		// found.
		attributesNames = new String[sheet.getColumns()];
		guessedTypes = new int[sheet.getColumns()];
		for (int c = 0; c < attributesNames.length; c++) {
			attributesNames[c] = text(sheet, c, 0);
			// A column with no data rows never counts as numeric, so it is guessed as an
			// enumeration.
			boolean numbers = sheet.getRows() > 1, integers = true;
			for (int r = 1; r < sheet.getRows(); r++) {
				Cell cell = sheet.getCell(c, r);
				if (cell.getType() == CellType.NUMBER) {
					// A number equal to its rounding keeps the column integer: 3.0 does, 2.5 makes
					// it float.
					integers &= ((NumberCell) cell).getValue() == Math.rint(((NumberCell) cell).getValue());
				} else if (cell.getType() != CellType.EMPTY && !cell.getContents().trim().isEmpty()) {
					numbers = false;
				}
			}
			// For example 1, 2 and an empty cell give 0; 1 and 2.5 give 1; 1 and "x" give 3.
			guessedTypes[c] = !numbers ? 3 : integers ? 0 : 1;
		}
		if (stored == null) {
			message = "Sheet '" + sheetName + "' of " + inputFile.getName() + " holds no metadata: set the attributes on the next page.";
			return null;
		}
		// Row r of the metadata sheet describes column r + 1 of the data sheet.
		MetadataAttribute[] metadata = new MetadataAttribute[stored.getRows()];
		for (int r = 0; r < metadata.length; r++) {
			metadata[r] = new MetadataAttribute(text(stored, 0, r), Integer.valueOf(r + 1));
			// Unrecognised text gives index -1, which is clamped to 0: a blank type reads as the
			// first type, and the same holds for kind, preference and activeness.
			metadata[r].setTypeInt(Math.max(0, Arrays.asList(MetadataAttribute.TYPE_DOMAIN).indexOf(text(stored, 1, r))));
			metadata[r].setKindInt(Math.max(0, Arrays.asList(MetadataAttribute.KIND_DOMAIN).indexOf(text(stored, 2, r))));
			metadata[r].setPreferenceTypeInt(Math.max(0, Arrays.asList(MetadataAttribute.PREFERENCE_TYPE_DOMAIN).indexOf(text(stored, 3, r))));
			metadata[r].setActiveInt(Math.max(0, Arrays.asList(MetadataAttribute.ACTIVE_DOMAIN).indexOf(text(stored, 4, r))));
			// An empty domain cell leaves the values to be collected from the column.
			metadata[r].domain = text(stored, 5, r).isEmpty() ? null : text(stored, 5, r).split(",");
		}
		// Cleared so a message from an earlier load without metadata does not remain.
		message = null;
		return metadata;
	}

	private static String name(String value) {
		// Every character other than a letter, digit or underscore becomes an underscore: "very
		// good" gives "very_good".
		return value.replaceAll("[^A-Za-z_0-9]", "_");
	}

	/**
	 * Builds the table of the sheet with the attributes the metadata describe (all of the header
	 * as enumerations when it is null).
	 */
	public static MemoryContainer loadContainer(Sheet sheet, MetadataAttribute[] md, File inputFile) throws Exception {
		// Without metadata each column becomes an attribute named by its header cell and typed by
		// guessType, that is by the last sheet loadMetadata read.
		if (md == null) {
			md = new MetadataAttribute[sheet.getColumns()];
			for (int c = 0; c < md.length; c++) {
				md[c] = new MetadataAttribute(text(sheet, c, 0), Integer.valueOf(c + 1));
			}
		}
		Attribute[] attributes = new Attribute[md.length];
		for (int c = 0; c < md.length; c++) {
			Field initial;
			switch (md[c].getTypeInt()) {
			case 0:
				initial = new IntegerField();
				break;
			case 1:
				initial = new FloatField();
				break;
			case 2:
				initial = new StringField();
				break;
			default:
				// The stored domain keeps its order, and new cleaned values follow in row order
				// without blanks or repeats: stored "low,high" with column values low and mid
				// gives low, high, mid.
				List<String> domain = new ArrayList<String>();
				if (md[c].domain != null) {
					domain.addAll(Arrays.asList(md[c].domain));
				}
				for (int r = 1; r < sheet.getRows(); r++) {
					String value = name(text(sheet, c, r));
					if (!value.isEmpty() && !domain.contains(value)) {
						domain.add(value);
					}
				}
				// An empty column still gets the one value "_", so the domain is never empty.
				initial = new EnumField(0, new EnumDomain(domain.isEmpty() ? new String[] { "_" } : domain.toArray(new String[0])));
			}
			attributes[c] = new Attribute(md[c].getName(), initial);
			attributes[c].setName(md[c].getName());
			attributes[c].setKind(md[c].getKindInt());
			attributes[c].setPreferenceType(md[c].getPreferenceTypeInt());
			// Index 0 of ACTIVE_DOMAIN is the active entry.
			attributes[c].setActive(md[c].getActiveInt() == 0);
		}
		MemoryContainer container = new MemoryContainer();
		container.setAttributes(attributes);
		for (int r = 1; r < sheet.getRows(); r++) {
			Field[] fields = new Field[attributes.length];
			for (int c = 0; c < fields.length; c++) {
				String value = text(sheet, c, r);
				// String and enumeration values are cleaned the same way as the domain was built,
				// so they match its names.
				if (md[c].getTypeInt() >= 2) {
					value = name(value);
				} else if (c < sheet.getColumns() && sheet.getCell(c, r).getType() == CellType.NUMBER) {
					double number = ((NumberCell) sheet.getCell(c, r)).getValue();
					value = md[c].getTypeInt() == 0 ? String.valueOf((long) number) : String.valueOf(number);
				}
				// An empty cell is passed as "?"; a null result marks a value the attribute
				// rejects.
				fields[c] = pl.poznan.put.cs.idss.jrs.core.IsfParser.value(attributes[c], value.isEmpty() ? "?" : value);
				if (fields[c] == null) {
					// r + 1 is the 1-based sheet row, so the first data row is reported as row 2.
					throw new Exception("Wrong value '" + value + "' of attribute " + md[c].getName() + " in row " + (r + 1));
				}
			}
			container.addExample(new Example(fields));
		}
		return container;
	}

	/**
	 * Writes the table to a new workbook: the sheet and its hidden metadata sheet.
	 */
	public static void saveXLS(File dest, MemoryContainer mc, String sheetName) throws Exception {
		WritableWorkbook workbook = Workbook.createWorkbook(dest);
		WritableSheet sheet = workbook.createSheet(sheetName, 0);
		WritableSheet metadata = workbook.createSheet(sheetName + METADATA, 1);
		// Hidden so the visible workbook shows only the data sheet, while loadMetadata can still
		// find it by name.
		metadata.getSettings().setHidden(true);
		Attribute[] attributes = mc.getAttributes();
		for (int c = 0; c < attributes.length; c++) {
			Attribute a = attributes[c];
			Field initial = a.getInitialValue();
			// The type comes from the class of the initial value; anything not integer, float or
			// string counts as an enumeration and is cast to EnumField just below.
			int type = initial instanceof IntegerField ? 0 : initial instanceof FloatField ? 1 : initial instanceof StringField ? 2 : 3;
			StringBuilder domain = new StringBuilder();
			// Runs only for enumerations, joining the domain names with commas, which loadMetadata
			// later splits again.
			for (int i = 0; type == 3 && i < ((EnumField) initial).getDomain().size(); i++) {
				domain.append(i > 0 ? "," : "").append(((EnumField) initial).getDomain().getName(i));
			}
			String[] row = { a.getName(), MetadataAttribute.TYPE_DOMAIN[type], MetadataAttribute.KIND_DOMAIN[a.getKind()], MetadataAttribute.PREFERENCE_TYPE_DOMAIN[a.getPreferenceType()],
					MetadataAttribute.ACTIVE_DOMAIN[a.getActive() ? 0 : 1], domain.toString() };
			for (int i = 0; i < row.length; i++) {
				// Metadata row c holds columns 0 to 5 in the order that loadMetadata reads them.
				metadata.addCell(new Label(i, c, row[i]));
			}
			sheet.addCell(new Label(c, 0, a.getName()));
			for (int r = 0; r < mc.size(); r++) {
				Field field = mc.getExample(r).getField(c);
				// No cell is written for such fields, and loadContainer reads the resulting empty
				// cell back as "?".
				if (field.isUnknown() == 0) {
					continue;
				}
				if (type < 2) {
					// Integer and float values become number cells, so a later load reads them by
					// value.
					sheet.addCell(new jxl.write.Number(c, r + 1, type == 0 ? ((IntegerField) field).get() : ((FloatField) field).get()));
				} else {
					sheet.addCell(new Label(c, r + 1, field.toString()));
				}
			}
		}
		// Nothing reaches the file until write; close follows it.
		workbook.write();
		workbook.close();
	}
}
