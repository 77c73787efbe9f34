/*
 * Sets up a text editor that always inserts in smart mode and reads its documents through a
 * SimpleDocumentProvider. The constructor does this setup and logs to standard output before and
 * after it.
 */
package jmaf.editors.xml;

import org.eclipse.ui.texteditor.AbstractTextEditor;

/**
 * Test editor.
 */
public class SimpleEditor extends AbstractTextEditor {

	public SimpleEditor() {
		System.out.println("SimpleEditor()");
		// This runs during construction, so a subclass override of internal_init runs before that
		// subclass's own field initializers.
		internal_init();
		System.out.println("SimpleEditor()2");
	}

	/** Internal initialization method for testing purposes. */
	protected void internal_init() {
		configureInsertMode(SMART_INSERT, false);
		setDocumentProvider(new SimpleDocumentProvider());
		System.out.println("Class: " + this.getClass().getCanonicalName());
		System.out.println("doc provider: " + getDocumentProvider());
	}

	public void setWindowTitle(String title) {
		setPartName(title);
	}

}
