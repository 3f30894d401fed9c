package com.cyrarix.project.cost.layout.model;

import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.project.cost.model.CostType;
import com.cyrarix.project.cost.model.CostUnitInternal;

import java.util.Date;

/**
 * Interface that must be implemented by all cost value providers.
 * 
 */
public interface CostProvider<C extends RowContext.CostValue, S extends RowContext.SumValue<C>> {

	/**
	 * Returns whether the cost value for the given date is editable.
	 */
	boolean isEditable(CostContext context, Date date);

	/**
	 * Returns the cost value for the given date.
	 */
	C getCostValue(CostContext context, Date date);

	/**
	 * Creates a new empty sum value.
	 */
	S createSumValue();

	/** Context for retrieving the cost value. */
	public interface CostContext {

		/** Returns whether the cost value for the given date is editable. */
		boolean isEditable(Date date);

		/** The type cost value of the requested cost value. */
		CostType getCostType();

		/** The type cost unit of the requested cost value. */
		CostUnitInternal getCostUnit();

		/** Returns the value of the given object for the given date. */
		Double getValue(Wrapper object, Date date);

	}

}
