// Stand-in for the host framework: an exception of the host raised while working with wrappers.
package com.cyrarix.knowledge.wrap.exceptions;

public class WrapperRuntimeException extends RuntimeException {

	public WrapperRuntimeException() {
		super();
	}

	public WrapperRuntimeException(String message) {
		super(message);
	}

	public WrapperRuntimeException(Throwable cause) {
		super(cause);
	}

	public WrapperRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

}
