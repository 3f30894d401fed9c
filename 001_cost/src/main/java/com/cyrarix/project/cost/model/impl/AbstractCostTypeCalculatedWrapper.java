/*
 * Cost type whose value is calculated. On top of the base attributes it stores the cost type used
 * for the calculation and a calculation value. Both are kept as untyped Object under usedCostType
 * and calculationValue.
 */
package com.cyrarix.project.cost.model.impl;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.cost.model.CostTypeCalculated;

/**
 * getter/setter for generated model class {@link CostTypeCalculated}
 */
public class AbstractCostTypeCalculatedWrapper extends AbstractCostTypeBaseWrapper implements CostTypeCalculated {

	public AbstractCostTypeCalculatedWrapper(KnowledgeObject kObject) {
		super(kObject);
	}
	@Override
	public Object getUsedCostType() {
		return getValue("usedCostType");
	}
	@Override
	public void setUsedCostType(Object newValue) {
		setValue("usedCostType", newValue);
	}
	@Override
	public Object getCalculationValue() {
		return getValue("calculationValue");
	}
	@Override
	public void setCalculationValue(Object newValue) {
		setValue("calculationValue", newValue);
	}
}
