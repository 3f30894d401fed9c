package com.cyrarix.project.pos;

import com.cyrarix.launch.Launcher;

/**
 * Starts the plug-in once per test run, as the host starts it, so that the jobs run on the started
 * plug-in.
 */
public final class PosStart {

	private static boolean _started;

	private PosStart() {
		// static only
	}

	/** Starts the pos listener through the launcher if this run has not yet started it. */
	public static synchronized void ensureStarted() throws Exception {
		if (!_started) {
			Launcher.start(ProjectPosStartStopListener.class.getName());
			_started = true;
		}
	}
}
