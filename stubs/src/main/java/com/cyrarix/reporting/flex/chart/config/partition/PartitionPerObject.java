// Stand-in for the host framework: puts each object into a partition of its own, keyed by the object.
package com.cyrarix.reporting.flex.chart.config.partition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.cyrarix.basic.config.ConfiguredInstance;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.basic.config.annotation.defaults.ClassDefault;
import com.cyrarix.reporting.flex.chart.config.model.Partition;

public class PartitionPerObject implements PartitionFunction, ConfiguredInstance<PartitionPerObject.Config> {

	/**
	 * Configuration of a {@link PartitionPerObject}.
	 */
	public interface Config extends PartitionFunction.Config {

		@Override
		@ClassDefault(PartitionPerObject.class)
		Class<? extends PartitionPerObject> getImplementationClass();
	}

	private final Config _config;

	/**
	 * Creates the function from its configuration.
	 */
	public PartitionPerObject(InstantiationContext aContext, Config aConfig) {
		_config = aConfig;
	}

	@Override
	public Config getConfig() {
		return _config;
	}

	@Override
	public List<Partition> createPartitions(Partition aParent) {
		List<Partition> theResult = new ArrayList<>();
		for (Object theObject : aParent.getObjects()) {
			Comparable<?> theKey = theObject instanceof Comparable<?> ? (Comparable<?>) theObject : String.valueOf(theObject);
			theResult.add(new Partition(aParent, theKey, Collections.singletonList(theObject)));
		}
		return theResult;
	}

	@Override
	public Criterion getCriterion() {
		return Criterion.ValueCriterion.INSTANCE;
	}

	/**
	 * A configuration of this function.
	 */
	public static Config item() {
		return TypedConfiguration.newConfigItem(Config.class);
	}

}
