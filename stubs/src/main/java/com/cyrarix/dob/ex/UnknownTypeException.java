// Stand-in for the host framework: raised for an unknown table or type name.
package com.cyrarix.dob.ex;

public class UnknownTypeException extends RuntimeException {

	public UnknownTypeException() {
		super();
	}

	public UnknownTypeException(String message) {
		super(message);
	}

	public UnknownTypeException(String message, Throwable cause) {
		super(message, cause);
	}

}
