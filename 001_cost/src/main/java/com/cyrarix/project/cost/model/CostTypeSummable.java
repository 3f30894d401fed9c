/*
 * A cost type whose value can be built from a collection of child cost types, reached through the
 * childCostTypes accessors.
 */
package com.cyrarix.project.cost.model;

import java.util.Collection;

/**
 * {@link CostType} that represents the sum of several {@link CostType}s.
 *
 */
public interface CostTypeSummable 
    extends CostTypeBase, CostTypeSummableConstants
{
    Collection getChildCostTypes();
    
    /**
     * 
     * @see #getChildCostTypes()
     */
    void setChildCostTypes(Collection childCostTypes);
    
}
