package jmaf.editors.rules;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.LineStyleEvent;
import org.eclipse.swt.custom.LineStyleListener;
import org.eclipse.swt.custom.StyleRange;

/**
 * Shows the label of a "label: value" line in bold.
 */
public class RulesinfoLineStyler implements LineStyleListener {

	public void lineGetStyle(LineStyleEvent event) {
		int colon = event.lineText.indexOf(':');
		if (colon > 0) {
			event.styles = new StyleRange[] { new StyleRange(event.lineOffset, colon + 1, null, null, SWT.BOLD) };
		}
	}
}
