package jmaf.editors.isf;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * A file given by its path, outside any workspace. The alternative input opens the file as text,
 * so it differs from the ordinary input of the same file.
 */
public class PathEditorInput implements IPathEditorInput {
	private final IPath path;
	private boolean alternative;

	public PathEditorInput(IPath path) {
		this.path = path;
	}

	public void setAlternative(boolean alternative) {
		this.alternative = alternative;
	}

	public boolean isAlternative() {
		return alternative;
	}

	public File getFile() {
		return path.toFile().getAbsoluteFile();
	}

	public IPath getPath() {
		return path;
	}

	public boolean exists() {
		return getFile().exists();
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	public String getName() {
		return path.lastSegment();
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return path.toOSString();
	}

	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof PathEditorInput && ((PathEditorInput) obj).path.equals(path) && ((PathEditorInput) obj).alternative == alternative;
	}

	@Override
	public int hashCode() {
		return path.hashCode() * 2 + (alternative ? 1 : 0);
	}
}
