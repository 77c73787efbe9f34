/*
 * Wraps a java.io.File as a platform object for the workspace tree. It builds wrapped children and
 * parent on demand and treats two wrappers as equal when their files are equal.
 */
package jmaf.views;

import java.io.File;

import org.eclipse.core.runtime.PlatformObject;

public class DocumentFile extends PlatformObject {

	private File file;

	public DocumentFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public String toString() {
		return file.getName();
	}

	public Object[] listFiles() {
		File[] fileList = file.listFiles();
		// File.listFiles returns null for a non-directory or on an I/O error. Those cases and an
		// empty folder all give an empty array.
		if (fileList == null || fileList.length == 0 || fileList[0] == null) {
			return new Object[0];
		}
		DocumentFile[] result = new DocumentFile[fileList.length];
		for (int i = 0; i < fileList.length; i++) {
			result[i] = new DocumentFile(fileList[i]);
		}

		return result;
	}

	public Object getParentFile() {
		File parent = file.getParentFile();
		if (parent == null) {
			return null;
		}
		return new DocumentFile(parent);
	}
	
	/**
	 * Equality and hashCode both delegate to the File, so separately created wrappers for the same
	 * path match in tree lookups and hash-based collections.
	 */
	public boolean equals(Object obj){
		if(obj != null && obj instanceof DocumentFile){
			File otherFile = ((DocumentFile)obj).getFile();
			return this.file.equals(otherFile);
		}
		return false;
	}

	public int hashCode() {
		return file.hashCode();
	}
}
