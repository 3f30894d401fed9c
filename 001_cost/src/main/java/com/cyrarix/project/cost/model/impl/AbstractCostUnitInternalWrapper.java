/*
 * Abstract base for internal cost units. It adds the org unit, read only here, and the responsible
 * value, readable and writable, as untyped attributes "orgUnit" and "responsible".
 */
package com.cyrarix.project.cost.model.impl;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.cost.model.CostUnitInternal;

/**
 * getter/setter for generated model class {@link CostUnitInternal}
 */
public abstract class AbstractCostUnitInternalWrapper extends AbstractCostUnitAllWrapper implements CostUnitInternal {

	public AbstractCostUnitInternalWrapper(KnowledgeObject kObject) {
		super(kObject);
	}

	@Override
	public Object getOrgUnit() {
		return getValue("orgUnit");
	}
	@Override
	public Object getResponsible() {
		return getValue("responsible");
	}
	@Override
	public void setResponsible(Object newValue) {
		setValue("responsible", newValue);
	}
}
