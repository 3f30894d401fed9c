// Stand-in for the host framework: raised when a chart can't be made.
package com.cyrarix.base.chart.exception;

public class ChartException extends RuntimeException {

	private final Class<?> _source;

	public ChartException(Class<?> source, String message, Throwable cause) {
		super(source.getName() + ": " + message, cause);
		_source = source;
	}

	/** The class that raised this exception. */
	public Class<?> getSource() {
		return _source;
	}

}
