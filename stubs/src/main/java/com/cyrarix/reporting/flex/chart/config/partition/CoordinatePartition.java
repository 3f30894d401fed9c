// Stand-in for the host framework: groups objects by a coordinate (a number) its aggregation function computes for each.
package com.cyrarix.reporting.flex.chart.config.partition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.cyrarix.basic.config.ConfiguredInstance;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.InstanceFormat;
import com.cyrarix.basic.config.annotation.defaults.ClassDefault;
import com.cyrarix.reporting.flex.chart.config.aggregation.AggregationFunction;
import com.cyrarix.reporting.flex.chart.config.model.Partition;

public class CoordinatePartition implements PartitionFunction, ConfiguredInstance<CoordinatePartition.Config> {

	/**
	 * Configuration of a {@link CoordinatePartition}.
	 */
	public interface Config extends PartitionFunction.Config {

		@Override
		@ClassDefault(CoordinatePartition.class)
		Class<? extends CoordinatePartition> getImplementationClass();

		/**
		 * The function computing the coordinate of an object.
		 */
		@InstanceFormat
		AggregationFunction getAggregation();

		/**
		 * @see #getAggregation()
		 */
		void setAggregation(AggregationFunction anAggregation);
	}

	private final Config _config;

	/**
	 * Creates the function from its configuration.
	 */
	public CoordinatePartition(InstantiationContext aContext, Config aConfig) {
		_config = aConfig;
	}

	@Override
	public Config getConfig() {
		return _config;
	}

	/**
	 * One partition per coordinate, keyed by the coordinate (as double); objects without coordinate
	 * are left out.
	 */
	@Override
	public List<Partition> createPartitions(Partition aParent) {
		AggregationFunction theFunction = getConfig().getAggregation();
		Map<Double, List<Object>> theGroups = new LinkedHashMap<>();
		if (theFunction != null) {
			for (Object theObject : aParent.getObjects()) {
				Number theCoordinate = theFunction.calculate(aParent, Collections.singletonList(theObject));
				if (theCoordinate != null) {
					theGroups.computeIfAbsent(theCoordinate.doubleValue(), k -> new ArrayList<>()).add(theObject);
				}
			}
		}
		List<Partition> theResult = new ArrayList<>();
		for (Map.Entry<Double, List<Object>> theGroup : theGroups.entrySet()) {
			theResult.add(new Partition(aParent, theGroup.getKey(), theGroup.getValue()));
		}
		return theResult;
	}

	@Override
	public Criterion getCriterion() {
		return Criterion.ValueCriterion.INSTANCE;
	}

}
