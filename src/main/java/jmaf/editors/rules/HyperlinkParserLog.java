/*
 * Parse log that counts fatal errors, errors and warnings, and buffers each message as a line
 * prefixed with the file name and kind. getHeadline summarises the counts. getContent returns the
 * buffered text after registering a console pattern listener that turns each "Line L" or "Line L,
 * column C" place in those lines into a hyperlink to the file. getContent must be called before
 * the text is printed to the console, since the listener accepts only matches at or after the
 * console length taken at that call.
 */
package jmaf.editors.rules;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jmaf.core.Tools;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.ui.console.IPatternMatchListener;
import org.eclipse.ui.console.PatternMatchEvent;
import org.eclipse.ui.console.TextConsole;

import pl.poznan.put.cs.idss.jrs.core.ParseLog;

/**
 * Collects the problems found in a rules file. Once its content is written to the console, each
 * "Line L, column C" there links to that place of the file (the console's text that came before
 * is left alone).
 */
public class HyperlinkParserLog extends ParseLog {
	private static final Pattern PLACE = Pattern.compile("Line (\\d+)(?:, column (\\d+))?");
	private final File file;
	private final StringBuilder content = new StringBuilder();
	private int fatals;
	private int errors;
	private int warnings;

	/**
	 * @param fileName Path of the rules file.
	 */
	public HyperlinkParserLog(String fileName) {
		this.file = new File(fileName);
	}

	private void add(String kind, String message) {
		content.append(file.getName()).append(": ").append(kind).append(": ").append(message).append(System.getProperty("line.separator"));
	}

	public void logFatal(String message) {
		fatals++;
		add("Fatal error", message);
	}

	public void logError(String message) {
		errors++;
		add("Error", message);
	}

	public void logWarning(String message) {
		warnings++;
		add("Warning", message);
	}

	public String getHeadline() {
		return "Parsing '" + file.getName() + "': " + fatals + " fatal errors, " + errors + " errors, " + warnings + " warnings" + System.getProperty("line.separator");
	}

	/**
	 * @return The messages, one a line; links them in the program's console.
	 */
	public String getContent() {
		// No listener is added when there are no messages or no current console.
		final TextConsole console = content.length() == 0 ? null : Tools.getCurrentConsole();
		if (console != null) {
			final int start = console.getDocument().getLength();
			console.addPatternMatchListener(new IPatternMatchListener() {
				// One link per logged message is expected; the listener removes itself after that
				// many matches.
				private int remaining = fatals + errors + warnings;

				public String getPattern() {
					return Pattern.quote(file.getName() + ": ") + "[A-Za-z ]+: " + PLACE.pattern();
				}

				public int getCompilerFlags() {
					return 0;
				}

				public String getLineQualifier() {
					return null;
				}

				public void connect(TextConsole console) {
				}

				public void disconnect() {
				}

				public void matchFound(PatternMatchEvent event) {
					// Skips matches in text printed before this call, and any match beyond the
					// expected count.
					if (event.getOffset() < start || remaining <= 0) {
						return;
					}
					if (--remaining == 0) {
						console.removePatternMatchListener(this);
					}
					try {
						String text = console.getDocument().get(event.getOffset(), event.getLength());
						Matcher m = PLACE.matcher(text);
						if (m.find() && !m.group(1).equals("0")) {
							int column = m.group(2) == null ? 1 : Integer.parseInt(m.group(2));
							console.addHyperlink(new RulesTextEditorHyperlink(file, Integer.parseInt(m.group(1)), column), event.getOffset() + m.start(), m.end() - m.start());
						}
					} catch (BadLocationException e) {
						Tools.log(e);
					}
				}
			});
		}
		return content.toString();
	}

	public int getNumOfFatals() {
		return fatals;
	}

	public int getNumOfErrorsAndWarnings() {
		return errors + warnings;
	}
}
