/*
 * A summable cost type that either stores its own values or derives them from its child cost
 * types. The choice depends on the kind of context and on two configuration flags read once when
 * the class loads. When child values are used, a non-null sum of the children's values overrides
 * the stored value, and editing is allowed only while that sum is null. Children of the returns
 * effort type are subtracted, and the whole sum is negated if this type is itself a returns type.
 */
package com.cyrarix.project.cost.model;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.config.ApplicationConfig;
import com.cyrarix.basic.config.ConfigurationItem;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.defaults.BooleanDefault;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.currency.Amount;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.knowledge.wrap.unit.Unit;
import com.cyrarix.project.cost.layout.model.CostTypePlanningComponent;
import com.cyrarix.project.cost.model.impl.AbstractCostTypeSummableWrapper;
import com.cyrarix.project.cost.model.util.CostTypeValueCache;
import com.cyrarix.project.stem.project.Project;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.jfree.data.time.DateRange;

/**
 * CostType summable implementation.<br>
 */
public class CostTypeSummableImpl extends AbstractCostTypeSummableWrapper implements CostType {
    /**
     * Holds the returns effort type once getFLEReturns has looked it up by name, and is reused for
     * every later comparison.
     */
    private FastListElement _fleReturns;
	
	/**
	 * These are set once in the static block from the application Config, so they are fixed for
	 * the lifetime of the loaded class.
	 */
	public static final boolean PROJECT_USES_CHILD_VALUES;
	public static final boolean ORG_UNIT_USES_CHILD_VALUES;
	static {
	    Config cfg =
			(Config) ApplicationConfig.getInstance()
				.getConfig(Config.class);

	    ORG_UNIT_USES_CHILD_VALUES = cfg.getOrgUnitUsesChildValues();
	    PROJECT_USES_CHILD_VALUES = cfg.getProjectUsesChildValues();

	}

	public CostTypeSummableImpl(KnowledgeObject ko) {
		super(ko);
	}

	@Override
	public boolean isEditable(Wrapper contextElement, CostUnitInternal aCostUnit, Date aDate) {
		// This check comes before useChildValues, which would throw for any context other than
		// these two.
		if ( !(contextElement instanceof Project || contextElement instanceof CostAwareOrgUnit)) {
			return false;
		}
		// For example, if any child yields 50.0 for this unit and date, this returns false. If
		// every child yields null, it returns true.
		if (useChildValues(contextElement)) {
		    // For all Project children one value is assigned to
			// all descendants if it has been set.
		    // A value of an child takes precedence over this
		    // value of this project.
		    // Therefore if the value is not edited if any child
		    // has any value.
		    return getValueFromChildren(contextElement, aCostUnit, aDate) == null;
		} else {
			return true;
		}
	}

	@Override
	public Amount getValue(Wrapper contextElement, CostUnitInternal anUnit, Date aDate) {
		Double theResult = this.getValueAsDouble(contextElement, anUnit, aDate);
		return (theResult != null) ?
					CostTypeValueCache.toAmount(theResult, (Unit) this.getUnit()) :
					null;
	}

    @Override
    public List<Double> getValuesAsDouble(Wrapper contextElement, CostUnitInternal aCostUnit, DateRange aRange) {
        int theYears = CostTypePlanningComponent.countTimeSlots(aRange);
        List<Double> theResult = new ArrayList<>(theYears);
        Date theDate = CostTypePlanningComponent.adjustDate(aRange.getLowerDate());
        

        for (int thePos = 0; thePos < theYears; thePos++) {
            theResult.add(this.getValueAsDouble(contextElement, aCostUnit, theDate));
            theDate = DateUtil.addYears(theDate, 1);
        }
        
        return theResult;
    }

