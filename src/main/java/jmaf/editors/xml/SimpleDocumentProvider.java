/*
 * Lets a text editor open an IPathEditorInput. createDocument reads the whole file into a Document
 * using the platform default charset, and doSaveDocument writes the text back with the same
 * charset, so the read and the write match. Inputs of any other kind get no document, and a file
 * that cannot be written is reported read-only. Read and write failures are raised as
 * CoreExceptions with an ERROR status naming the file.
 */
package jmaf.editors.xml;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.texteditor.AbstractDocumentProvider;

/**
 * Reads and writes the text of a file given by a path, outside any workspace.
 */
public class SimpleDocumentProvider extends AbstractDocumentProvider {

	private static File getFile(Object element) {
		// Returns null for any element that is not a path input, and the callers treat that as "no
		// file".
		return element instanceof IPathEditorInput ? ((IPathEditorInput) element).getPath().toFile() : null;
	}

	@Override
	protected IDocument createDocument(Object element) throws CoreException {
		File file = getFile(element);
		if (file == null) {
			return null;
		}
		try {
			return new Document(new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset()));
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "jMAF", "Cannot read " + file, e));
		}
	}

	@Override
	protected IAnnotationModel createAnnotationModel(Object element) throws CoreException {
		// No annotation model is supplied, so the editor shows no markers.
		return null;
	}

	@Override
	protected void doSaveDocument(IProgressMonitor monitor, Object element, IDocument document, boolean overwrite) throws CoreException {
		File file = getFile(element);
		try {
			Files.write(file.toPath(), document.get().getBytes(Charset.defaultCharset()));
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "jMAF", "Cannot write " + file, e));
		}
	}

	@Override
	protected IRunnableContext getOperationRunner(IProgressMonitor monitor) {
		return null;
	}

	@Override
	public boolean isModifiable(Object element) {
		File file = getFile(element);
		// File.canWrite is also false for a file that does not exist, so such an input opens
		// read-only.
		return file != null && file.canWrite();
	}

	@Override
	public boolean isReadOnly(Object element) {
		return !isModifiable(element);
	}
}
