package jmaf.core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import jmaf.core.exceptions.CalculationCanceledException;

/**
 * An algorithm run as an outside program: the program, its arguments and the folder it runs in
 * come from the subclass. Its output goes to the console, and its exit code becomes the status.
 */
public abstract class ExternalFileAlgorithm implements IAlgorithm {

	public abstract String getExternalFile();

	public abstract String getInitialDirectory();

	public abstract List<String> mapParametersToArguments(File inputFile, File outputFile, List<String[]> parameters);

	/**
	 * @return 0 when the program exits with 0, else 2.
	 */
	public int performComputation(File inputFile, File outputFile, List<String[]> parameters, Writer out, IProgressNotifier notifier) {
		List<String> command = new ArrayList<String>();
		command.add(getExternalFile());
		command.addAll(mapParametersToArguments(inputFile, outputFile, parameters));
		try {
			Process process = new ProcessBuilder(command).directory(new File(getInitialDirectory())).redirectErrorStream(true).start();
			InputStream output = process.getInputStream();
			byte[] buffer = new byte[4096];
			while (true) {
				if (notifier != null && notifier.isCanceled()) {
					process.destroy();
					throw new CalculationCanceledException();
				}
				if (output.available() > 0) {
					int n = output.read(buffer);
					out.write(new String(buffer, 0, n));
					out.flush();
				} else if (!process.isAlive()) {
					if (output.available() <= 0) {
						break;
					}
				} else {
					Thread.sleep(50);
				}
			}
			int exitCode = process.waitFor();
			CommonTools.println(out, getExternalFile() + " exited with code " + exitCode);
			return exitCode == 0 ? 0 : 2;
		} catch (IOException e) {
			CommonTools.println(out, "Cannot run " + getExternalFile() + ": " + e.getMessage());
			return 2;
		} catch (InterruptedException e) {
			throw new CalculationCanceledException();
		}
	}
}
