/*
 * A read-only cost type that derives its values from another cost type, the one returned by
 * getUsedCostType. With a cost unit, it reads the used type's cached value from CostTypeValueCache
 * for that context, unit and date, then multiplies it by a factor. The factor comes from a numeric
 * attribute of the cost unit, from another cost type's value, or is 1.0. Without a cost unit,
 * calculateValue sums the result over every cost unit reachable from the context. getValue and
 * getValuesAsDouble wrap this as an Amount or as one value per yearly slot.
 */
package com.cyrarix.project.cost.model;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.currency.Amount;
import com.cyrarix.knowledge.wrap.unit.Unit;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.project.cost.layout.model.CostTypePlanningComponent;
import com.cyrarix.project.cost.layout.model.CostUnitAware;
import com.cyrarix.project.cost.layout.project.budget.BudgetInputComponent;
import com.cyrarix.project.cost.model.impl.AbstractCostTypeCalculatedWrapper;
import com.cyrarix.project.cost.model.util.CostTypeValueCache;
import com.cyrarix.project.stem.project.AbstractProjectElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.jfree.data.time.DateRange;

/**
 * Implements an <code>CostTypeCalculated</code>.<br>
 * This is <em>NOT</em> the BO implementation, it just wraps a knowledge object with an instance of
 * ME CostType.calculated.
 */
public class CostTypeCalculatedImpl extends AbstractCostTypeCalculatedWrapper implements CostType {
	public CostTypeCalculatedImpl(KnowledgeObject ko) {
		super(ko);
	}

	@Override
	public boolean isEditable(Wrapper contextElement, CostUnitInternal anUnit, Date aDate) {
		// Always false, for every context, unit and date, because values are derived and setValue
		// rejects every write.
		return false;
	}

	@Override
	public Amount getValue(Wrapper contextElement, CostUnitInternal anUnit, Date aDate) {
		// A null double means no value, and it maps to a null Amount instead of being converted
		// with this type's unit.
		Double theResult = this.getValueAsDouble(contextElement, anUnit, aDate);
		return (theResult != null) ?
				CostTypeValueCache.toAmount(theResult, (Unit) this.getUnit()) :
				null;
	}

    @Override
    public List<Double> getValuesAsDouble(Wrapper contextElement, CostUnitInternal anUnit, DateRange aRange) {
        // There is one list entry per slot that CostTypePlanningComponent counts. The date starts
        // at the adjusted lower bound of the range and moves one year per step, and entries may be
        // null.
        int theYears = CostTypePlanningComponent.countTimeSlots(aRange);
        List<Double> theResult = new ArrayList<>(theYears);
        Date theDate = CostTypePlanningComponent.adjustDate(aRange.getLowerDate());

        for (int thePos = 0; thePos < theYears; thePos++) {
            theResult.add(this.getValueAsDouble(contextElement, anUnit, theDate));
            theDate = DateUtil.addYears(theDate, 1);
        }
        return theResult;
    }

	@Override
	public Double getValueAsDouble(Wrapper contextElement, CostUnitInternal anUnit, Date aDate) {
	    // If no used cost type is set, the method returns null without touching the cache, even
	    // when a cost unit is given.
	    CostType theCostType = (CostType) this.getUsedCostType();

		if (theCostType != null) {
			// we calculate only in combination with a cost unit.
		    CostTypeValueCache theCache = CostTypeValueCache.getInstance();

		    // With a null unit, calculateValue calls back into this method once for each cost
		    // unit, always with a non-null unit, so the recursion ends after one level.
		    if (anUnit == null) {
		        // this is a little bit more complicated.
		        return calculateValue(contextElement, aDate, this);
		    } else {
		        // For example, a cached 200.0 with a factor of 1.5 gives 300.0, and a null factor
		        // leaves 200.0 unchanged. A null cached value makes the method return null
		        // whatever the factor is.
		        Double theDouble = theCache.getValue(theCostType, contextElement, anUnit, aDate);
		        if (theDouble != null) {
		            Number theNumber = this.getCalculationValue(contextElement, anUnit, aDate);

		            return (theNumber != null) ?
		                    (theDouble.doubleValue() * theNumber.doubleValue()) :
		                    theDouble.doubleValue();
		        }
		    }
		}
		return null;
	}
	
	/**
	 * Shared by the numeric and summable types. It sums aCostType's values over the context's cost
	 * units, skipping units with null values, and returns null rather than 0 when none has a
	 * value. For example, unit values 10, null and 5 give 15.0. Contexts that getCostUnits does
	 * not support raise a RuntimeException.
	 */
	public static Double calculateValue(Wrapper contextElement, Date aDate, final CostType aCostType) {
        // we calculate only in combination with a cost unit.
        Double theResult = null;
        // For a CostAwareOrgUnit context, each cost unit is read in its own org-unit wrapper from
        // getCostAwareOrgUnit instead of the original context. Other contexts are passed through
        // unchanged.
        boolean needSpecial = contextElement instanceof CostAwareOrgUnit;

        for (CostUnitInternal theCostUnit : getCostUnits(contextElement)) {
            Wrapper theContext;
            if (needSpecial) {
                // we need a wrapper for CostAwareOrgUnit
                theContext = CostAwareOrgUnit.getCostAwareOrgUnit(theCostUnit);
            } else {
                // we simply ignore a Project or Portfolio here.
                theContext = contextElement;
            }
            Double theChildValue = aCostType.getValueAsDouble(theContext, theCostUnit, aDate);
            if (theChildValue != null) {

                if (theResult == null) {
                    theResult = theChildValue;
                } else {
                    theResult = Double.valueOf(theResult.doubleValue() + theChildValue.doubleValue());
                }
            }
        }
        return theResult;
	}
	
	/**
	 * The project check comes first, so an element that is both CostUnitAware and a
	 * CostAwareOrgUnit takes the planning component's cost units. Any other context, including
	 * null, throws.
	 */
	private static Collection<CostUnitInternal> getCostUnits(Wrapper contextElement) {
	    // only CostUnitAware has enough information where to get a CostUnitInternal from.
	    if(contextElement instanceof AbstractProjectElement && contextElement instanceof CostUnitAware) {
	        return CostTypePlanningComponent.getCostUnits((CostUnitAware) contextElement);
	    } else if(contextElement instanceof CostAwareOrgUnit) {
	        return BudgetInputComponent.getCostUnits((CostAwareOrgUnit) contextElement);
	    } else {
	        throw new RuntimeException("can not get CostUnitInternal from "+contextElement);
	    }
	}

	@Override
	public Amount setValue(Wrapper contextElement, CostUnitInternal anUnit, Date aDate, Double aDouble) {
		// Always throws, which matches isEditable returning false.
		throw new UnsupportedOperationException("This is a calculated cost type, setting values is not possible.");
	}
	
	/**
	 * Only the non-null-unit branch calls this, so anUnit is available for attribute lookups. A
	 * number attribute is read from the cost unit by name and may be null. A cost type gives its
	 * own value for the same arguments. Anything else gives 1.0, which means no scaling.
	 */
	protected Number getCalculationValue(Wrapper contextElement, CostUnitInternal anUnit, Date aDate) {
		Object theAttr = this.getCalculationValue();
		if (theAttr instanceof TLStructuredTypePart && AttributeOperations.isNumberAttribute((TLStructuredTypePart) theAttr)) {
			return (Number) anUnit.getValue(((TLStructuredTypePart) theAttr).getName());
		} else if (theAttr instanceof CostType) {
			return ((CostType) theAttr).getValueAsDouble(contextElement, anUnit, aDate);
		} else {
			return Double.valueOf(1.0);
		}
	}
}
