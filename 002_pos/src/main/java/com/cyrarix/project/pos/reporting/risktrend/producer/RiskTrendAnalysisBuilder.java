/*
 * Builds the option form for a risk trend chart and turns the user's choices into a model
 * preparation for it. createUI adds three groups to the form container: a from/to date range, a
 * classification choice and a month/week period choice. It also stores the observer under
 * OBSERVER_NC and keeps the date range in step with the observer's model. build later has only the
 * container, so it finds the observer and fields by the same property and names, which means
 * createUI must have run on that container first. build combines a date reference partition, the
 * selected classification and the configured aggregation. The nested classes give tooltips and
 * labels that use the same resource prefix.
 */
package com.cyrarix.project.pos.reporting.risktrend.producer;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.basic.col.filter.DateFilter;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.annotation.defaults.StringDefault;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.element.meta.MetaElementUtil;
import com.cyrarix.layout.LabelProvider;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.constraints.StartEndDateOrderConstraint;
import com.cyrarix.layout.form.model.AbstractFormContainer;
import com.cyrarix.layout.form.model.ComplexField;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.template.model.Templates;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.layout.resources.NestedResourceView;
import com.cyrarix.layout.table.ConfigKey;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.milestone.model.MSRange;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.project.pos.layout.chart.FixDatesPartition;
import com.cyrarix.project.pos.layout.chart.SelectionListProducer;
import com.cyrarix.project.pos.reporting.risktrend.builder.AbstractRiskTrendDateSetBuilder;
import com.cyrarix.project.pos.reporting.risktrend.builder.MonthDateSetBuilder;
import com.cyrarix.project.pos.reporting.risktrend.builder.WeekDateSetBuilder;
import com.cyrarix.project.pos.reporting.risktrend.configuration.AbstractRiskItemTrendFilterConfiguration;
import com.cyrarix.reporting.flex.chart.config.aggregation.AggregationFunction;
import com.cyrarix.reporting.flex.chart.config.chartbuilder.ChartContext;
import com.cyrarix.reporting.flex.chart.config.chartbuilder.ChartData;
import com.cyrarix.reporting.flex.chart.config.dataset.TimeseriesDatasetBuilder;
import com.cyrarix.reporting.flex.chart.config.gui.ChartContextObserver;
import com.cyrarix.reporting.flex.chart.config.gui.InteractiveBuilder;
import com.cyrarix.reporting.flex.chart.config.model.ChartNode;
import com.cyrarix.reporting.flex.chart.config.model.ChartTree;
import com.cyrarix.reporting.flex.chart.config.model.DefaultModelPreparation;
import com.cyrarix.reporting.flex.chart.config.partition.AbstractAttributeBasedPartition;
import com.cyrarix.reporting.flex.chart.config.partition.MultiClassificationPartition;
import com.cyrarix.reporting.flex.chart.config.partition.NoOpPartition;
import com.cyrarix.reporting.flex.chart.config.partition.PartitionFunction;
import com.cyrarix.reporting.flex.chart.config.partition.PartitionPerObject;
import com.cyrarix.reporting.flex.chart.config.partition.SingleClassificationPartition;
import com.cyrarix.reporting.flex.chart.config.tooltip.XYToolTipGeneratorProvider;
import com.cyrarix.reporting.report.view.name.NamableComparator;
import com.cyrarix.reporting.report.view.name.NamableResourceProvider;
import com.cyrarix.util.Resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.data.general.AbstractSeriesDataset;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

/**
 * 
 * Builder that can create a {@link DefaultModelPreparation} based on the input made in an
 * {@link com.cyrarix.layout.form.component.AbstractFormComponent} by the user. This builder is
 * designed to work together with a chart that has a typical time series representation, i.e. the
 * domain axis represents a time axis.
 * 
 */
public class RiskTrendAnalysisBuilder implements InteractiveBuilder<DefaultModelPreparation, ChartContextObserver> {

	/**
	 * The date field names are shared by addDateGroup, the model listener and build, which look
	 * fields up by name, so changing one use alone breaks those lookups.
	 */
	private static final String TO = "to";

	private static final String FROM = "from";

	/**
	 * Group names also act as template member names and, through NestedResourceView, as the
	 * resource sub-key for each group's labels.
	 */
	private static final String DATE = "date";

	private static final String PERIOD = "period";

	/**
	 * Resource key prefix for all resources of this builder.
	 */
	public static final ResPrefix RES_PREFIX = ResPrefix.legacyString("risk.reporting.risk.riskTrendAnalysis.");

	/**
	 * Used as both the group name and the field name inside it, as build's lookup
	 * container.getContainer(CLASSIFICATION).getField(CLASSIFICATION) shows.
	 */
	private static final String CLASSIFICATION = "classification";

