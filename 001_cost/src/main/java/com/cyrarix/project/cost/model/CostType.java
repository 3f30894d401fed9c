/*
 * Declares a cost type that holds amounts per cost unit and date. It can read them as Amount or as
 * Double for a single date or a date range, check whether they are editable, and set them from a
 * Double.
 */
package com.cyrarix.project.cost.model;

import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.currency.Amount;

import java.util.Date;
import java.util.List;

import org.jfree.data.time.DateRange;

/**
 * {@link CostTypeBase} with values per cost unit and date.
 */
public interface CostType extends CostTypeBase {

    static final String KO_TYPE = "CostType";

    /**
     * Each method receives the owning wrapper explicitly as self, together with the cost unit and
     * the date.
     */
    boolean isEditable(Wrapper    self,
                       CostUnitInternal    unit,
                       Date       date);

    Amount getValue(Wrapper    self,
    		           CostUnitInternal    unit,
                       Date       date);

    Double getValueAsDouble(Wrapper    self,
                            CostUnitInternal    unit,
                            Date      date);

    List<Double> getValuesAsDouble(Wrapper    self,
                                   CostUnitInternal    unit,
                                   DateRange  range);

	/**
	 * The entry is passed as a Double, but the stored value is returned as an Amount.
	 */
	Amount       
	       setValue(Wrapper    self,
	    		    CostUnitInternal    unit, 
					Date       date,
                    Double entry);

}
