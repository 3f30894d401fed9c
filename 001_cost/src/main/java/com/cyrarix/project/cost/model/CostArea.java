package com.cyrarix.project.cost.model;

/**
 * {@link CostTypeAll} for costs of type {@link CostAreaConstants#ME_COST_AREA}
 */
public interface CostArea extends CostTypeAll, CostAreaConstants {
	
}
