// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.core;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.poznan.put.cs.idss.jrs.types.Attribute;
import pl.poznan.put.cs.idss.jrs.types.EnumDomain;
import pl.poznan.put.cs.idss.jrs.types.EnumField;
import pl.poznan.put.cs.idss.jrs.types.Field;
import pl.poznan.put.cs.idss.jrs.types.FileInfo;
import pl.poznan.put.cs.idss.jrs.types.FloatField;
import pl.poznan.put.cs.idss.jrs.types.IntegerField;
import pl.poznan.put.cs.idss.jrs.types.StringField;

/**
 * Reads the sections shared by data and rules files ([ATTRIBUTES], [PREFERENCES], [FILEINFO],
 * ...) and reports each problem with its 1-based line to the parse log.
 */
public class IsfParser {
	private static final Pattern SECTION = Pattern.compile("\\*\\*([A-Za-z]+)|\\[([A-Za-z]+)\\]");
	private static final Pattern ATTRIBUTE = Pattern.compile("([+-])?\\s*([A-Za-z_][A-Za-z_0-9]*)\\s*:\\s*(.*)");
	/** The preference types by their codes: none 0, gain 1, cost 2. */
	public static final String[] PREFERENCES = { "none", "gain", "cost" };
	private static final String[] SECTIONS = { "ATTRIBUTES", "DISCRETIZATION", "PREFERENCES", "FILEINFO", "EXAMPLES", "RULES", "END" };

	/** One line of a section, without its comment. */
	public static class Line {
		public final int number;
		public final String text;
		/** The number of blanks before the text in the file. */
		public final int indent;

		Line(int number, String text, int indent) {
			this.number = number;
			this.text = text;
			this.indent = indent;
		}
	}

	private final Map<String, List<Line>> sections = new LinkedHashMap<String, List<Line>>();
	private final ParseLog log;

