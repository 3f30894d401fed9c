// Stand-in for the host framework: an error in the handling of model elements.
package com.cyrarix.element;

public class ElementException extends RuntimeException {

	public ElementException(String message) {
		super(message);
	}
}
