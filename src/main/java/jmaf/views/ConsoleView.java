/*
 * Shows one empty composite filled with the system dark green color. Focus requests go to that
 * composite, which exists only after createPartControl has run.
 */
package jmaf.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * Console view showing an empty colored composite.
 * 
 */
@Deprecated
public class ConsoleView extends ViewPart{
	public static final String ID = "foremka3.console";
	@Override
	public void createPartControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		Color c = parent.getShell().getDisplay().getSystemColor(SWT.COLOR_DARK_GREEN);
		
		composite.setBackground(c);
	}
	
	private Composite composite;

	@Override
	public void setFocus() {
		composite.setFocus();
	}

}