	/**
	 * Splits the file into its sections. In [RULES] the text between '|' signs is kept.
	 */
	public IsfParser(String path, ParseLog log) throws FileNotFoundException, SerialIOException {
		this.log = log;
		BufferedReader reader = new BufferedReader(new FileReader(path));
		try {
			List<Line> current = null;
			String name = null;
			String text;
			int number = 0;
			while ((text = reader.readLine()) != null) {
				number++;
				String trimmed = text.trim();
				Matcher m = SECTION.matcher(trimmed);
				String section = m.matches() ? (m.group(1) != null ? m.group(1) : m.group(2)).toUpperCase() : null;
				if (section != null && java.util.Arrays.asList(SECTIONS).contains(section)) {
					name = section;
					current = new ArrayList<Line>();
					sections.put(name, current);
					continue;
				}
				if (!"RULES".equals(name)) {
					trimmed = trimmed.replaceAll("[|#].*", "").trim();
				}
				if (trimmed.isEmpty() || "END".equals(name)) {
					continue;
				}
				if (current == null) {
					warning(number, "Text outside of any section is ignored");
				} else {
					current.add(new Line(number, trimmed, text.length() - text.replaceAll("^\\s+", "").length()));
				}
			}
		} catch (IOException e) {
			fatal(0, "Cannot read the file: " + e.getMessage());
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				// nothing more to read
			}
		}
	}

	public boolean has(String section) {
		return sections.containsKey(section);
	}

	public List<Line> section(String section) {
		List<Line> lines = sections.get(section);
		return lines == null ? new ArrayList<Line>() : lines;
	}

	public void fatal(int line, String message) throws SerialIOException {
		log.logFatal("Line " + line + ": " + message);
		throw new SerialIOException(message);
	}

	public void error(int line, String message) {
		log.logError("Line " + line + ": " + message);
	}

	public void warning(int line, String message) {
		log.logWarning("Line " + line + ": " + message);
	}

	/**
	 * @return The attributes of [ATTRIBUTES] with the kinds and the preferences of [PREFERENCES].
	 */
	public Attribute[] attributes() throws SerialIOException {
		if (!has("ATTRIBUTES")) {
			fatal(0, "There is no [ATTRIBUTES] section");
		}
		List<Attribute> attributes = new ArrayList<Attribute>();
		List<Line> kinds = new ArrayList<Line>();
		for (Line line : section("ATTRIBUTES")) {
			Matcher m = ATTRIBUTE.matcher(line.text);
			if (!m.matches()) {
				fatal(line.number, "Wrong attribute definition '" + line.text + "'");
			}
			String name = m.group(2);
			if (m.group(1) == null && (name.equalsIgnoreCase("decision") || name.equalsIgnoreCase("description"))) {
				kinds.add(line);
				continue;
			}
			if (find(attributes, name) != null) {
				fatal(line.number, "Attribute '" + name + "' is defined twice");
			}
			Attribute attribute = new Attribute(name, type(line, m.group(3).trim()));
			attribute.setActive(!"-".equals(m.group(1)));
			attributes.add(attribute);
		}
		for (Line line : kinds) {
			String[] parts = line.text.split(":", 2);
			Attribute attribute = find(attributes, parts[1].trim());
			if (attribute == null) {
				error(line.number, "Unknown attribute '" + parts[1].trim() + "'");
			} else {
				attribute.setKind(parts[0].trim().equalsIgnoreCase("decision") ? 1 : 2);
			}
		}
		for (Line line : section("PREFERENCES")) {
			String[] parts = line.text.split(":", 2);
			Attribute attribute = find(attributes, parts[0].trim());
			int preference = parts.length < 2 ? -1 : java.util.Arrays.asList(PREFERENCES).indexOf(parts[1].trim().toLowerCase());
			if (attribute == null) {
				error(line.number, "Unknown attribute '" + parts[0].trim() + "'");
			} else if (preference < 0) {
				error(line.number, "Preference should be gain, cost or none");
			} else {
				attribute.setPreferenceType(preference);
			}
		}
		return attributes.toArray(new Attribute[0]);
	}

	public static Attribute find(List<Attribute> attributes, String name) {
		for (Attribute attribute : attributes) {
			if (attribute.getName().equals(name)) {
				return attribute;
			}
		}
		return null;
	}

	private Field type(Line line, String type) throws SerialIOException {
		if (type.equals("(integer)")) {
			return new IntegerField();
		} else if (type.equals("(continuous)")) {
			return new FloatField();
		} else if (type.equals("(nominal)")) {
			return new StringField();
		} else if (type.startsWith("[") && type.endsWith("]")) {
			String[] names = type.substring(1, type.length() - 1).split(",");
			for (int i = 0; i < names.length; i++) {
				names[i] = names[i].trim();
				if (!names[i].matches("[A-Za-z_0-9]+")) {
					fatal(line.number, "Wrong domain value '" + names[i] + "'");
				}
			}
			return new EnumField(0, new EnumDomain(names));
		}
		fatal(line.number, "Unsupported attribute type '" + type + "'");
		return null;
	}

	/**
	 * @return The field of the attribute's type holding the value written as text ("?" for an
	 *         unknown value), or null when the text is no value of that type.
	 */
	public static Field value(Attribute attribute, String text) {
		Field field = attribute.getInitialValue();
		if (text.equals("?")) {
			field.setUnknown();
			return field;
		}
		try {
			if (field instanceof IntegerField) {
				return new IntegerField(Integer.parseInt(text));
			} else if (field instanceof FloatField) {
				return new FloatField(Double.parseDouble(text));
			} else if (field instanceof StringField) {
				((StringField) field).set(text);
				return field;
			}
			EnumField enumField = (EnumField) field;
			for (int i = 0; i < enumField.getDomain().size(); i++) {
				if (enumField.getDomain().getName(i).equals(text)) {
					enumField.set(i);
					return enumField;
				}
			}
		} catch (NumberFormatException e) {
			// not a number
		} catch (InvalidValueException e) {
			// not a string value
		}
		return null;
	}

	/**
	 * @return The [FILEINFO] section; null when the file has none.
	 */
	public FileInfo fileInfo() {
		if (!has("FILEINFO")) {
			return null;
		}
		FileInfo fileInfo = new FileInfo();
		for (Line line : section("FILEINFO")) {
			String[] parts = line.text.split(":", 2);
			String value = parts.length < 2 ? "" : parts[1].trim();
			String key = parts[0].trim();
			if (key.equalsIgnoreCase("Author")) {
				fileInfo.author = value;
			} else if (key.equalsIgnoreCase("Date")) {
				fileInfo.date = value;
			} else if (key.equalsIgnoreCase("Rem")) {
				fileInfo.addRem(value);
			} else {
				fileInfo.parameters.put(key, value);
			}
		}
		return fileInfo;
	}
}
