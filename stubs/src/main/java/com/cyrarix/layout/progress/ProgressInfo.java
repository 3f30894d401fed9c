// Stand-in for the host framework: the progress of a long running job (steps done of expected, finished, stop request).
package com.cyrarix.layout.progress;

public interface ProgressInfo {

	/**
	 * The number of steps done.
	 */
	long getCurrent();

	/**
	 * Whether the job has finished.
	 */
	boolean isFinished();

	/**
	 * Whether the job was asked to stop.
	 */
	boolean shouldStop();

	/**
	 * Asks the job to stop.
	 */
	void signalStop();

	/**
	 * A message about the current step, or null.
	 */
	String getMessage();
}
