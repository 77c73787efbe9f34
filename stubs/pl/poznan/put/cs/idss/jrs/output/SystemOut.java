// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.output;

/**
 * Writes messages to the standard output.
 */
public class SystemOut implements IMessageOutput {
	private String key = "SystemOut";

	public SystemOut() {
	}

	public void clear() {
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void print(String text) {
		System.out.print(text);
	}

	public void println(String text) {
		System.out.println(text);
	}
}
