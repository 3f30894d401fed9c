// Stand-in for the host framework: the factory of a structure of wrappers, with the order of its elements.
package com.cyrarix.element.structured.wrap;

import java.util.Comparator;

import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.element.structured.StructuredElementFactory;

public class StructuredElementWrapperFactory extends StructuredElementFactory {

	/** Orders elements by name (elements without a name last). */
	public static final Comparator<Object> DEFAULT_COMPARATOR = (o1, o2) -> {
		String n1 = o1 instanceof StructuredElement ? ((StructuredElement) o1).getName() : null;
		String n2 = o2 instanceof StructuredElement ? ((StructuredElement) o2).getName() : null;
		if (n1 == null) {
			return n2 == null ? 0 : 1;
		}
		return n2 == null ? -1 : n1.compareToIgnoreCase(n2);
	};

	public StructuredElementWrapperFactory() {
		super();
	}

	public StructuredElementWrapperFactory(String aRootTypeName) {
		super(aRootTypeName);
	}

	/** The order of the elements of this structure. */
	public Comparator<Object> getComparator() {
		return DEFAULT_COMPARATOR;
	}
}
