/*
 * Binds the CostArea interface to the name accessors and the delete rule inherited from
 * AbstractCostTypeAllWrapper, adding nothing of its own.
 */
package com.cyrarix.project.cost.model.impl;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.cost.model.CostArea;

/**
 * Wrapper for the dynamically generated type <code>CostArea</code>
 */
public class AbstractCostAreaWrapper extends AbstractCostTypeAllWrapper implements CostArea {

	public AbstractCostAreaWrapper(KnowledgeObject kObject) {
		super(kObject);
	}
}
