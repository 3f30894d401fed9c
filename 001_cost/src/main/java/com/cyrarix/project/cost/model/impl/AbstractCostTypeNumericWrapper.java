/*
 * Numeric cost type; it adds no attributes and only binds CostTypeNumeric to the base cost-type
 * accessors.
 */
package com.cyrarix.project.cost.model.impl;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.cost.model.CostTypeNumeric;

/**
 * getter/setter for generated model class {@link CostTypeNumeric}
 */
public class AbstractCostTypeNumericWrapper extends AbstractCostTypeBaseWrapper implements CostTypeNumeric {

	public AbstractCostTypeNumericWrapper(KnowledgeObject kObject) {
		super(kObject);
	}
}
