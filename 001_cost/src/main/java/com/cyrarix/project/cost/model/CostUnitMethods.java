/*
 * Declares the usage check for a cost unit, which asks whether a given storage holds any value for
 * it.
 */
package com.cyrarix.project.cost.model;

import com.cyrarix.project.cost.model.util.CostTypeStorage;

public interface CostUnitMethods {

    /**
     * returns true if any value is stored for this costunitall
     * @param aStorage the storage used in a context
     * @return true if any value is stored for this costunit in aStorage
     */
    boolean isUsed(CostTypeStorage aStorage);
}
