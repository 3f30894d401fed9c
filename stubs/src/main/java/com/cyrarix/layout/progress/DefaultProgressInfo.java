// Stand-in for the host framework: progress information of a long running job, held in fields (thread-safe).
package com.cyrarix.layout.progress;

public class DefaultProgressInfo implements ProgressInfo {

	private volatile long _expected;

	private volatile long _current;

	private volatile boolean _finished;

	private volatile boolean _stop;

	private volatile String _message;

	/**
	 * Creates the information of a job that has not started yet.
	 */
	public DefaultProgressInfo() {
		// Nothing done yet.
	}

	/**
	 * Sets the number of steps expected.
	 */
	public void setExpected(long expected) {
		_expected = expected;
	}

	@Override
	public long getCurrent() {
		return _current;
	}

	/**
	 * Sets the number of steps done.
	 */
	public void setCurrent(long current) {
		_current = current;
	}

	@Override
	public boolean isFinished() {
		return _finished;
	}

	/**
	 * Sets whether the job has finished.
	 */
	public void setFinished(boolean finished) {
		_finished = finished;
	}

	@Override
	public boolean shouldStop() {
		return _stop;
	}

	@Override
	public void signalStop() {
		_stop = true;
	}

	@Override
	public String getMessage() {
		return _message;
	}

	/**
	 * Sets the message about the current step.
	 */
	public void setMessage(String message) {
		_message = message;
	}

	@Override
	public String toString() {
		return "Progress(" + _current + "/" + _expected + (_finished ? ", finished" : "") + (_stop ? ", stop" : "") + ")";
	}
}
