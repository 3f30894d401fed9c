/*
 * Accepts only structured elements that are Project instances, subclasses included; null is
 * rejected because instanceof is false for it.
 */
package com.cyrarix.project.stem.project;

import com.cyrarix.basic.col.Filter;
import com.cyrarix.element.structured.StructuredElement;

/**
 * Filter to select the 'Project' element.
 */
public class ProjectFilter<T extends StructuredElement> implements Filter<T> {

	public static final Filter<? super StructuredElement> INSTANCE = new ProjectFilter<>();
	
	@Override
	public boolean accept(T anElement) {
		return (anElement instanceof Project);
	}
	
}
