// Stand-in for the host framework: raised when a persistent object can't be read or written.
package com.cyrarix.dob;

public class DataObjectException extends RuntimeException {

	public DataObjectException() {
		super();
	}

	public DataObjectException(String message) {
		super(message);
	}

	public DataObjectException(String message, Throwable cause) {
		super(message, cause);
	}

}
