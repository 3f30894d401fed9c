/*
 * Wraps a knowledge object as an external cost unit, with all behaviour inherited from its wrapper
 * base.
 */
package com.cyrarix.project.cost.model;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.cost.model.impl.AbstractCostUnitExternalWrapper;

public class CostUnitExternalImpl extends AbstractCostUnitExternalWrapper {

	public CostUnitExternalImpl(KnowledgeObject ko) {
		super(ko);
	}
	
}
