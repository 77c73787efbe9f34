// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.rules;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.poznan.put.cs.idss.jrs.core.IsfParser;
import pl.poznan.put.cs.idss.jrs.core.OMParseLog;
import pl.poznan.put.cs.idss.jrs.core.ParseLog;
import pl.poznan.put.cs.idss.jrs.core.SerialIOException;
import pl.poznan.put.cs.idss.jrs.core.Transfer;
import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import pl.poznan.put.cs.idss.jrs.types.Attribute;
import pl.poznan.put.cs.idss.jrs.types.FileInfo;
import pl.poznan.put.cs.idss.jrs.types.SimpleField;

/**
 * The contents of a rules file: its attributes, file info and rules, with the rules' statistics
 * on the data file that the file info names.
 */
public class RulesContainer {
	private static final Pattern RULE = Pattern.compile("(?:\\d+\\s*:)?\\s*(.*?)\\s*=>\\s*(.*?)\\s*(?:\\|([^|]*)\\|.*)?");
	private static final Pattern CONDITION = Pattern.compile("\\(\\s*([A-Za-z_][A-Za-z_0-9]*)\\s*(>=|<=|=)\\s*([^()\\s]+)\\s*\\)");

	private final Attribute[] attributes;
	private final FileInfo fileInfo;
	private final List<Rule> rules = new ArrayList<Rule>();

	private RulesContainer(Attribute[] attributes, FileInfo fileInfo) {
		this.attributes = attributes;
		this.fileInfo = fileInfo;
	}

	public static RulesContainer loadRules(String path) throws FileNotFoundException {
		return loadRules(path, new OMParseLog());
	}

	/**
	 * @return The rules of the file; null after a fatal error. A rule with an error is reported
	 *         with its line and column and left out.
	 */
	public static RulesContainer loadRules(String path, ParseLog log) throws FileNotFoundException {
		RulesContainer container;
		IsfParser parser;
		try {
			parser = new IsfParser(path, log);
			if (!parser.has("RULES")) {
				parser.fatal(0, "There is no [RULES] section");
			}
			FileInfo fileInfo = parser.fileInfo();
			container = new RulesContainer(parser.attributes(), fileInfo == null ? new FileInfo() : fileInfo);
		} catch (SerialIOException e) {
			return null;
		}
		for (IsfParser.Line line : parser.section("RULES")) {
			Rule rule = container.parse(line, log);
			if (rule != null) {
				container.rules.add(rule);
			}
		}
		MemoryContainer data = null;
		String name = container.fileInfo.getParameterValue("DataFileName");
		String directory = container.fileInfo.getParameterValue("DataFileDirectory");
		if (name != null && directory != null && new File(directory, name).isFile()) {
			try {
				data = Transfer.loadIsf(new File(directory, name).getAbsolutePath(), new ParseLog() {
					public void logFatal(String message) {
					}

					public void logError(String message) {
					}

					public void logWarning(String message) {
					}
				});
			} catch (SerialIOException e) {
				log.logWarning("Line 0: The data file " + name + " cannot be read");
			}
		}
		for (Rule rule : container.rules) {
			rule.statistics = new RuleStatistics(rule, data != null && data.getAttrCount() == container.attributes.length ? data : null);
		}
		return container;
	}

	private static void error(ParseLog log, IsfParser.Line line, int offset, String message) {
		log.logError("Line " + line.number + ", column " + (line.indent + offset + 1) + ": " + message);
	}

