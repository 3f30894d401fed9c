// Stand-in for the host framework: progress information of a long running job.
package com.cyrarix.layout.progress;

public class DefaultProgressInfo {

	/**
	 * Creates progress information for a job that has not started.
	 */
	public DefaultProgressInfo() {
		// Nothing done yet.
	}
}
