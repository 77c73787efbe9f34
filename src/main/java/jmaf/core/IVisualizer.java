package jmaf.core;

import java.io.File;

import org.eclipse.swt.widgets.Composite;

/**
 * 
 * {@link IVisualizer} is responsible for creating UI (SWT composite).
 *
 */
public interface IVisualizer {
	/**
	 * Creates UI.
	 * 
	 * @param parent Parent.
	 * @param file Input file.
	 * @return UI.
	 */
	public Composite createComposite(Composite parent, File file);
}
