package com.cyrarix.project.cost.model.util;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.element.meta.form.EditContext;
import com.cyrarix.element.meta.kbbased.filtergen.AbstractAttributedValueFilter;
import com.cyrarix.model.TLObject;
import com.cyrarix.project.cost.model.CostTypeBase;
import com.cyrarix.project.cost.model.CostTypeCalculated;
import com.cyrarix.project.cost.model.CostTypeNumeric;
import com.cyrarix.project.cost.model.CostTypeSummable;

import java.util.Collection;

/**
 * AttributedValueFilter that excludes cycles.<br>
 * This filter also excludes itself to ensure that a {@link CostTypeCalculated} 
 * can not calculate itself.
 */
@Deprecated
public class ExcludeCycleCostTypeFilter extends AbstractAttributedValueFilter {

	/**
	 * @see com.cyrarix.element.meta.form.EditValueFilter#accept(java.lang.Object, com.cyrarix.element.meta.form.EditContext)
	 */
	@Override
	public final boolean accept(Object anObject, EditContext editContext) {
		return accept (anObject, editContext.getObject());
	}


	/**
	 * Method to filter cycles. 
	 */
	public boolean accept(Object value, TLObject context) {
		// A calculated type must not refer to itself.
		if (value == context){
			return false;
		}
		return noCycle((CostTypeBase)context, (CostTypeBase)value);
	}

	/**
	 * Method to filter cycles.
	 * 
	 * @param aSource the <code>CostType</code> that is already used.
	 * @param aDest the <code>CostType</code> that should be used.
	 * @return <code>true</code> if adding this <code>CostType</code> creates no cycle.
	 */
	protected boolean noCycle(CostTypeBase aSource , CostTypeBase aDest){
		// Numeric types use no other type, so they end the recursion.
		if (aDest instanceof CostTypeNumeric) {
			return true;
		} else if (aDest instanceof CostTypeCalculated) {
			CostTypeBase theDestUsed = (CostTypeBase)((CostTypeCalculated)aDest).getUsedCostType();
			if (theDestUsed ==aSource){
				return false;
			}
			return noCycle(aSource, theDestUsed);
		} else if (aDest instanceof CostTypeSummable) {
			for (CostTypeBase theChild : CollectionUtil.dynamicCastView(CostTypeBase.class, 
					(Collection<?>) ((CostTypeSummable) aDest).getChildCostTypes())) {
				if (aSource == theChild) {
					return false; // cycle detected !!!
				}
				// Recursion descends into every child; the depth is bounded only by the type
				// structure being acyclic so far.
				if (aSource != theChild && !noCycle(aSource, theChild)) {
					return false;
				}
			}
			return true;  // no cycle detected
		} else { // if type should not be handled here, then return false
			return false;
		}
	}

}
