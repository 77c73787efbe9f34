// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.output;

import java.util.HashMap;
import java.util.Map;

/**
 * Output manager: the registered outputs by key, and the default one that messages go to.
 */
public class OM {
	private static final Map<String, IMessageOutput> outputs = new HashMap<String, IMessageOutput>();
	private static IMessageOutput defaultOutput = new SystemOut();

	public static synchronized void addOutput(IMessageOutput output) {
		outputs.put(output.getKey(), output);
	}

	public static synchronized void setDefaultOutput(String key) {
		if (outputs.containsKey(key)) {
			defaultOutput = outputs.get(key);
		}
	}

	public static synchronized void println(String text) {
		defaultOutput.println(text);
	}
}
