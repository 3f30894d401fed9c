// Stand-in for the host framework: an unchecked error for a state that should never be reached.
package com.cyrarix.basic;

public class UnreachableAssertion extends RuntimeException {

	public UnreachableAssertion(String message) {
		super(message);
	}

	public UnreachableAssertion(String message, Throwable cause) {
		super(message, cause);
	}

	public UnreachableAssertion(Throwable cause) {
		super(cause);
	}
}
