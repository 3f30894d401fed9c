// Stand-in for the host framework: keeps all objects in one partition keyed by a label key.
package com.cyrarix.reporting.flex.chart.config.partition;

import java.util.Collections;
import java.util.List;

import com.cyrarix.basic.config.ConfiguredInstance;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.basic.config.annotation.defaults.ClassDefault;
import com.cyrarix.reporting.flex.chart.config.model.Partition;

public class NoOpPartition implements PartitionFunction, ConfiguredInstance<NoOpPartition.Config> {

	/**
	 * Configuration of a {@link NoOpPartition}.
	 */
	public interface Config extends PartitionFunction.Config {

		@Override
		@ClassDefault(NoOpPartition.class)
		Class<? extends NoOpPartition> getImplementationClass();

		/**
		 * The key (and label key) of the single partition.
		 */
		String getLabelKey();

		/**
		 * @see #getLabelKey()
		 */
		void setLabelKey(String aKey);
	}

	private final Config _config;

	/**
	 * Creates the function from its configuration.
	 */
	public NoOpPartition(InstantiationContext aContext, Config aConfig) {
		_config = aConfig;
	}

	@Override
	public Config getConfig() {
		return _config;
	}

	@Override
	public List<Partition> createPartitions(Partition aParent) {
		return Collections.singletonList(new Partition(aParent, getConfig().getLabelKey(), aParent.getObjects()));
	}

	@Override
	public Criterion getCriterion() {
		return Criterion.ValueCriterion.INSTANCE;
	}

	/**
	 * A configuration of a single partition with the given label key.
	 */
	public static Config item(String aLabelKey) {
		Config theConfig = TypedConfiguration.newConfigItem(Config.class);
		theConfig.setLabelKey(aLabelKey);
		return theConfig;
	}

}
