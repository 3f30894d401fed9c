/*
 * An editable cost type whose values are stored in CostTypeValueCache, keyed by context, cost unit
 * and date. With a cost unit, the stored value is read directly. Without one, the values of all
 * the context's cost units are summed through CostTypeCalculatedImpl.calculateValue. setValue
 * converts input from this type's unit to a base value before storing it and returns the previous
 * value converted back to an Amount.
 */
package com.cyrarix.project.cost.model;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.currency.Amount;
import com.cyrarix.knowledge.wrap.unit.Unit;
import com.cyrarix.project.cost.layout.model.CostTypePlanningComponent;
import com.cyrarix.project.cost.model.impl.AbstractCostTypeNumericWrapper;
import com.cyrarix.project.cost.model.util.CostTypeValueCache;
import com.cyrarix.project.stem.project.Project;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jfree.data.time.DateRange;

public class CostTypeNumericImpl extends AbstractCostTypeNumericWrapper implements CostType {

	public CostTypeNumericImpl(KnowledgeObject ko) {
		super(ko);
	}

	@Override
	public boolean isEditable(Wrapper contextElement, CostUnitInternal anUnit, Date aDate) {
		// Editable only in Project or CostAwareOrgUnit contexts, whatever the cost unit and date.
		return (contextElement instanceof Project || contextElement instanceof CostAwareOrgUnit);
	}

	@Override
	public Amount getValue(Wrapper contextElement, CostUnitInternal anUnit, Date aDate) {
		Double theResult = this.getValueAsDouble(contextElement, anUnit, aDate);
		return (theResult != null) ?
				CostTypeValueCache.toAmount(theResult, (Unit) this.getUnit()) :
				null;
	}

    @Override
    public List<Double> getValuesAsDouble(Wrapper contextElement, CostUnitInternal anUnit, DateRange aRange) {
        // The result has one entry per counted slot, starting at the adjusted lower date and
        // advancing one year each time. A slot without a stored value gives null.
        int theYears = CostTypePlanningComponent.countTimeSlots(aRange);
        List<Double> theResult = new ArrayList<>(theYears);
        Date theDate = CostTypePlanningComponent.adjustDate(aRange.getLowerDate());

        for (int thePos = 0; thePos < theYears; thePos++) {
            theResult.add(this.getValueAsDouble(contextElement, anUnit, theDate));
            theDate = DateUtil.addYears(theDate, 1);
        }
        return theResult;
    }

	/**
	 * @see com.cyrarix.project.cost.model.CostType#getValueAsDouble(com.cyrarix.knowledge.wrap.Wrapper,
	 *      com.cyrarix.project.cost.model.CostUnitInternal, java.util.Date)
	 */
	@Override
	public Double getValueAsDouble(Wrapper contextElement, CostUnitInternal anUnit, Date aDate) {
        Double theDouble;

		// A given unit reads only this type's own stored value. A null unit sums across the
		// context's cost units and throws for contexts that have none.
		if (anUnit != null) {
		    // my own value has precedence over all other.
			theDouble = CostTypeValueCache.getInstance().getValue(this, contextElement, anUnit, aDate);
		} else {
		    // when there is no cost unit, we have to return the sum of all child cost units.
		    theDouble = CostTypeCalculatedImpl.calculateValue(contextElement, aDate, this);
		}

		return theDouble;
	}

	@Override
	public Amount setValue(Wrapper contextElement, CostUnitInternal anUnit, Date aDate, Double aDouble) {
		Unit theUnit = (Unit) this.getUnit();
		// A null input skips unit conversion and is passed to storeValue as null. The returned
		// Amount is the previous value, or null if none was stored.
		Double theResult = (aDouble == null) ? null : CostTypeValueCache.toBaseValue(aDouble, theUnit);
		Double theOldValue = CostTypeValueCache.getInstance().storeValue(this, contextElement, anUnit, aDate, theResult);
		return (theOldValue == null) ? null : CostTypeValueCache.toAmount(theOldValue, theUnit);
	}
	
}
