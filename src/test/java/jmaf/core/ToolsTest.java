/*
 * Tests Tools.getRules and rule statistics on students.rules, and rule parsing errors. getRules
 * turns a loaded RulesContainer into an array in a fixed order, and each rule's statistics are
 * counted against the examples of its data file. ListLog replaces the parse log so tests can check
 * each message's level and text in the order they were logged.
 */
package jmaf.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.poznan.put.cs.idss.jrs.core.ParseLog;
import pl.poznan.put.cs.idss.jrs.rules.Rule;
import pl.poznan.put.cs.idss.jrs.rules.RulesContainer;

public class ToolsTest {
	static final String RULES = "src/test/resources/students.rules";

	/**
	 * Each message is prefixed with its level, so a test can check the level by splitting at the
	 * first space.
	 */
	static class ListLog extends ParseLog {
		final List<String> messages = new ArrayList<String>();

		public void logFatal(String message) {
			messages.add("fatal " + message);
		}

		public void logError(String message) {
			messages.add("error " + message);
		}

		public void logWarning(String message) {
			messages.add("warning " + message);
		}
	}

	@Test
	public void getRulesGivesEveryRuleAtLeastAndAtMostGroupsFirstAndEqualRulesLast() throws Exception {
		// Five rules come back in this order: the ">=" rule with two conditions, the two "<="
		// rules, the single ">=" rule, and the "=" rule last.
		Rule[] rules = Tools.getRules(RulesContainer.loadRules(RULES));
		assertEquals(5, rules.length);
		String[] order = new String[rules.length];
		for (int i = 0; i < rules.length; i++) {
			order[i] = rules[i].toString();
		}
		assertArrayEquals(new String[] { "(Math >= good) & (Income >= 1000) => (Overall >= good)", "(Math <= bad) => (Overall <= bad)",
				"(Math <= medium) => (Overall <= medium)", "(Math >= medium) => (Overall >= medium)", "(Age <= 30) => (Overall = good)" }, order);
		// A null container gives null rather than an empty array.
		assertNull(Tools.getRules(null));
	}

	@Test
	public void ruleStatisticsCountTheExamplesOfTheDataFile() throws Exception {
		Rule rule = Tools.getRules(RulesContainer.loadRules(RULES))[3];
		// Math >= medium covers examples 1 (good) and 2 (medium); both are at least medium.
		assertArrayEquals(new int[] { 1, 2 }, rule.getRuleStatistics().getNumbersOfCoveredExamples());
		assertEquals(2, rule.getRuleStatistics().getSupport());
		assertEquals(1.0, rule.getRuleStatistics().getConfidence());
		// Strength 2/3 is support 2 over the three examples of the data file.
		assertEquals(2.0 / 3, rule.getRuleStatistics().getStrength(), 1e-9);
		Rule equal = Tools.getRules(RulesContainer.loadRules(RULES))[4];
		// Age <= 30 covers 1 (30, good) and 3 (22, bad): one supporting, one negative.
		assertArrayEquals(new int[] { 3 }, equal.getRuleStatistics().getNumbersOfNegativeCoveredExamples());
		// Confidence 0.5 is one supporting example out of the two covered.
		assertEquals(0.5, equal.getRuleStatistics().getConfidence());
	}

	@Test
	public void unknownAttributeIsLoggedWithItsLineAndColumnAndAFileWithoutRulesIsFatal(@TempDir Path dir) throws Exception {
		// Renaming the attribute in rule 2 to one the file does not declare makes that rule fail
		// to parse.
		String text = new String(Files.readAllBytes(new File(RULES).toPath())).replace("2: (Math <= bad)", "2: (Maths <= bad)");
		Path broken = dir.resolve("broken.rules");
		Files.write(broken, text.getBytes());
		ListLog log = new ListLog();
		RulesContainer rules = RulesContainer.loadRules(broken.toString(), log);
		// Only the broken rule is dropped, 4 of 5 remain, and the error is logged with its line
		// and column.
		assertEquals(4, Tools.getRules(rules).length);
		assertEquals("error Line 22, column 5: Unknown attribute 'Maths'", log.messages.get(0));

		// Removing the **RULES marker leaves no rules section, so loading returns null and the
		// first logged message is fatal.
		Files.write(broken, text.replace("**RULES", "").getBytes());
		log = new ListLog();
		assertNull(RulesContainer.loadRules(broken.toString(), log));
		assertEquals("fatal", log.messages.get(0).split(" ")[0]);
	}
}
