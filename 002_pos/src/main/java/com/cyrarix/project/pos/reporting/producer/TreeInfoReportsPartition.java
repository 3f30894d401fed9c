package com.cyrarix.project.pos.reporting.producer;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.col.Filter;
import com.cyrarix.basic.col.FilterUtil;
import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.basic.config.ConfiguredInstance;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.defaults.BooleanDefault;
import com.cyrarix.basic.config.annotation.defaults.ClassDefault;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.ValueListener;
import com.cyrarix.layout.form.model.AbstractFormContainer;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportFactory;
import com.cyrarix.reporting.common.tree.TreeInfo;
import com.cyrarix.reporting.flex.chart.config.aggregation.AbstractAggregationFunction;
import com.cyrarix.reporting.flex.chart.config.gui.ChartContextObserver;
import com.cyrarix.reporting.flex.chart.config.gui.InteractiveBuilder;
import com.cyrarix.reporting.flex.chart.config.model.Partition;
import com.cyrarix.reporting.flex.chart.config.partition.Criterion;
import com.cyrarix.reporting.flex.chart.config.partition.PartitionFunction;
import com.cyrarix.util.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link PartitionFunction}, which partitions {@link TreeInfo} objects by the status reports
 * associated with their elements.
 * 
 */
public class TreeInfoReportsPartition implements PartitionFunction, InteractiveBuilder<TreeInfoReportsPartition, ChartContextObserver>, ConfiguredInstance<TreeInfoReportsPartition.Config> {

	/**
	 * Configuration interface for the {@link TreeInfoReportsPartition}.
	 *
	 */
	public interface Config extends PartitionFunction.Config{

		/** Property name for {@link #getShowCurrentReports() showCurrentReports}. */
		String SHOW_CURRENT = "show-current";
		
		@Override
		@ClassDefault(TreeInfoReportsPartition.class)
		Class<? extends TreeInfoReportsPartition> getImplementationClass();
		
		/** Whether reports that are still work in progress should be included. */
		@Name(SHOW_CURRENT)
		@BooleanDefault(false)
		boolean getShowCurrentReports();

		void setShowCurrentReports(boolean value);

	}
	
	/**
	 * Aggregation function with access to the index of an object.
	 */
	public static class TreeInfoIndexFunction extends AbstractAggregationFunction {

		/**
		 * Configuration interface for the {@link TreeInfoIndexFunction}.
		 */
		public interface Config extends AbstractAggregationFunction.Config {

			@Override
			@ClassDefault(TreeInfoIndexFunction.class)
			Class<? extends TreeInfoIndexFunction> getImplementationClass();
		}

		/**
		 * Creates a {@link TreeInfoIndexFunction} from configuration.
		 * 
		 * @param context
		 *        See
		 *        {@link AbstractAggregationFunction#AbstractAggregationFunction(InstantiationContext, AbstractAggregationFunction.Config)}.
		 * @param config
		 *        The configuration of this function.
		 */
		public TreeInfoIndexFunction(InstantiationContext context, TreeInfoIndexFunction.Config config) {
			super(context, config);
		}

		@Override
		public Number calculate(Partition parent, List<?> objects) {
			Partition partition = parent.get(Partition.class);
			// The index is read from the enclosing reports partition, so this function only works
			// below a partition created by TreeInfoReportsPartition; elsewhere the property is
			// unset.
			return (Integer) partition.get(INDEX_NC);
		}

		@Override
		public String getLabel() {
			return Resources.getInstance().getString(ResPrefix.legacyClass(getClass()).key("label"));
		}

		@Override
		protected Object getObjectValue(Object object) {
			return object;
		}

	}
	
	/** Resources prefix for {@link TreeInfoReportsPartition}. */
	public static final ResPrefix RES_PREFIX = ResPrefix.legacyClassLocal(TreeInfoReportsPartition.class);

	private static final Filter<StatusReport> WIP_FILTER = new Filter<StatusReport>() {
		@Override
		public boolean accept(StatusReport anObject) {
			// Accepts only reports that are no longer work in progress.
			return anObject.isWorkInProgress() == false;
		}
	};
	
	/**
	 * Annotation key under which createPartitions stores the position of the tree info.
	 */
	private static final TypedAnnotatable.Property<Integer> INDEX_NC = TypedAnnotatable.property(Integer.class, "index");
	
	private final Config _config;

	/**
	 * Creates a {@link TreeInfoReportsPartition} from configuration.
	 * 
	 * @param context
	 *        The instantiation context.
	 * @param config
	 *        An instance of the type returned by {@link TreeInfoReportsPartition#getConfig()}.
	 */
	public TreeInfoReportsPartition(InstantiationContext context, Config config) {
		_config = config;
	}

	@Override
	public Config getConfig() {
		return _config;
	}
	
	@Override
	public List<Partition> createPartitions(Partition aParent) {
		List<TreeInfo> infos = CollectionUtil.dynamicCastView(TreeInfo.class, aParent.getObjects());
		List<Partition> result = new ArrayList<>();
		// The index counts every tree info, including those skipped for having no reports, so it
		// stays the position in the parent's object list. With three infos where only the second
		// has reports, that partition gets index 1, not 0.
		int index = 0;
		for (TreeInfo info : infos) {
			StructuredElement element = (StructuredElement) info.getObject();
			List<? extends StatusReport> reports = getReports(element);
			int size = reports.size();
			// Elements without matching reports get no partition, so they never appear as an empty
			// group.
			if (size != 0) {
				// The element is used as the partition key and must therefore be Comparable; the
				// report list is handed over as the partition's objects.
				Partition partition = new Partition(aParent, (Comparable<?>) element, new ArrayList<Object>(reports));
				// Stores the tree info on the partition so that aggregation functions can reach it
				// later.
				partition.put(info);
				partition.put(INDEX_NC, index);
				result.add(partition);
			}
			index++;
		}
		return result;
	}

	/**
	 * Finds the {@link StatusReport}s (depending on configuration) for the given element.
	 * 
	 * @param element
	 *        <code>non-null</code>.
	 * @return a list of {@link StatusReport}s. Maybe empty if no matching
	 *         {@link StatusReport}s could be found.
	 */
	private List<? extends StatusReport> getReports(StructuredElement element) {
		List<StatusReport> result = StatusReportFactory.getInstance().getReportsFor(element);
		// By default reports still in progress are dropped, leaving only finished ones.
		if (getConfig().getShowCurrentReports() == false) {
			result = FilterUtil.filterList(WIP_FILTER, result);
		}
		return result;
	}

	@Override
	public Criterion getCriterion() {
		return Criterion.ValueCriterion.INSTANCE;
	}

	@Override
	public void createUI(FormContainer container, ChartContextObserver arg) {
		((AbstractFormContainer) container).setResources(RES_PREFIX);
		BooleanField showCurrentField =
			FormFactory.newBooleanField("show-current", getConfig().getShowCurrentReports(), false);
		container.addMember(showCurrentField);
		// Writes the checkbox state straight into the shared configuration, so the next
		// partitioning uses the new setting.
		showCurrentField.addValueListener(new ValueListener() {

			@Override
			public void valueChanged(FormField field, Object oldValue, Object newValue) {
				getConfig().setShowCurrentReports((Boolean) newValue);
			}
		});
	}

	@Override
	public TreeInfoReportsPartition build(FormContainer context) {
		// The UI changes the configuration of this instance in place, so no new instance is
		// needed.
		return this;
	}
	
}
