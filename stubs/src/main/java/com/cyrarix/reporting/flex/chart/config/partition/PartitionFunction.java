// Stand-in for the host framework: divides the objects of a partition of a chart into sub-partitions.
package com.cyrarix.reporting.flex.chart.config.partition;

import java.util.List;

import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.reporting.flex.chart.config.model.Partition;

public interface PartitionFunction {

	/**
	 * Configuration of a {@link PartitionFunction}.
	 */
	interface Config extends PolymorphicConfiguration<PartitionFunction> {
		// Only the implementation class.
	}

	/**
	 * The sub-partitions of the given partition.
	 */
	List<Partition> createPartitions(Partition aParent);

	/**
	 * How the keys of the created partitions are read.
	 */
	Criterion getCriterion();

}
