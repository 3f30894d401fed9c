// Stand-in for the host framework: thrown when a form field value fails a check.
package com.cyrarix.layout.form;

public class CheckException extends RuntimeException {

	/**
	 * Creates a {@link CheckException} with the message to show.
	 */
	public CheckException(String message) {
		super(message);
	}
}
