/*
 * Checks that the two version printers each write exactly one line to standard output, beginning
 * with their own class name and a space. Standard output is redirected into a buffer for the two
 * calls and restored in a finally block, so a failing printer does not leave the stream replaced
 * for later tests.
 */
package com.cyrarix.project.pos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.project.pos.template.ProjectTemplateVersion;

/**
 * Job "version info": the version printers name their part and its version.
 */
@DisplayName("Job: version info")
class ProjectPosVersionJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("each printer prints the name of its part, then its version")
	void printVersions() {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		try {
			ProjectPosVersion.main(new String[0]);
			ProjectTemplateVersion.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// Splitting on \R accepts any line break, and split drops trailing empty strings, so two
		// printed lines with a final break still give length 2.
		String[] lines = printed.toString(StandardCharsets.UTF_8).split("\\R");
		assertEquals(2, lines.length);
		assertTrue(lines[0].startsWith(ProjectPosVersion.class.getName() + " "));
		assertTrue(lines[1].startsWith(ProjectTemplateVersion.class.getName() + " "));
	}
}
