package jmaf.editors.isf;

import java.io.File;

import jmaf.core.Tools;

import pl.poznan.put.cs.idss.jrs.core.ParseLog;

/**
 * Writes the problems found in a data file to the program's console.
 */
public class EclipseConsoleLog extends ParseLog {
	private final File file;

	public EclipseConsoleLog(File file) {
		this.file = file;
	}

	public void logFatal(String message) {
		Tools.printlnErr(file.getName() + ": Fatal error: " + message);
	}

	public void logError(String message) {
		Tools.printlnErr(file.getName() + ": Error: " + message);
	}

	public void logWarning(String message) {
		Tools.printlnWar(file.getName() + ": Warning: " + message);
	}
}
