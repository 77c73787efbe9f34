/*
 * Tests ExternalFileAlgorithmSimple with the example script count.sh. It checks how the input
 * file, output file and parameter values are mapped to the program's argument list, with and
 * without a formatter pattern. It also runs the real script, which sends its output to the given
 * writer and returns a status. SCRIPT is an absolute path so the expected console text can quote
 * it exactly.
 */
package jmaf.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the example plug-in's script, which counts the examples of a data file and fails above a limit.
 */
public class ExternalFileAlgorithmTest {
	static final String SCRIPT = new File("examples/external-algorithm/count.sh").getAbsolutePath();

	@Test
	public void argumentsAreTheFilesAndTheNonBlankValuesOrTheFormattersPattern() {
		List<String[]> parameters = Arrays.asList(new String[] { "title", "T" }, new String[] { "empty", " " }, new String[] { "limit", "5" });
		File in = new File("/data/in.isf"), out = new File("/data/out.txt");
		// Without a pattern the list is input path, each non-blank value in order ("empty" with a
		// space is dropped), then output path.
		assertEquals(Arrays.asList("/data/in.isf", "T", "5", "/data/out.txt"), new ExternalFileAlgorithmSimple(SCRIPT, null).mapParametersToArguments(in, out, parameters));
		// With a pattern, placeholders index the default list [in, T, 5, out]: {0} is the input
		// path and {3} the output path, giving "-i in -o out".
		assertEquals(Arrays.asList("-i", "/data/in.isf", "-o", "/data/out.txt"), new ExternalFileAlgorithmSimple(SCRIPT, "-i {0} -o {3}").mapParametersToArguments(in, out, parameters));
		// the external runner passes no files
		assertEquals(Arrays.asList("T", "5"), new ExternalFileAlgorithmSimple(SCRIPT, null).mapParametersToArguments(null, null, parameters));
		// The script's own folder is used as the working directory.
		assertEquals(new File(SCRIPT).getParent(), new ExternalFileAlgorithmSimple(SCRIPT, null).getInitialDirectory());
	}

	@Test
	public void theProgramsOutputGoesToTheWriterAndItsExitCodeBecomesTheStatus(@TempDir Path dir) throws Exception {
		File out = dir.resolve("count.txt").toFile();
		StringWriter console = new StringWriter();
		ExternalFileAlgorithmSimple algorithm = new ExternalFileAlgorithmSimple(SCRIPT, null);
		File data = new File("src/test/resources/students.isf").getAbsoluteFile();
		// Limit 3 with three examples succeeds and returns 0.
		assertEquals(0, algorithm.performComputation(data, out, Arrays.asList(new String[] { "title", "T" }, new String[] { "limit", "3" }), console, null));
		assertEquals("T: 3 examples in students.isf\n", new String(Files.readAllBytes(out.toPath())));
		assertTrue(console.toString().startsWith("T: 3 examples in students.isf\n"), console.toString());
		// The same writer keeps collecting; limit 2 fails the script, which exits with code 1
		// while performComputation returns 2.
		assertEquals(2, algorithm.performComputation(data, out, Arrays.asList(new String[] { "title", "T" }, new String[] { "limit", "2" }), console, null));
		assertTrue(console.toString().contains("More than 2 examples\n" + SCRIPT + " exited with code 1"), console.toString());
	}
}
