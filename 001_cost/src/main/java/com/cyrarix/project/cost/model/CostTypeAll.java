/*
 * Root interface of the cost type hierarchy: a named structured element wrapper, with the name
 * readable and writable.
 */
package com.cyrarix.project.cost.model;

import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.wrap.Wrapper;

/**
 * {@link Wrapper Wrapping-Object} for costs of type {@link CostTypeAllConstants#ME_COST_TYPE_ALL}
 */
public interface CostTypeAll extends Wrapper, StructuredElement, CostTypeAllConstants {
	@Override
	public String getName();

	public void setName(String name);
}
