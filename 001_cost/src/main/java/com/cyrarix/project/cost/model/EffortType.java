/*
 * Cost area used as effort type; it adds nothing and only passes its knowledge object upward.
 */
package com.cyrarix.project.cost.model;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.cost.model.impl.AbstractCostAreaWrapper;

/**
 * Cost area used as effort type.
 */
public class EffortType extends AbstractCostAreaWrapper {

	public EffortType(KnowledgeObject kObject) {
		super(kObject);
	}

}
