// Stand-in for the host framework: raised for an unknown attribute name.
package com.cyrarix.dob.ex;

public class NoSuchAttributeException extends RuntimeException {

	public NoSuchAttributeException() {
		super();
	}

	public NoSuchAttributeException(String message) {
		super(message);
	}

	public NoSuchAttributeException(String message, Throwable cause) {
		super(message, cause);
	}

}
