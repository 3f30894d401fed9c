package com.cyrarix.project.cost.model.util;

import com.cyrarix.knowledge.wrap.unit.Unit;
import com.cyrarix.model.TLObject;
import com.cyrarix.project.cost.model.CostTypeBase;
import com.cyrarix.project.cost.model.CostTypeSummable;

/**
 * Filter to exclude CostTypes that are not compatible with the actual CostType.<br>
 * CostTypes are compatible if their units are equal,<br>
 * or if their units have a common base unit.
 */
public class MatchingCostTypeFilter extends ExcludeCycleCostTypeFilter {

	@Override
	public boolean accept(Object value, TLObject context) {
		// Only candidates passing the cycle check are examined for units; the context must be a
		// summable type.
		if (super.accept(value, context)) {
			Unit theUnit  = (Unit) ((CostTypeBase)value).getUnit();
			Unit theGiven = (Unit) ((CostTypeSummable)context).getUnit();

			Unit theBaseGiven = theGiven.getBaseUnit();
			Unit theBaseUnit  = theUnit.getBaseUnit();
			
			// A unit without base unit is its own base, so a unit is always compatible with its
			// derived units.
			if (theBaseGiven == null) {
				theBaseGiven = theGiven;
			}
			if (theBaseUnit == null) {
				theBaseUnit = theUnit;
			}

			return theBaseGiven.equals(theBaseUnit);
		} 
		return false;
	}

}
