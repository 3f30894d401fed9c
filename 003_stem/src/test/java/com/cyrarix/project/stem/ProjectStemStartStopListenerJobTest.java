/*
 * Checks that starting the stem listener through the launcher runs its start chain in a fixed
 * order. System.err is redirected into a buffer only while the start runs and is restored in
 * finally, so later output and assertion failures still reach the console. The captured lines
 * ending in " set up." or " started." are cut to their text after the "] " prefix and compared
 * with the expected sequence.
 */
package com.cyrarix.project.stem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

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
 * Job "plugin start-up": the stem listener, started as the launcher starts it, runs its chain in
 * order.
 */
@DisplayName("Job: Plugin start-up")
class ProjectStemStartStopListenerJobTest {

	@Test
	@DisplayName("start: reporting, element plugins, resource storage, demo virtual skills, in that order")
	void startRunsChainInOrder() throws Exception {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream err = System.err;
		// The print stream flushes automatically and writes UTF-8, the same charset used to decode
		// the buffer below.
		System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
		Object listener;
		try {
			// The launcher returns the listener instance it created, which is checked by type
			// below.
			listener = Launcher.start(ProjectStemStartStopListener.class.getName());
		} finally {
			System.setErr(err);
		}
		assertInstanceOf(ProjectStemStartStopListener.class, listener);
		// The split uses \R, so any line-break style separates the entries. Lines that report no
		// set-up or start step are dropped before the prefix is cut.
		List<String> steps = Arrays.stream(log.toString(StandardCharsets.UTF_8).split("\\R"))
			.filter(line -> line.endsWith(" set up.") || line.endsWith(" started."))
			.map(line -> line.substring(line.indexOf("] ") + 2))
			.collect(Collectors.toList());
		assertEquals(List.of("Reporting set up.", "Element plugins started.", "Resource storage set up.",
			"Demo virtual skills set up."), steps);
	}
}
