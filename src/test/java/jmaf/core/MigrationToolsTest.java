/*
 * Tests the ISF round trip in MigrationTools. It loads the hand-written students.isf, saves it
 * with saveMemoryContainerIntoISFSimple and loads the copy again. It then checks that attributes,
 * domains, flags, header fields and examples come back the same. It also checks the two failure
 * cases: an empty container is refused before any file exists, and a missing file loads as null.
 */
package jmaf.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.poznan.put.cs.idss.jrs.core.mem.MemoryContainer;
import pl.poznan.put.cs.idss.jrs.types.Attribute;
import pl.poznan.put.cs.idss.jrs.types.EnumField;

public class MigrationToolsTest {
	static final String STUDENTS = "src/test/resources/students.isf";

	@Test
	public void handWrittenFileLoadsAndSavedFileLoadsBackTheSame(@TempDir Path dir) throws Exception {
		MemoryContainer read = MigrationTools.loadISFIntoMemoryContainer(STUDENTS);
		assertEquals(5, read.getAttrCount());
		assertEquals(3, read.size());
		// Example 1 has an unknown third field, which prints as "?".
		assertEquals("?", read.getExample(1).getField(2).toString());
		assertEquals("y", read.getExample(1).getField(3).toString());
		// The loader stores the file's base name, not its full path, as the DataFileName
		// parameter.
		assertEquals("students.isf", read.getFileInfo().getParameterValue("DataFileName"));

		String path = dir.resolve("copy.isf").toString();
		MigrationTools.saveMemoryContainerIntoISFSimple(path, read);
		MemoryContainer back = MigrationTools.loadISFIntoMemoryContainer(path);
		for (int i = 0; i < read.getAttrCount(); i++) {
			Attribute a = read.getAttribute(i), b = back.getAttribute(i);
			assertEquals(a.toString(), b.toString());
		}
		// compareTo on the enum domains returns a boolean here and is used as an equality test for
		// the saved domain.
		assertTrue(((EnumField) back.getAttribute(0).getInitialValue()).getDomain().compareTo(((EnumField) read.getAttribute(0).getInitialValue()).getDomain()));
		// Attribute flags (inactive, kind, preference type) and header fields are checked on the
		// reloaded copy to show they were written, not just kept in memory.
		assertFalse(back.getAttribute(3).getActive());
		assertEquals(1, back.getAttribute(4).getKind());
		assertEquals(2, back.getAttribute(1).getPreferenceType());
		assertEquals("tester", back.getFileInfo().author);
		assertEquals("three students", back.getFileInfo().rems.get(0));
		for (int i = 0; i < read.size(); i++) {
			assertEquals(read.getExample(i).toString(), back.getExample(i).toString());
		}
	}

	@Test
	public void containerWithoutAttributesIsRefusedAndMissingFileGivesNull(@TempDir Path dir) {
		// A container with no attributes is rejected with this message, and the following check
		// shows no file was left behind.
		Exception e = assertThrows(Exception.class, () -> MigrationTools.saveMemoryContainerIntoISFSimple(dir.resolve("a.isf").toString(), new MemoryContainer()));
		assertEquals("There are no attributes", e.getMessage());
		assertFalse(new File(dir.toFile(), "a.isf").exists());
		// A missing file yields null instead of an exception.
		assertNull(MigrationTools.loadISFIntoMemoryContainer(dir.resolve("missing.isf").toString()));
	}
}
