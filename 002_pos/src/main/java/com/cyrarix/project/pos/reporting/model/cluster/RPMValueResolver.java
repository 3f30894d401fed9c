/*
 * Reads the numeric value of a risk item for one fixed AssignedGoal by evaluating it through a
 * RiskItemValueAccessor on a given project element.
 */
package com.cyrarix.project.pos.reporting.model.cluster;

import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.risks.RiskItemRatingKey;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.risk.layout.RiskItemValueAccessor;

import java.util.Collection;
import java.util.Collections;

public class RPMValueResolver {

	private final AssignedGoal goal;

	public RPMValueResolver(AssignedGoal aKey) {
		this.goal = aKey;
	}

	public double getValue(AbstractProjectElement anOrder, RiskItem aRPM) {
		return getValue(anOrder, aRPM, this.goal);
	}
	
	public AssignedGoal getKey() {
		return this.goal;
	}

	private double getValue(AbstractProjectElement anElement, RiskItem anItem, AssignedGoal aGoal) {
		// The accessor is limited to this goal's single rating key, which is passed for both of
		// its collection arguments.
		Collection<RiskItemRatingKey> theGoals = Collections.singleton(aGoal.getRiskItemRatingKey());
		// The element is cast to RiskItemHolder, so an element of another type throws
		// ClassCastException.
		RiskItemValueAccessor theAccessor = new RiskItemValueAccessor((RiskItemHolder) anElement, theGoals, theGoals);
		Object theValue = theAccessor.getValue(anItem, "_value");
		// Any non-Number result, null included, becomes NaN, so callers must test with
		// Double.isNaN because NaN is unequal to every value.
		return theValue instanceof Number ? ((Number) theValue).doubleValue() : Double.NaN;
	}

}
