package jmaf.editors.rules;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.LineStyleEvent;
import org.eclipse.swt.custom.LineStyleListener;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Writes rule information in the colour of information texts, the label of a "label: value"
 * line in bold.
 */
public class RulesinfoLineStyler implements LineStyleListener {

	public void lineGetStyle(LineStyleEvent event) {
		Color color = Display.getCurrent().getSystemColor(SWT.COLOR_INFO_FOREGROUND);
		int label = event.lineText.indexOf(':') + 1;
		event.styles = new StyleRange[] { new StyleRange(event.lineOffset, label, color, null, SWT.BOLD),
				new StyleRange(event.lineOffset + label, event.lineText.length() - label, color, null) };
	}
}
