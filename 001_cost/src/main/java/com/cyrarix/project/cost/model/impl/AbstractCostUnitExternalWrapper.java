/*
 * External cost unit that adds read access to its company, stored untyped under the attribute
 * "company"; no setter is defined here.
 */
package com.cyrarix.project.cost.model.impl;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.cost.model.CostUnitExternal;

/**
 * getter/setter for generated model class {@link CostUnitExternal}
 */
public class AbstractCostUnitExternalWrapper extends AbstractCostUnitAllWrapper implements CostUnitExternal {

	public AbstractCostUnitExternalWrapper(KnowledgeObject kObject) {
		super(kObject);
	}

	@Override
	public Object getCompany() {
		return getValue("company");
	}
}
