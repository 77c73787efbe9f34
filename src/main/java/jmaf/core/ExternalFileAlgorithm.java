package jmaf.core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
			final Process process = new ProcessBuilder(command).directory(new File(getInitialDirectory())).redirectErrorStream(true).start();
			Thread copier = new Thread(() -> {
				try {
					InputStream output = process.getInputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = output.read(buffer)) > 0;) {
						out.write(new String(buffer, 0, n));
						out.flush();
					}
				} catch (IOException e) {
					CommonTools.log(e);
				}
			});
			copier.start();
			while (!process.waitFor(50, TimeUnit.MILLISECONDS)) {
				if (notifier != null && notifier.isCanceled()) {
					process.destroy();
					throw new CalculationCanceledException();
				}
			}
			copier.join();
			int exitCode = process.exitValue();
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
