package com.cyrarix.project.cost;

import com.cyrarix.launch.Launcher;

/**
 * Starts the plug-in once per test run, as the host starts it, so that the jobs run on the started
 * plug-in.
 */
public final class CostStart {

	private static boolean _started;

	private CostStart() {
		// static only
	}

	/** Starts the cost listener through the launcher if this run has not yet started it. */
	public static synchronized void ensureStarted() throws Exception {
		if (!_started) {
			Launcher.start(ProjectCostStartStopListener.class.getName());
			_started = true;
		}
	}
}
