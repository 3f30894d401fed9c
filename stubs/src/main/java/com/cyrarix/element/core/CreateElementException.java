// Stand-in for the host framework: thrown when a model element can not be created.
package com.cyrarix.element.core;

public class CreateElementException extends RuntimeException {

	public CreateElementException(String message) {
		super(message);
	}

	public CreateElementException(String message, Throwable cause) {
		super(message, cause);
	}
}
