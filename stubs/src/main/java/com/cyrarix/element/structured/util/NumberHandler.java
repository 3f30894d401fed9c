// Stand-in for the host framework: hands out consecutive numbers (1, 2, 3, ...) as identifiers, or numbers below the number of an element's parent (1.1, 1.2, ...).
package com.cyrarix.element.structured.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.cyrarix.basic.Configuration;
import com.cyrarix.element.structured.StructuredElement;

public class NumberHandler {

	private final String _name;

	private final AtomicLong _last = new AtomicLong();

	/** The last numbers given below the number of a parent, by that number. */
	private final Map<String, AtomicLong> _lastBelow = new ConcurrentHashMap<>();

	/** A handler of the given name whose first number is 1. */
	public NumberHandler(String aName) {
		_name = aName;
	}

	/**
	 * The next number of this handler, as text, for the given object. Where the settings of the
	 * {@link NumberHandlerFactory} give this handler's name the attributes (comma separated) that
	 * hold the numbers of elements, the number of an element whose parent has one is the parent's
	 * number, "." and the next number below it.
	 */
	public String generateId(Object anObject) throws GenerateNumberException {
		String theAttributes = Configuration.getConfiguration(NumberHandlerFactory.class).getValue(_name);
		StructuredElement theParent = anObject instanceof StructuredElement ? ((StructuredElement) anObject).getParent() : null;
		if (theAttributes != null && theParent != null) {
			for (String theAttribute : theAttributes.split(",")) {
				Object theNumber = theParent.getValue(theAttribute.trim());
				if (theNumber != null) {
					return theNumber + "." + _lastBelow.computeIfAbsent(theNumber.toString(), key -> new AtomicLong()).incrementAndGet();
				}
			}
		}
		return Long.toString(_last.incrementAndGet());
	}

	@Override
	public String toString() {
		return "NumberHandler(" + _name + ")";
	}
}
