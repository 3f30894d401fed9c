// Stand-in for the host framework: computes the value of a partition of a chart from its objects.
package com.cyrarix.reporting.flex.chart.config.aggregation;

import java.util.List;

import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.reporting.flex.chart.config.model.Partition;

public interface AggregationFunction {

	/**
	 * Configuration of an {@link AggregationFunction}.
	 */
	interface Config extends PolymorphicConfiguration<AggregationFunction> {
		// Only the implementation class.
	}

	/**
	 * The value of the given objects of the given partition (for a coordinate: of one object of
	 * the partition being divided), may be <code>null</code>.
	 */
	Number calculate(Partition aParent, List<?> someObjects);

	/**
	 * The label of the computed value.
	 */
	String getLabel();

}
