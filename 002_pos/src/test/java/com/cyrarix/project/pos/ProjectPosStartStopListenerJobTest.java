package com.cyrarix.project.pos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.launch.Launcher;
import com.cyrarix.project.pos.stem.project.POSProjectRoot;
import com.cyrarix.project.stem.project.ProjectRoot;

/**
 * Job "start/stop listener": the pos listener, started as the launcher starts it, turns off the
 * renderer's image loader threads and starts the model with the pos classes.
 */
@DisplayName("Job: start/stop listener")
class ProjectPosStartStopListenerJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("the start sets the renderer property and binds the pos wrappers")
	void startOfThePlugin() throws Exception {
		System.clearProperty("xr.image.background.workers");

		Object listener = Launcher.start(ProjectPosStartStopListener.class.getName());

		assertInstanceOf(ProjectPosStartStopListener.class, listener);
		assertEquals("0", System.getProperty("xr.image.background.workers"));
		assertInstanceOf(POSProjectRoot.class, ProjectRoot.getInstance());
	}
}
