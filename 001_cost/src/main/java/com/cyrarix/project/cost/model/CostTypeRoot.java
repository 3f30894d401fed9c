/*
 * Wraps a knowledge object as the root node of the cost types and adds nothing to the inherited
 * wrapper.
 */
package com.cyrarix.project.cost.model;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.cost.model.impl.AbstractCostRootWrapper;

public class CostTypeRoot extends AbstractCostRootWrapper {

	/**
	 * Creates a {@link CostTypeRoot} from the given knowledge object.
	 */
	public CostTypeRoot(KnowledgeObject ko) {
		super(ko);
	}

}
