/*
 * Adds to the cost type root the unit, effort type and cost category properties, and flags for
 * default use, development and prototypes. Each property matches an attribute name in
 * CostTypeBaseConstants.
 */
package com.cyrarix.project.cost.model;

/**
 * {@link CostTypeAll} for costs of type {@link CostTypeBaseConstants#ME_COST_TYPE_BASE}.
 */
public interface CostTypeBase extends CostTypeAll, CostTypeBaseConstants {

    /**
     * Unit, effort type and cost category are all typed as Object, so callers must cast to
     * whatever the model stores.
     */
    Object getUnit();

    void setUnit(Object unit);

    Object getEffortType();

    void setEffortType(Object eff);

    Object getCostCategory();

    void setCostCategory(Object category);

    Boolean getDefault();

    void setDefault(Boolean def);

    /**
     * Should this cost type be used for development.
     * 
     * @return <code>true</code> if the cost type should be used for development
     */
    public Boolean getDevelopment();

    /**
     * Sets wether the cost type should be used for development
     * 
     * @param development
     *        wether the cost type should be used for development
     */
    public void setDevelopment(Boolean development);

    /**
     * Should this cost type be used for prototypes.
     * 
     * @return <code>true</code> if the cost type should be used for prototypes
     */
    public Boolean getPrototype();

    /**
     * Sets wether the cost type should be usable for prototypes
     * 
     * @param prototype
     *        wether the cost type should be usable for prototypes
     */
    public void setPrototype(Boolean prototype);

}