	private Rule parse(IsfParser.Line line, ParseLog log) {
		Matcher m = RULE.matcher(line.text);
		if (!m.matches()) {
			error(log, line, 0, "A rule should be written 'conditions => decision |type, usage, class|'");
			return null;
		}
		List<Integer> indices = new ArrayList<Integer>();
		List<String> relations = new ArrayList<String>();
		List<SimpleField> values = new ArrayList<SimpleField>();
		Matcher c = CONDITION.matcher(line.text);
		c.region(m.start(1), m.end(1));
		int position = m.start(1);
		while (c.find()) {
			if (!line.text.substring(position, c.start()).matches(position == m.start(1) ? "" : "\\s*&\\s*")) {
				error(log, line, position, "Wrong condition");
				return null;
			}
			if (!condition(log, line, c, indices, relations, values)) {
				return null;
			}
			position = c.end();
		}
		if (position != m.end(1)) {
			error(log, line, position, "Wrong condition");
			return null;
		}
		Matcher d = CONDITION.matcher(line.text).region(m.start(2), m.end(2));
		List<Integer> decision = new ArrayList<Integer>();
		List<String> decisionRelation = new ArrayList<String>();
		List<SimpleField> decisionValue = new ArrayList<SimpleField>();
		if (!d.matches()) {
			error(log, line, m.start(2), "Wrong decision '" + m.group(2) + "'");
			return null;
		}
		if (!condition(log, line, d, decision, decisionRelation, decisionValue)) {
			return null;
		}
		int type = 0, usage = decisionRelation.get(0).equals(">=") ? 3 : decisionRelation.get(0).equals("<=") ? 4 : 5;
		SimpleField characteristicClass = decisionValue.get(0);
		if (m.group(3) == null) {
			log.logWarning("Line " + line.number + ", column " + (line.indent + line.text.length() + 1) + ": No |type, usage, class| given: certain rule assumed");
		} else {
			String[] trailer = m.group(3).split(",");
			Attribute attribute = attributes[decision.get(0)];
			characteristicClass = trailer.length == 3 ? (SimpleField) IsfParser.value(attribute, trailer[2].trim()) : null;
			type = Rule.type(trailer[0].trim());
			usage = trailer.length > 1 ? Rule.usage(trailer[1].trim()) : -1;
			if (type < 0 || usage < 0 || characteristicClass == null) {
				error(log, line, m.start(3), "Wrong '|type, usage, class|': '" + m.group(3) + "'");
				return null;
			}
		}
		int[] conditionAttributes = indices.stream().mapToInt(Integer::intValue).toArray();
		String text = line.text.substring(m.start(1), m.end(1)) + " => " + m.group(2);
		return new Rule(conditionAttributes, relations.toArray(new String[0]), values.toArray(new SimpleField[0]), decision.get(0), type, usage, characteristicClass, text);
	}

	private boolean condition(ParseLog log, IsfParser.Line line, Matcher c, List<Integer> indices, List<String> relations, List<SimpleField> values) {
		int index = Arrays.asList(names()).indexOf(c.group(1));
		if (index < 0) {
			error(log, line, c.start(1), "Unknown attribute '" + c.group(1) + "'");
			return false;
		}
		SimpleField value = (SimpleField) IsfParser.value(attributes[index], c.group(3));
		if (value == null || value.isUnknown() == 0) {
			error(log, line, c.start(3), "Wrong value '" + c.group(3) + "' of attribute " + c.group(1));
			return false;
		}
		indices.add(index);
		relations.add(c.group(2));
		values.add(value);
		return true;
	}

	private String[] names() {
		String[] names = new String[attributes.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = attributes[i].getName();
		}
		return names;
	}

	/**
	 * @return The rules of the type (0 certain, 1 possible, 2 approximate) and usage (3 at least,
	 *         4 at most, 5 equal), in file order.
	 */
	public ArrayList<Rule> getRules(int ruleType, int usage) {
		ArrayList<Rule> result = new ArrayList<Rule>();
		for (Rule rule : rules) {
			if (rule.getType() == ruleType && rule.getCharacteristicDecisionClassUsageTip() == usage) {
				result.add(rule);
			}
		}
		return result;
	}

	public FileInfo getFileInfo() {
		return fileInfo;
	}

	/**
	 * @return The 0-based index of the decision attribute (the first of kind 1), -1 when none.
	 */
	public int getNumberOfUsedActiveDecisionAttribute() {
		for (int i = 0; i < attributes.length; i++) {
			if (attributes[i].getKind() == 1) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public String toString() {
		return rules.size() + " rules on " + attributes.length + " attributes";
	}
}
