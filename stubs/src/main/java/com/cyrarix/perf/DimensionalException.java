// Stand-in for the host framework: an exception of the host raised by a dimensional storage.
package com.cyrarix.perf;

public class DimensionalException extends RuntimeException {

	public DimensionalException(String message) {
		super(message);
	}

	public DimensionalException(String message, Throwable cause) {
		super(message, cause);
	}

}
