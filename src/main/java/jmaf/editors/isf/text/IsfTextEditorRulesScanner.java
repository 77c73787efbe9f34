/*
 * Colours ISF text for the text editor: keywords in blue, section headers in pink, text from "|"
 * or "#" to the end of the line in green, and everything else in black. The constructor builds one
 * token per colour and installs the rules. RuleBasedScanner tries the rules in array order at each
 * position and falls back to the default token when none match.
 */
package jmaf.editors.isf.text;

import jmaf.editors.rules.WordsWordDetector;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class IsfTextEditorRulesScanner extends RuleBasedScanner {

	/**
	 * Display.getCurrent() returns the display of the calling thread, so these colours are created
	 * when the class is first loaded and belong to that thread's display.
	 */
	private static final Color RESERVED_WORD_COLOR = new Color(Display.getCurrent(), new RGB(0, 0, 255));

	private static Color SECTIONS_NAMES_COLOR = new Color(Display.getCurrent(), new RGB(255, 0, 170));

	private static Color DEFAULT_TAG_COLOR = new Color(Display.getCurrent(), new RGB(0, 0, 0));

	private static Color COMMENT_COLOR = new Color(Display.getCurrent(), new RGB(0, 200, 0));

	/**
	 * Lista mozliwych *ATTRIBUTES, *EXAMPLES itp.
	 */
	private static final String[] sections = { "[ATTRIBUTES]", "**ATTRIBUTES", "[DISCRETIZATION]",
			"**DISCRETIZATION", "[PREFERENCES]", "**PREFERENCES", "[FILEINFO]", "**FILEINFO", "[EXAMPLES]",
			"**EXAMPLES", "[END]", "**END" };

	/**
	 * Lista slow kluczowych
	 */
	public static final String[] keywords = { "(integer)", "(numbercoded)", "(continuous)", "(nominal)",
			"(interval)", "(trapezoidal)", "(fuzzy)", "(membership)", "none", "cost", "gain", "description",
			"decision", "omit", "omitt", "inf" };

	/**
	 * Konstruktor.
	 */
	public IsfTextEditorRulesScanner() {
		super();
		setDefaultReturnToken(new Token(new TextAttribute(DEFAULT_TAG_COLOR)));

		IToken commentToken = new Token(new TextAttribute(COMMENT_COLOR));
		IToken reservedWordToken = new Token(new TextAttribute(RESERVED_WORD_COLOR));
		IToken sectionsNamesToken = new Token(new TextAttribute(SECTIONS_NAMES_COLOR));

		// WordRule
		WordRule keywordsRule = new WordRule(new WordsWordDetector());
		// Every keyword, including the parenthesised value types, yields the blue reserved-word
		// token.
		for (int i = 0; i < keywords.length; i++)
			keywordsRule.addWord(keywords[i], reservedWordToken);

		WordRule sectionsRule = new WordRule(new WordsWordDetector());
		// Each section header, in both its bracketed and its double-asterisk form, is mapped to
		// the pink section token.
		for (int i = 0; i < sections.length; i++)
			keywordsRule.addWord(sections[i], sectionsNamesToken);

		// Each comment rule colours from its marker to the end of the line, so a "|" or "#"
		// anywhere on a line starts a comment.
		setRules(new IRule[] { keywordsRule, new EndOfLineRule("|", commentToken),
				new EndOfLineRule("#", commentToken), sectionsRule });

	}

}
