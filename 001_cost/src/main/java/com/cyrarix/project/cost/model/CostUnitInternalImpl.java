/*
 * Wraps a knowledge object as an internal cost unit. isUsed builds a key that sets only this cost
 * unit and asks the given storage whether it has values for that key. getAllCostUnitInternal loads
 * every CostUnit wrapper from the default knowledge base and keeps only the internal ones.
 */
package com.cyrarix.project.cost.model;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.KnowledgeBaseFactory;
import com.cyrarix.knowledge.wrap.WrapperFactory;
import com.cyrarix.project.cost.model.impl.AbstractCostUnitInternalWrapper;
import com.cyrarix.project.cost.model.util.CostTypeKey;
import com.cyrarix.project.cost.model.util.CostTypeStorage;

import java.util.ArrayList;
import java.util.List;

public class CostUnitInternalImpl extends AbstractCostUnitInternalWrapper {

	public CostUnitInternalImpl(KnowledgeObject ko) {
		super(ko);
	}

    @Override
    public boolean isUsed(CostTypeStorage aStorage) {
        CostTypeKey theKey = new CostTypeKey();
        
        // Only the cost unit is set on the key, and hasValuesFor decides how the unset fields
        // match.
        theKey.setCostUnit(this);
        return aStorage.hasValuesFor(theKey);
    }
    
    public static List<CostUnitInternalImpl> getAllCostUnitInternal(){
        List hlp = WrapperFactory.getWrappersByType(CostUnitAll.KO_TYPE, KnowledgeBaseFactory.getInstance().getDefaultKnowledgeBase());
		List<CostUnitInternalImpl> res = new ArrayList<>();
		for (Object obj : hlp) {
			// External cost units and other wrappers of the same type are left out of the result.
			if(obj instanceof CostUnitInternalImpl){
				res.add((CostUnitInternalImpl) obj);
			}
		}
		return res;
    }
}
