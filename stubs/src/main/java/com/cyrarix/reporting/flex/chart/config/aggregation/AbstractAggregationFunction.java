// Stand-in for the host framework: an aggregation combining the number values of objects with an operation (sum, average, ...).
package com.cyrarix.reporting.flex.chart.config.aggregation;

import java.util.Date;
import java.util.List;

import com.cyrarix.basic.config.ConfiguredInstance;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.reporting.flex.chart.config.model.Partition;
import com.cyrarix.util.Resources;

public abstract class AbstractAggregationFunction implements AggregationFunction,
		ConfiguredInstance<AbstractAggregationFunction.Config> {

	/**
	 * How the values of the objects are combined.
	 */
	public enum Operation {
		/** The sum of the values. */
		SUM,
		/** The average of the values. */
		AVG,
		/** The smallest value. */
		MIN,
		/** The largest value. */
		MAX,
		/** The number of values. */
		COUNT
	}

	/**
	 * Configuration of an {@link AbstractAggregationFunction}.
	 */
	public interface Config extends AggregationFunction.Config {

		/**
		 * How the values are combined; the sum if not set.
		 */
		Operation getOperation();

		/**
		 * @see #getOperation()
		 */
		void setOperation(Operation anOperation);
	}

	private final Config _config;

	/**
	 * Creates the function from its configuration.
	 */
	public AbstractAggregationFunction(InstantiationContext aContext, Config aConfig) {
		_config = aConfig;
	}

	@Override
	public Config getConfig() {
		return _config;
	}

	/**
	 * Combines the number values of the given objects by the configured operation;
	 * <code>null</code> if no object has a value (except for counting).
	 */
	@Override
	public Number calculate(Partition aParent, List<?> someObjects) {
		Operation theOperation = getConfig() == null || getConfig().getOperation() == null ? Operation.SUM
			: getConfig().getOperation();
		double theResult = 0;
		int theCount = 0;
		for (Object theObject : someObjects) {
			Double theValue = number(getObjectValue(theObject));
			if (theValue == null) {
				continue;
			}
			switch (theOperation) {
				case MIN:
					theResult = theCount == 0 ? theValue : Math.min(theResult, theValue);
					break;
				case MAX:
					theResult = theCount == 0 ? theValue : Math.max(theResult, theValue);
					break;
				default:
					theResult += theValue;
			}
			theCount++;
		}
		if (theOperation == Operation.COUNT) {
			return Integer.valueOf(theCount);
		}
		if (theCount == 0) {
			return null;
		}
		return Double.valueOf(theOperation == Operation.AVG ? theResult / theCount : theResult);
	}

	/**
	 * The value of the given object that is combined.
	 */
	protected abstract Object getObjectValue(Object anObject);

	/**
	 * The label of the operation.
	 */
	@Override
	public String getLabel() {
		Operation theOperation = getConfig() == null ? null : getConfig().getOperation();
		return Resources.getInstance()
			.getString(ResKey.legacy("reporting.chart.aggregation." + (theOperation == null ? Operation.SUM : theOperation)));
	}

	private static Double number(Object aValue) {
		if (aValue instanceof Number) {
			return ((Number) aValue).doubleValue();
		}
		if (aValue instanceof Date) {
			return (double) ((Date) aValue).getTime();
		}
		return null;
	}

}
