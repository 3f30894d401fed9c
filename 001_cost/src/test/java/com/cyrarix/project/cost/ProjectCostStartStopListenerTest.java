/*
 * Starts the plug-in through the launcher under the cost listener's class name while standard
 * error is captured, then checks the returned listener, a system property that the start sets, and
 * the order of the set-up log lines; a second test captures standard output while the version
 * printer runs and checks its single line.
 */
package com.cyrarix.project.cost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.launch.Launcher;

/**
 * Job "start listener": the host starts the whole plug-in through the cost listener, which runs
 * the pos and stem start in turn; the version printer names the cost part.
 */
@DisplayName("Job: Start/stop listener and version info")
class ProjectCostStartStopListenerTest {

	@Test
	@DisplayName("start of the whole plug-in: pos set-up, then the stem chain in order")
	void startRunsWholeChain() throws Exception {
		// The property is cleared first, so the later check for "0" shows that the start itself
		// set it and not an earlier run.
		System.clearProperty("xr.image.background.workers");
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream err = System.err;
		// Standard error goes into an auto-flushing buffer; the finally block restores it even if
		// the start throws.
		System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
		Object listener;
		try {
			listener = Launcher.start(ProjectCostStartStopListener.class.getName());
		} finally {
			System.setErr(err);
		}
		assertInstanceOf(ProjectCostStartStopListener.class, listener);
		assertEquals("0", System.getProperty("xr.image.background.workers"));
		// Keeps only lines ending in " set up." or " started." and cuts each after its first "] ",
		// so "...] Reporting set up." becomes "Reporting set up."; the list keeps the order in
		// which the lines were logged.
		List<String> steps = Arrays.stream(log.toString(StandardCharsets.UTF_8).split("\\R"))
			.filter(line -> line.endsWith(" set up.") || line.endsWith(" started."))
			.map(line -> line.substring(line.indexOf("] ") + 2))
			.collect(Collectors.toList());
		assertEquals(List.of("Reporting set up.", "Element plugins started.", "Resource storage set up.",
			"Demo virtual skills set up."), steps);
	}

	@Test
	@DisplayName("the version printer prints the name of the cost part, then its version")
	void printVersion() {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		try {
			ProjectCostVersion.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String[] lines = printed.toString(StandardCharsets.UTF_8).split("\\R");
		// Exactly one line must be printed, starting with the fully qualified class name and a
		// space, with the version after it.
		assertEquals(1, lines.length);
		assertTrue(lines[0].startsWith(ProjectCostVersion.class.getName() + " "));
	}
}
