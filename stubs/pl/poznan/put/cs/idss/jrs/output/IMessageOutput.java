// Replacement of the unavailable rough-set library, written from the application's calls.
package pl.poznan.put.cs.idss.jrs.output;

/**
 * A place that messages are written to, registered in {@link OM} under its key.
 */
public interface IMessageOutput {
	void clear();

	String getKey();

	void setKey(String key);

	void print(String text);

	void println(String text);
}