	/**
	 * Property under which the {@link ChartContextObserver} is stored in the form container.
	 */
	private static final TypedAnnotatable.Property<ChartContextObserver> OBSERVER_NC =
		TypedAnnotatable.property(ChartContextObserver.class, "observer");

	/**
	 * Configuration that describes the {@link RiskTrendAnalysisBuilder}.
	 */
	private final Config _config;

	/**
	 * Configuration for {@link RiskTrendAnalysisBuilder}
	 *
	 */
	public interface Config extends PolymorphicConfiguration<RiskTrendAnalysisBuilder> {

		/**
		 * Aggregation function that should be applied to calculate the risk index.
		 */
		AggregationFunction.Config getAggregation();

		/**
		 * Type identifier, all object considered in the model will have this type (and its
		 * subtypes).
		 */
		@StringDefault("riskItem.risk")
		String getType();

	}

	/**
	 * Constructor gets the configuration used to instantiate this object.
	 */
	public RiskTrendAnalysisBuilder(InstantiationContext context, Config config) {
		_config = config;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void createUI(FormContainer container, final ChartContextObserver observer) {
		((AbstractFormContainer) container).setResources(RES_PREFIX);
		// build receives only the container, so the observer is kept here for it to retrieve.
		container.set(OBSERVER_NC, observer);

		// The date group must exist before the listener below is first called, because that call
		// writes into its from and to fields.
		addDateGroup(container);
		addClassificationGroup(container);
		addPeriodGroup(container);

		{
			ChartContextObserver.ModelListener modelListener = new ChartContextObserver.ModelListener() {
				@Override
				public void onModelChange(Object oldModel, Object newModel) {
					// The model is cast to MSRange, so a model of any other type throws
					// ClassCastException here, and the dates are derived from that range.
					MSRange model = (MSRange) newModel;
					FormContainer dateGroup = container.getContainer(DATE);
					Date fromDate = AbstractRiskItemTrendFilterConfiguration.getInitStartDate(null, model);
					Date toDate = AbstractRiskItemTrendFilterConfiguration.getInitEndDate(null, model);
					dateGroup.getField(FROM).setValue(fromDate);
					dateGroup.getField(TO).setValue(toDate);
				}
			};
			// Calling the listener once with the current model fills the date fields right away;
			// registering it afterwards keeps them in step with later model changes.
			modelListener.onModelChange(null, observer.getModel());
			observer.addModelListener(modelListener);
		}

		// Lays out the three groups as labelled table rows in a fieldset, followed by the config
		// key field; the literal "date" is the same text as DATE.
		Templates.template(container, Templates.div(
			Templates.fieldsetBox(
				Templates.resource(com.cyrarix.reporting.flex.chart.config.model.I18NConstants.DISPLAY_OPTIONS),
				Templates.table(Templates.tr(
					Templates.td(Templates.labelWithColon("date")),
	                Templates.td(Templates.member(DATE))
				), Templates.tr(
					Templates.td(Templates.labelWithColon(CLASSIFICATION)),
					Templates.td(Templates.member(CLASSIFICATION))
				), Templates.tr(
					Templates.td(Templates.labelWithColon(PERIOD)),
					Templates.td(Templates.member(PERIOD))
				)),
				ConfigKey.field(container)
			)
		));
	}
	
	private void addDateGroup(FormContainer container) {
		FormGroup group = addGroup(container, DATE);

		ComplexField beginDate = FormFactory.newDateField(FROM, null, false);
		ComplexField endDate = FormFactory.newDateField(TO, null, false);

		// Each date gets a constraint against the other, so a wrong order is caught whichever
		// field is edited; the boolean differs between the two sides.
		beginDate.addConstraint(new StartEndDateOrderConstraint(endDate, true));
		endDate.addConstraint(new StartEndDateOrderConstraint(beginDate, false));

		group.addMember(beginDate);
		group.addMember(endDate);
	}

	private void addClassificationGroup(FormContainer container) {
		FormGroup group = addGroup(container, CLASSIFICATION);

		List<PartitionFunction.Config> options = getOptionsForClassificationField();
		// The last argument is true only for fewer than two options, which never happens with the
		// list built here, since "overall" and per-object are always added.
		SelectField field = FormFactory.newSelectField(CLASSIFICATION, options, false, options.size() < 2);
		// The first option is preselected: the first attribute partition if the type has
		// attributes, otherwise the "overall" NoOp item. For a type with two attributes the list
		// has four options and the first attribute is chosen.
		field.setAsSingleSelection(options.get(0));
		// Overwrite label provider to provide labels for items from NoOp-Partition as well.
		field.setOptionLabelProvider(new LabelProvider() {
			@Override
			public String getLabel(Object object) {
				// Attribute partitions are labelled by their attribute, the per-object choice by
				// the "perRisk" resource, and NoOp items by their label key under RES_PREFIX.
				if (object instanceof AbstractAttributeBasedPartition.Config) {
					TLStructuredTypePart ma = ((AbstractAttributeBasedPartition.Config) object).getMetaAttribute().get();
					return MetaResourceProvider.INSTANCE.getLabel(ma);
				} else if (object instanceof PartitionPerObject.Config) {
					return Resources.getInstance().getString(RES_PREFIX.key("perRisk"));
				} else if (object instanceof NoOpPartition.Config) {
					return Resources.getInstance().getString(RES_PREFIX.key(((NoOpPartition.Config) object).getLabelKey()));
				}
				// Any other option shows its plain string form.
				return String.valueOf(object);
			}
		});
		field.setMandatory(true);

		group.addMember(field);
	}

	/**
	 * @return Modifiable {@link List} containing a {@link PartitionFunction.Config} for every
	 *         potential classification.
	 */
	protected List<PartitionFunction.Config> getOptionsForClassificationField() {
		List<PartitionFunction.Config> options = new ArrayList<>();
		// Resolves the configured type name, "riskItem.risk" by default, as a global class whose
		// attributes become classification options.
		TLClass me = MetaElementFactory.getInstance().getGlobalMetaElement(getConfig().getType());
		for (TLStructuredTypePart ma : MetaElementUtil.getMetaAttributes(me, 64, true, false)) {
			// A multi-valued attribute gets a multi classification partition and a single-valued
			// one a single classification partition.
			if (ma.isMultiple()) {
				options.add(MultiClassificationPartition.item(ma));
			} else {
				options.add(SingleClassificationPartition.item(ma));
			}
		}
		// The key "overall" is also what the tooltip generator checks to translate its series
		// label.
		options.add(NoOpPartition.item("overall"));
		options.add(PartitionPerObject.item());
		return options;
	}

	private void addPeriodGroup(FormContainer container) {
		FormGroup group = addGroup(container, PERIOD);

		List<AbstractRiskTrendDateSetBuilder> options = getPeriodOptions();
		SelectField field = FormFactory.newSelectField(PERIOD, options, false, false);
		// Guards the preselection against an empty list; getPeriodOptions as shown always returns
		// month and week.
		if (!options.isEmpty()) {
			field.setAsSingleSelection(options.get(0));
		}
		// Labels and display order come from the builders' names, so the shown order can differ
		// from the list, while the preselected value is still the first entry, the month builder.
		field.setOptionLabelProvider(new NamableResourceProvider());
		field.setOptionComparator(NamableComparator.INSTANCE);
		field.setMandatory(true);

		group.addMember(field);
	}

	private List<AbstractRiskTrendDateSetBuilder> getPeriodOptions() {
		List<AbstractRiskTrendDateSetBuilder> result = new ArrayList<>();

		MonthDateSetBuilder monthBuilder = new MonthDateSetBuilder();
		WeekDateSetBuilder weekBuilder = new WeekDateSetBuilder();
		result.add(monthBuilder);
		result.add(weekBuilder);

		return result;
	}

	private FormGroup addGroup(FormContainer container, String name) {
		// The group's resources are nested under its name, so its labels resolve to RES_PREFIX
		// plus the group name plus the label key.
		FormGroup result = new FormGroup(name, RES_PREFIX);
		result.setResources(new NestedResourceView(result.getResources(), name));
		container.addMember(result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see InteractiveBuilder#build(FormContainer)
	 */
	@Override
	public DefaultModelPreparation build(FormContainer container) {
		// This is the observer stored by createUI; without that earlier call it is null, and
		// observer.getModel() below fails.
		final ChartContextObserver observer = container.get(OBSERVER_NC);
		SelectField classificationField = (SelectField) container.getContainer(CLASSIFICATION).getField(CLASSIFICATION);
		SelectField periodField = (SelectField) container.getContainer(PERIOD).getField(PERIOD);
		ComplexField fromField = (ComplexField) container.getContainer(DATE).getField(FROM);
		ComplexField toField = (ComplexField) container.getContainer(DATE).getField(TO);

		// An empty date field yields null, which goes unchanged into the DateFilter.
		Date from = (Date) fromField.getValue();
		Date to = (Date) toField.getValue();
		final PartitionFunction.Config classification = (PartitionFunction.Config) classificationField.getSingleSelection();
		final AbstractRiskTrendDateSetBuilder period = (AbstractRiskTrendDateSetBuilder) periodField.getSingleSelection();

		final DateFilter dateFilter = new DateFilter(from, to, true);

		// When the observer has no model, the raw data stored under
		// SelectionListProducer.RAW_DATA_NC is used as the source for the date partition instead.
		Object model = observer.getModel();
		if (model == null) {
			model = observer.get(SelectionListProducer.RAW_DATA_NC);
		}
		DateReferencePartition.Config dates = DateReferencePartition.createConfigItem(model, dateFilter, period);

		final AggregationFunction.Config aggregation = getConfig().getAggregation();
		// The list gives the partition order, the date reference partition first and then the
		// chosen classification, with the one configured aggregation applied to the result.
		return DefaultModelPreparation.create(CollectionUtil.createList(dates, classification),
			Collections.singletonList(aggregation));
	}

	/**
	 * @return {@link Config} for this builder
	 */
	public Config getConfig() {
		return _config;
	}

	/**
	 * {@link XYToolTipGeneratorProvider} which provides a {@link DefaultRiskTrendChartTooltipGenerator}
	 * for the {@link ChartTree} of the given {@link ChartData}.
	 * 
	 */
	public static class RTAXYToolTipGeneratorProvider implements XYToolTipGeneratorProvider {

		@Override
		public XYToolTipGenerator getXYTooltipGenerator(JFreeChart model, ChartContext context,
				ChartData<? extends AbstractSeriesDataset> chartData) {

			// The generator gets the chart tree from the chart data, so tooltips can resolve each
			// point back to its node.
			return new DefaultRiskTrendChartTooltipGenerator(chartData.getModel());

		}
	}

	/**
	 * {@link XYToolTipGenerator} that shows the label, the risk index, the date and the number of
	 * objects of a data point.
	 * 
	 */
	public static class DefaultRiskTrendChartTooltipGenerator implements XYToolTipGenerator {

		/**
		 * Tree that maps a series and item position to the node holding that point's key and
		 * objects.
		 */
		private final ChartTree _tree;

		/**
		 * Creates a new {@link DefaultRiskTrendChartTooltipGenerator} that knows how to resolve the DataKey.
		 * This data key needs, besides the series index and item index of the
		 * current data point a {@link ChartTree} for this to happen.
		 * 
		 * @param tree
		 *        a {@link ChartTree} for resolving the {@link ChartTree.DataKey} of a specific dataset item.
		 */
		public DefaultRiskTrendChartTooltipGenerator(ChartTree tree) {
			_tree = tree;
		}

		@Override
		public String generateToolTip(XYDataset aDataset, int series, int item) {

			// Assumes the dataset is a TimeSeriesCollection; another XYDataset type throws
			// ClassCastException at this cast.
			ChartTree.DataKey dataKey = TimeseriesDatasetBuilder.toDataKey((TimeSeriesCollection) aDataset, series, item);

			ChartNode node = _tree.getNode(dataKey);
			Number riskIndex = aDataset.getY(series, item);
			// In a JFreeChart time series collection the x value is milliseconds since the epoch,
			// which is turned back into a Date below.
			Number date = aDataset.getX(series, item);
			Comparable<?> key = node.getKey();
			Resources resources = Resources.getInstance();

			// The "overall" key is translated through RES_PREFIX, and every other key is labelled
			// as a meta resource.
			String label = "overall".equals(key) ? resources.getString(RES_PREFIX.key((String) key)) : MetaResourceProvider.INSTANCE.getLabel(key);
			String formatted = HTMLFormatter.getInstance().formatDate(new Date(date.longValue()));
			// The count is the number of objects in the node behind the point, which is not its
			// plotted risk index.
			int count = node.getObjects().size();
			// The message arguments are, in order, the label, the risk index as a double, the
			// formatted date and the object count.
			return resources.getMessage(RES_PREFIX.key("tooltip"), new Object[]{ label, riskIndex.doubleValue(), formatted, count });
		}
	}

	/**
	 * {@link LabelProvider} which translates the label provided {@link FixDatesPartition} when it
	 * is used by the {@link RiskTrendAnalysisBuilder}.
	 * 
	 */
	public static class RiskTrendAnalysisLabelProvider extends FixDatesPartition.DateAwareLabelProvider {

		/**
		 * The global instance of this {@link RiskTrendAnalysisLabelProvider}.
		 */
		public static RiskTrendAnalysisLabelProvider INSTANCE = new RiskTrendAnalysisLabelProvider();
		
		@Override
		public String getLabel(Object object) {
			// String values such as "overall" are treated as resource keys under RES_PREFIX;
			// anything else, such as dates, goes to the date-aware parent provider.
			if (object instanceof String) {
				return Resources.getInstance().getString(RES_PREFIX.key((String) object));
			}
			return super.getLabel(object);
		}

	}
}
