/*
 * Summable cost type that keeps the cost types it sums in the attribute childCostTypes as a raw
 * Collection.
 */
package com.cyrarix.project.cost.model.impl;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.cost.model.CostTypeSummable;

import java.util.Collection;

/**
 * getter/setter for generated model class {@link CostTypeSummable}
 */
public class AbstractCostTypeSummableWrapper extends AbstractCostTypeBaseWrapper implements CostTypeSummable {

	public AbstractCostTypeSummableWrapper(KnowledgeObject kObject) {
		super(kObject);
	}

	@Override
	public Collection getChildCostTypes() {
		// Raw cast with no element check, so a wrong element type surfaces only where the elements
		// are used.
		return (Collection) getValue("childCostTypes");
	}

	@Override
	public void setChildCostTypes(Collection newValue) {
		setValue("childCostTypes", newValue);
	}
}
