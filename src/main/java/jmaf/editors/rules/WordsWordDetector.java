package jmaf.editors.rules;

import org.eclipse.jface.text.rules.IWordDetector;

/**
 * Reads whole words of data files, such as "(integer)", "[ATTRIBUTES]", "**EXAMPLES" or "none".
 */
public class WordsWordDetector implements IWordDetector {

	public boolean isWordStart(char c) {
		return Character.isLetter(c) || c == '(' || c == '[' || c == '*';
	}

	public boolean isWordPart(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == ')' || c == ']' || c == '*';
	}
}