	@Override
	public Double getValueAsDouble(Wrapper contextElement, CostUnitInternal aCostUnit, Date aDate) {
		// With child values on, a non-null child sum wins over the stored value, and a null sum
		// falls back to it. A null unit sums over all of the context's cost units instead.
		if (aCostUnit != null) {
			// we calculate only in combination with a cost unit.
			if (useChildValues(contextElement)) {
				Double theResult = this.getValueFromChildren(contextElement, aCostUnit, aDate);
				if(theResult != null){
					return theResult;
				} else{
				    // return this value if there are no values in child cost types
					return CostTypeValueCache.getInstance().getValue(this, contextElement, aCostUnit, aDate);
				}
			} else {
				return CostTypeValueCache.getInstance().getValue(this, contextElement, aCostUnit, aDate);
			}
		} else {
		    // this is a little bit more complicated.
			return CostTypeCalculatedImpl.calculateValue(contextElement, aDate, this);
		}
	}
	
	/**
	 * Projects and org units each read their own flag, and any other context throws.
	 * getValueAsDouble with a non-null unit therefore fails for such contexts.
	 */
	public static boolean useChildValues(Wrapper contextElement) {
	    if(contextElement instanceof Project) {
	        return PROJECT_USES_CHILD_VALUES;
	    } else if(contextElement instanceof CostAwareOrgUnit) {
	        return ORG_UNIT_USES_CHILD_VALUES;
	    } else {
	        throw new RuntimeException("do not know if child values have to be used for "+contextElement);
	    }
	}

	@Override
	public Amount setValue(Wrapper contextElement, CostUnitInternal aCostUnit, Date aDate, Double aDouble) {
		Unit theUnit = (Unit) this.getUnit();
		// A null input skips unit conversion. The stored value is in base units, and the previous
		// value is returned as an Amount, or null.
		Double theResult = (aDouble == null) ? null : CostTypeValueCache.toBaseValue(aDouble, theUnit);
		Double theOldValue = CostTypeValueCache.getInstance().storeValue(this, contextElement, aCostUnit, aDate, theResult);
		return (theOldValue == null) ? null : CostTypeValueCache.toAmount(theOldValue, theUnit);
	}

	/**
	 * Each child is asked with the same context, unit and date, and null values are skipped, so
	 * the result is null when no child has a value. For example, an expense child of 100 and a
	 * returns child of 30 give 70. If this type is itself a returns type, the result becomes -70.
	 */
	protected Double getValueFromChildren(Wrapper contextElement, CostUnitInternal aCostUnit, Date aDate) {
		Double theResult = null;
		Collection<CostType> theTypes = this.getChildCostTypes();
		
		for (CostType theChild : theTypes) {
			Double theValue = theChild.getValueAsDouble(contextElement, aCostUnit, aDate);
			if (theValue != null) {
			    // a return cost type could be a child of an expense cost type
			    // and it could be the other way around, too.
			    if(getFLEReturns().equals(CollectionUtil.getSingleValueFrom(theChild.getEffortType()))) {
			        theValue = Double.valueOf(theValue.doubleValue() * -1);
			    }
			    
				if (theResult == null) {
					theResult = theValue;
				} else {
					theResult = Double.valueOf(theResult.doubleValue() + theValue.doubleValue());
				}
			}
		}
		if (theResult != null && getFLEReturns().equals(CollectionUtil.getSingleValueFrom(getEffortType()))) {
		    theResult = Double.valueOf(theResult.doubleValue() * -1);
		}
		return theResult;
	}
	
	   /**
	    * Looks the element up by name on the first call only and returns the same instance
	    * afterwards.
	    */
	   public final FastListElement getFLEReturns() {
	        if(_fleReturns == null) {
	            _fleReturns = FastListElement.getElementByName("tl.effort.type.returns");
	        }
	        return _fleReturns;
	    }
	

	/**
     * ConfigurationItem that contains the configured default values to use
     * and a way to access the configured values.
     *
     */
    public interface Config extends ConfigurationItem {
        String PROJECT_USES_CHILD_VALUES2 = "projectUsesChildValues";
        String ORG_UNIT_USES_CHILD_VALUES2 = "orgUnitUsesChildValues";
        /**
         * true if the child values should be taken instead of the value itself;
         * false if the child values should be ignored.
         */
		@Name(ORG_UNIT_USES_CHILD_VALUES2)
		boolean getOrgUnitUsesChildValues();

		/**
		 * Projects use child values unless configured otherwise.
		 */
		@BooleanDefault(true)
		@Name(PROJECT_USES_CHILD_VALUES2)
		boolean getProjectUsesChildValues();
    }

	
}
