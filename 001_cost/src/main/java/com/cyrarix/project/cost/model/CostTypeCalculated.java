/*
 * A base cost type that refers to another cost type and holds a calculation value, both typed as
 * Object.
 */
package com.cyrarix.project.cost.model;

/**
 * {@link CostTypeBase Cost types} of type {@link CostTypeCalculatedConstants#ME_COST_TYPE_CALCULATED}.
 */
public interface CostTypeCalculated extends CostTypeBase, CostTypeCalculatedConstants {

    Object getUsedCostType();

    void setUsedCostType(Object usedCostType);

    Object getCalculationValue();

    void setCalculationValue(Object calculationValue);
}
