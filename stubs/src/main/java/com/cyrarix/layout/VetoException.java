// Stand-in for the host framework: thrown when a change is refused (e.g. because of unsaved edits).
package com.cyrarix.layout;

public class VetoException extends RuntimeException {

	/**
	 * Creates a veto without message.
	 */
	public VetoException() {
		super("Change refused.");
	}

	/**
	 * Creates a veto with the given message.
	 */
	public VetoException(String message) {
		super(message);
	}
}
