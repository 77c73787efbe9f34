/*
 * Plain-text editor for ISF files that checks each file after it is saved. Construction installs
 * the text-editor key binding scope, the document provider and the highlighting viewer
 * configuration. doSave and doSaveAs both let the base class write the file first, then reload it
 * from disk through MigrationTools and print either an error line or a success line.
 */
package jmaf.editors.isf.text;

import java.io.File;

import jmaf.core.MigrationTools;
import jmaf.core.Tools;
import jmaf.editors.isf.PathEditorInput;
import jmaf.editors.xml.SimpleDocumentProvider;
import jmaf.views.console.PrintlnConsoleLog;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.texteditor.AbstractTextEditor;

import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;

public class IsfTextEditor extends AbstractTextEditor {

	public static String ID = "foremka3.editors.isftexteditor";

	public IsfTextEditor() {
		super();
		setKeyBindingScopes(new String[] { "org.eclipse.ui.textEditorScope" });
		internal_init();
	}

	protected void internal_init() {
		// Smart insert mode is made unavailable, so typed text is inserted as is.
		configureInsertMode(SMART_INSERT, false);
		setDocumentProvider(new SimpleDocumentProvider());
		setSourceViewerConfiguration(new IsfTextEditorViewerConfiguration());
	}

	/**
	 * Dodatkowo wywoluje parsowanie pliku i append info do konsoli.
	 * 
	 * @see org.eclipse.ui.texteditor.AbstractTextEditor#doSave(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void doSave(IProgressMonitor progressMonitor) {
		super.doSave(progressMonitor);
		// Parsing comes after the save so it reads the content just written rather than the
		// previous file.
		parseFile();
	}

	/**
	 * Dodatkowo wywoluje parsowanie pliku i append info do konsoli.
	 * 
	 * @see org.eclipse.ui.texteditor.AbstractTextEditor#doSaveAs()
	 */
	public void doSaveAs() {
		super.doSaveAs();
		parseFile();
	}

	/**
	 * Dodatkowo wywoluje parsowanie pliku i append info do konsoli.
	 */
	private void parseFile() {
		// Assumes the editor input is a PathEditorInput; the loader returning a null container is
		// what counts as a parse failure.
		File file = ((PathEditorInput) this.getEditorInput()).getFile();
		MemoryContainer container = MigrationTools.loadISFIntoMemoryContainer(file.getAbsolutePath(),
				new PrintlnConsoleLog());
		if (container == null)
			Tools.printlnErr("Error occured while parsing file '" + file.getName() + "'.");
		else
			Tools.println("File '" + file.getName() + "' parsed sucessfuly.");
	}

	public void setWindowTitle(String name) {
		setPartName(name);
	}

}
