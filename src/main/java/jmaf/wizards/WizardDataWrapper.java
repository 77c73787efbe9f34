/*
 * Carries the parameters wizard's results to its caller: whether to open the output file, which
 * file it is, and the parameter rows. It is a plain holder without checks, and each field stays
 * false or null until it is set.
 */
package jmaf.wizards;

import java.io.File;
import java.util.List;

/**
 * What the parameters wizard gathered.
 */
public class WizardDataWrapper {
	private boolean openOutputFile;
	private File outputFile;
	/**
	 * The field and its accessors keep the spelling paramesters, and callers must use it as
	 * written.
	 */
	private List<String[]> paramesters;

	public boolean isOpenOutputFile() {
		return openOutputFile;
	}

	public void setOpenOutputFile(boolean openOutputFile) {
		this.openOutputFile = openOutputFile;
	}

	public File getOutputFile() {
		return outputFile;
	}

	public void setOutputFile(File outputFile) {
		this.outputFile = outputFile;
	}

	public List<String[]> getParamesters() {
		return paramesters;
	}

	public void setParamesters(List<String[]> paramesters) {
		this.paramesters = paramesters;
	}
}
