// Stand-in for the host framework: a display context for work outside a request (values in fields).
package com.cyrarix.layout.basic;

public class DummyDisplayContext extends AbstractDisplayContext {

	/**
	 * Creates an empty display context.
	 */
	public DummyDisplayContext() {
		super();
	}
}
