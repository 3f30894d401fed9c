package com.cyrarix.project.pos.template.project.template;

import com.cyrarix.basic.col.Filter;
import com.cyrarix.element.structured.StructuredElement;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** 
 * {@link Filter} implementation that accept only the types of the given {@link String}s.
 */
public final class TypeFilter implements Filter<StructuredElement> {

	private Set<String> acceptedTypes;

	/**
	 * Creates a new {@link TypeFilter}.
	 */
	public TypeFilter(String... nodeTypes) {
		// A set makes duplicate type names harmless and lookup constant time; with no arguments
		// the filter rejects everything.
		this.acceptedTypes = new HashSet<>(Arrays.asList(nodeTypes));
	}

	@Override
	public boolean accept(StructuredElement anObject) {
		// Matching compares the exact element type string of the visited element.
		return acceptedTypes.contains(anObject.getElementType());
	}

}
