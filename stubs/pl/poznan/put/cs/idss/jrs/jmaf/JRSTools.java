// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.jmaf;

import java.util.ArrayList;
import java.util.List;

import pl.poznan.put.cs.idss.jrs.rules.Rule;
import pl.poznan.put.cs.idss.jrs.rules.RulesContainer;
import pl.poznan.put.cs.idss.jrs.types.Example;

public class JRSTools {

	/**
	 * @return The rules of the container that cover the example.
	 */
	public static Rule[] getCoverage(Example example, RulesContainer rules) {
		List<Rule> coverage = new ArrayList<Rule>();
		for (int type = 0; type < 3; type++) {
			for (int usage = 3; usage < 6; usage++) {
				for (Rule rule : rules.getRules(type, usage)) {
					if (rule.covers(example)) {
						coverage.add(rule);
					}
				}
			}
		}
		return coverage.toArray(new Rule[0]);
	}
}
