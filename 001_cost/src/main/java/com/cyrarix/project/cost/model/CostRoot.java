package com.cyrarix.project.cost.model;

/**
 * {@link CostTypeAll} for costs of type {@link CostRootConstants#ME_COST_ROOT}
 */
public interface CostRoot extends CostTypeAll, CostRootConstants {
	
}
