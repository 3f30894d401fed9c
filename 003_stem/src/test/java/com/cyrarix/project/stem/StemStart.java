package com.cyrarix.project.stem;

import com.cyrarix.launch.Launcher;

/**
 * Starts the plug-in once per test run, as the host starts it, so that the jobs run on the started
 * plug-in.
 */
public final class StemStart {

	private static boolean _started;

	private StemStart() {
		// static only
	}

	/** Starts the stem listener through the launcher if this run has not yet started it. */
	public static synchronized void ensureStarted() throws Exception {
		if (!_started) {
			Launcher.start(ProjectStemStartStopListener.class.getName());
			_started = true;
		}
	}
}
