// Stand-in for the host framework: measures elapsed time.
package com.cyrarix.basic.util;

public class StopWatch {

	private long _start;

	private long _elapsed;

	private boolean _running;

	/**
	 * Starts (or restarts) measuring; returns this watch.
	 */
	public StopWatch start() {
		_start = System.nanoTime();
		_elapsed = 0;
		_running = true;
		return this;
	}

	/**
	 * Stops measuring; returns this watch.
	 */
	public StopWatch stop() {
		if (_running) {
			_elapsed = System.nanoTime() - _start;
			_running = false;
		}
		return this;
	}

	/**
	 * The milliseconds measured (up to now while running).
	 */
	public long getElapsedMillis() {
		long nanos = _running ? System.nanoTime() - _start : _elapsed;
		return nanos / 1000000L;
	}

	@Override
	public String toString() {
		return getElapsedMillis() + " ms";
	}
}
