// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.core;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.Map;

import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import pl.poznan.put.cs.idss.jrs.types.Attribute;
import pl.poznan.put.cs.idss.jrs.types.EnumField;
import pl.poznan.put.cs.idss.jrs.types.Example;
import pl.poznan.put.cs.idss.jrs.types.Field;
import pl.poznan.put.cs.idss.jrs.types.FileInfo;
import pl.poznan.put.cs.idss.jrs.types.FloatField;
import pl.poznan.put.cs.idss.jrs.types.IntegerField;

/**
 * Reads and writes ISF data files.
 */
public class Transfer {

	public static MemoryContainer loadIsf(String path) throws SerialIOException, FileNotFoundException {
		return loadIsf(path, new OMParseLog());
	}

	/**
	 * Loads a data file. An example with a wrong value or number of values is reported and left
	 * out; a file whose attributes cannot be read throws.
	 */
	public static MemoryContainer loadIsf(String path, ParseLog log) throws SerialIOException, FileNotFoundException {
		IsfParser parser = new IsfParser(path, log);
		Attribute[] attributes = parser.attributes();
		MemoryContainer container = new MemoryContainer();
		try {
			container.setAttributes(attributes);
			container.setFileInfo(parser.fileInfo());
			for (IsfParser.Line line : parser.section("EXAMPLES")) {
				String[] values = line.text.split("\\s+");
				if (values.length != attributes.length) {
					parser.error(line.number, "Example has " + values.length + " values, but there are " + attributes.length + " attributes");
					continue;
				}
				Field[] fields = new Field[values.length];
				boolean valid = true;
				for (int i = 0; i < values.length && valid; i++) {
					fields[i] = IsfParser.value(attributes[i], values[i]);
					if (fields[i] == null) {
						parser.error(line.number, "Wrong value '" + values[i] + "' of attribute " + attributes[i].getName());
						valid = false;
					}
				}
				if (valid) {
					container.addExample(new Example(fields));
				}
			}
		} catch (ContainerFailureException e) {
			parser.fatal(0, e.getMessage());
		}
		return container;
	}

	public static void saveIsf(String path, MemoryContainer container) throws SerialIOException, FileNotFoundException {
		PrintWriter out = new PrintWriter(path);
		writeAttributes(out, container.getAttributes());
		FileInfo fileInfo = container.getFileInfo();
		if (fileInfo != null) {
			out.println("**FILEINFO");
			if (fileInfo.author != null) {
				out.println("Author: " + fileInfo.author);
			}
			if (fileInfo.date != null) {
				out.println("Date: " + fileInfo.date);
			}
			for (String rem : fileInfo.rems) {
				out.println("Rem: " + rem);
			}
			for (Map.Entry<String, String> parameter : fileInfo.parameters.entrySet()) {
				out.println(parameter.getKey() + ": " + parameter.getValue());
			}
			out.println();
		}
		out.println("**EXAMPLES");
		for (int i = 0; i < container.size(); i++) {
			Example example = container.getExample(i);
			StringBuilder line = new StringBuilder();
			for (int j = 0; j < example.size(); j++) {
				line.append(j > 0 ? " " : "").append(example.getField(j));
			}
			out.println(line);
		}
		out.println();
		out.println("**END");
		out.close();
		if (out.checkError()) {
			throw new SerialIOException("Cannot write " + path);
		}
	}

	/**
	 * Writes the [ATTRIBUTES] and [PREFERENCES] sections.
	 */
	public static void writeAttributes(PrintWriter out, Attribute[] attributes) {
		out.println("**ATTRIBUTES");
		for (Attribute attribute : attributes) {
			out.println((attribute.getActive() ? "+ " : "- ") + attribute.getName() + ": " + type(attribute.getInitialValue()));
		}
		for (Attribute attribute : attributes) {
			if (attribute.getKind() != 0) {
				out.println((attribute.getKind() == 1 ? "decision: " : "description: ") + attribute.getName());
			}
		}
		out.println();
		out.println("**PREFERENCES");
		for (Attribute attribute : attributes) {
			out.println(attribute.getName() + ": " + IsfParser.PREFERENCES[attribute.getPreferenceType()]);
		}
		out.println();
	}

	private static String type(Field field) {
		if (field instanceof IntegerField) {
			return "(integer)";
		} else if (field instanceof FloatField) {
			return "(continuous)";
		} else if (field instanceof EnumField) {
			StringBuilder text = new StringBuilder("[");
			for (int i = 0; i < ((EnumField) field).getDomain().size(); i++) {
				text.append(i > 0 ? ", " : "").append(((EnumField) field).getDomain().getName(i));
			}
			return text.append("]").toString();
		}
		return "(nominal)";
	}
}
