/*
 * Binds the CostRoot interface to the name accessors and the delete rule inherited from
 * AbstractCostTypeAllWrapper, adding nothing of its own.
 */
package com.cyrarix.project.cost.model.impl;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.cost.model.CostRoot;

/**
 * Wrapper for the dynamically generated type <code>CostRoot</code>
 */
public class AbstractCostRootWrapper extends AbstractCostTypeAllWrapper implements CostRoot {

	public AbstractCostRootWrapper(KnowledgeObject kObject) {
		super(kObject);
	}
}
