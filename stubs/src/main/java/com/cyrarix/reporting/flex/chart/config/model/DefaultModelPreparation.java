// Stand-in for the host framework: groups the raw objects of a chart by its partition functions into a tree and computes the values of the leaves.
package com.cyrarix.reporting.flex.chart.config.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.cyrarix.basic.config.ConfiguredInstance;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.basic.config.annotation.defaults.ClassDefault;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.reporting.flex.chart.config.aggregation.AggregationFunction;
import com.cyrarix.reporting.flex.chart.config.gui.ChartContextObserver;
import com.cyrarix.reporting.flex.chart.config.gui.InteractiveBuilder;
import com.cyrarix.reporting.flex.chart.config.partition.Criterion;
import com.cyrarix.reporting.flex.chart.config.partition.PartitionFunction;

public class DefaultModelPreparation implements InteractiveBuilder<DefaultModelPreparation, ChartContextObserver>,
		ConfiguredInstance<DefaultModelPreparation.Config> {

	/** Name of the form group of the partition functions. */
	public static final String PARTITIONS = "partitions";

	/**
	 * Configuration of a {@link DefaultModelPreparation}.
	 */
	public interface Config extends PolymorphicConfiguration<DefaultModelPreparation> {

		@Override
		@ClassDefault(DefaultModelPreparation.class)
		Class<? extends DefaultModelPreparation> getImplementationClass();

		/**
		 * The partition functions, one per level of the tree (the first gives the series).
		 */
		List<PartitionFunction.Config> getPartitions();

		/**
		 * @see #getPartitions()
		 */
		void setPartitions(List<PartitionFunction.Config> somePartitions);

		/**
		 * The functions computing the values of the leaves; the first one gives the value.
		 */
		List<AggregationFunction.Config> getAggregations();

		/**
		 * @see #getAggregations()
		 */
		void setAggregations(List<AggregationFunction.Config> someAggregations);
	}

	private final Config _config;

	private final List<PartitionFunction> _partitions;

	private final List<AggregationFunction> _aggregations;

	/**
	 * Creates the preparation from its configuration.
	 */
	public DefaultModelPreparation(InstantiationContext aContext, Config aConfig) {
		_config = aConfig;
		_partitions = TypedConfiguration.getInstanceList(aContext, aConfig.getPartitions());
		_aggregations = TypedConfiguration.getInstanceList(aContext, aConfig.getAggregations());
	}

	@Override
	public Config getConfig() {
		return _config;
	}

	/**
	 * A preparation by the given partition and aggregation functions.
	 */
	public static DefaultModelPreparation create(List<? extends PartitionFunction.Config> somePartitions,
			List<? extends AggregationFunction.Config> someAggregations) {
		Config theConfig = TypedConfiguration.newConfigItem(Config.class);
		theConfig.setImplementationClass(DefaultModelPreparation.class);
		theConfig.setPartitions(new ArrayList<>(somePartitions));
		theConfig.setAggregations(new ArrayList<>(someAggregations));
		return new DefaultModelPreparation(SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY, theConfig);
	}

	/**
	 * The partition functions, one per level.
	 */
	public List<PartitionFunction> getPartitionFunctions() {
		return _partitions;
	}

	/**
	 * The criterion of the keys of the given level (0 for the series), the value criterion if
	 * there is no such level.
	 */
	public Criterion getCriterion(int aLevel) {
		return aLevel < _partitions.size() ? _partitions.get(aLevel).getCriterion() : Criterion.ValueCriterion.INSTANCE;
	}

	/**
	 * Adds the settings of the interactive partition functions, each in a group named
	 * "partitions" plus its index, inside the group "partitions".
	 */
	@Override
	public void createUI(FormContainer container, ChartContextObserver anObserver) {
		FormGroup theGroup = new FormGroup(PARTITIONS, ResPrefix.legacyString("reporting.chart.partitions."));
		container.addMember(theGroup);
		for (int theIndex = 0; theIndex < _partitions.size(); theIndex++) {
			PartitionFunction thePartition = _partitions.get(theIndex);
			if (thePartition instanceof InteractiveBuilder) {
				FormGroup theInner = new FormGroup(PARTITIONS + theIndex, theGroup.getResources());
				theGroup.addMember(theInner);
				builder(thePartition).createUI(theInner, anObserver);
			}
		}
	}

	/**
	 * Takes the partition functions built from the settings.
	 */
	@Override
	public DefaultModelPreparation build(FormContainer container) {
		if (container.hasMember(PARTITIONS)) {
			FormContainer theGroup = container.getContainer(PARTITIONS);
			for (int theIndex = 0; theIndex < _partitions.size(); theIndex++) {
				PartitionFunction thePartition = _partitions.get(theIndex);
				if (thePartition instanceof InteractiveBuilder && theGroup.hasMember(PARTITIONS + theIndex)) {
					Object theBuilt = builder(thePartition).build(theGroup.getContainer(PARTITIONS + theIndex));
					if (theBuilt instanceof PartitionFunction) {
						_partitions.set(theIndex, (PartitionFunction) theBuilt);
					}
				}
			}
		}
		return this;
	}

	/**
	 * The tree of the given raw objects: below the root (all objects) one level per partition
	 * function; a leaf's value is computed by the first aggregation function, or is the number of its
	 * objects if there is none.
	 */
	public ChartTree prepare(Collection<?> someRawData) {
		List<Object> theObjects = someRawData == null ? new ArrayList<>() : new ArrayList<>(someRawData);
		Partition theRootPartition = new Partition(null, "root", theObjects);
		ChartNode theRoot = new ChartNode(null, theRootPartition, "0");
		fill(theRoot, 0);
		return new ChartTree(theRoot, theObjects);
	}

	private void fill(ChartNode aNode, int aLevel) {
		if (aLevel >= _partitions.size()) {
			aNode.setValue(value(aNode.getPartition()));
			return;
		}
		int theIndex = 0;
		for (Partition theChild : _partitions.get(aLevel).createPartitions(aNode.getPartition())) {
			ChartNode theChildNode = new ChartNode(aNode, theChild, aNode.getID() + "." + theIndex++);
			fill(theChildNode, aLevel + 1);
		}
	}

	private Number value(Partition aLeaf) {
		if (_aggregations.isEmpty()) {
			return Integer.valueOf(aLeaf.getObjects().size());
		}
		return _aggregations.get(0).calculate(aLeaf, aLeaf.getObjects());
	}

	@SuppressWarnings("unchecked")
	private static InteractiveBuilder<Object, ChartContextObserver> builder(Object aValue) {
		return (InteractiveBuilder<Object, ChartContextObserver>) aValue;
	}

}
