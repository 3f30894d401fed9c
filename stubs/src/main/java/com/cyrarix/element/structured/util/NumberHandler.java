// Stand-in for the host framework: hands out consecutive numbers (1, 2, 3, ...) as identifiers.
package com.cyrarix.element.structured.util;

import java.util.concurrent.atomic.AtomicLong;

public class NumberHandler {

	private final String _name;

	private final AtomicLong _last = new AtomicLong();

	/** A handler of the given name whose first number is 1. */
	public NumberHandler(String aName) {
		_name = aName;
	}

	/** The next number of this handler, as text, for the given object. */
	public String generateId(Object anObject) throws GenerateNumberException {
		return Long.toString(_last.incrementAndGet());
	}

	@Override
	public String toString() {
		return "NumberHandler(" + _name + ")";
	}
}
