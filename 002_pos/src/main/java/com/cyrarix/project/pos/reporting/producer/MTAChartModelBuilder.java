/*
 * Prepares the chart model for the milestone trend analysis chart and builds the form that
 * configures it. createUI stores this builder on the chart context, maps each report's revision to
 * its report, and adds a time-stamp choice (one partition per report date, or one per change of
 * "dateExpected"), a range choice and four date fields. A range listener fills, shows or hides the
 * date fields depending on the chosen option, and a model listener rebuilds the report map when
 * the chart model changes. build then puts the chosen time-stamp option into the second partition
 * and picks the x coordinate aggregation to match. createUI must run before build, because build,
 * its aggregation and getReport all rely on _map and on the form fields that createUI adds.
 */
package com.cyrarix.project.pos.reporting.producer;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.basic.config.ConfigurationItem;
import com.cyrarix.basic.config.ConfiguredInstance;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PropertyDescriptor;
import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.basic.config.annotation.Format;
import com.cyrarix.basic.config.annotation.InstanceFormat;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.Subtypes;
import com.cyrarix.basic.config.annotation.defaults.ClassDefault;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.basic.xml.TagUtil;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.layout.Control;
import com.cyrarix.layout.LabelProvider;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.ResourceView;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.ValueListener;
import com.cyrarix.layout.form.boxes.layout.VerticalLayout;
import com.cyrarix.layout.form.constraints.ComparisonDependency;
import com.cyrarix.layout.form.control.ChoiceControl;
import com.cyrarix.layout.form.model.AbstractFormContainer;
import com.cyrarix.layout.form.model.ComplexField;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.template.ControlProvider;
import com.cyrarix.layout.form.template.model.Templates;
import com.cyrarix.layout.structure.OrientationAware;
import com.cyrarix.layout.table.ConfigKey;
import com.cyrarix.mig.html.I18NResourceProvider;
import com.cyrarix.mig.html.ListModelBuilder;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.milestone.model.AbstractMilestone;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.MilestoneHolder;
import com.cyrarix.milestone.reporting.mta.MTAUtil;
import com.cyrarix.project.pos.layout.chart.AttributeChangePartition;
import com.cyrarix.project.pos.layout.chart.FixDatesPartition;
import com.cyrarix.project.pos.reporting.risktrend.producer.DateReferencePartition;
import com.cyrarix.project.stem.statusReport.TaggedReport;
import com.cyrarix.reporting.flex.chart.config.aggregation.AbstractAggregationFunction;
import com.cyrarix.reporting.flex.chart.config.aggregation.RevisionDateFunction;
import com.cyrarix.reporting.flex.chart.config.gui.ChartContextObserver;
import com.cyrarix.reporting.flex.chart.config.model.DefaultModelPreparation;
import com.cyrarix.reporting.flex.chart.config.model.I18NConstants;
import com.cyrarix.reporting.flex.chart.config.model.Partition;
import com.cyrarix.reporting.flex.chart.config.partition.CoordinatePartition;
import com.cyrarix.reporting.flex.chart.config.partition.Criterion;
import com.cyrarix.reporting.flex.chart.config.partition.PartitionFunction;
import com.cyrarix.util.Resources;
import com.cyrarix.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Model preparation for the milestone trend analysis (MTA) chart.
 * 
 */
@SuppressWarnings("javadoc")
public class MTAChartModelBuilder extends DefaultModelPreparation {

	/**
	 * Resource prefix used for chart configuration UI.
	 * 
	 */
	public static final ResPrefix RES_PREFIX = ResPrefix.legacyClassLocal(MTAChartModelBuilder.class);

	/**
	 * Resource prefix specifying the range option UI.
	 */
	public static final ResPrefix RANGE_OPTION_RES_PREFIX = ResPrefix.legacyString("milestone.mta.form");

	/**
	 * Property key to store this {@link MTAChartModelBuilder} on the chart context.
	 */
	private static TypedAnnotatable.Property<MTAChartModelBuilder> MTA_MODEL_BUILDER = TypedAnnotatable.property(MTAChartModelBuilder.class,
		"MTAModelBuilder");

	/**
	 * Serves as the select field's name and as the key for the label and member in the template,
	 * so the three uses must stay equal.
	 */
	private static final String TIME_STAMPS = "timeStamps";

	/**
	 * A map {@link Revision} to {@link TaggedReport}.
	 * 
	 * This map is used to find a report from a milestone historic revision
	 */
	Map<Revision, TaggedReport> _map;

	/**
	 * Set by build: true when the per-report option is chosen, false for the attribute-change
	 * option.
	 */
	private boolean _reports;

	/**
	 * Shared by both end fields: the entered date is moved to the end of its day by DateUtil
	 * before it is written to the config.
	 */
	private AdjustTimeListener DAY_END_LISTENER = new AdjustTimeListener() {
		@Override
		protected Date adjustDate(Date date) {
			return DateUtil.adjustToDayEnd(date);
		}
	};

	/**
	 * Shared by both start fields: the entered date is moved to the beginning of its day before it
	 * is written to the config.
	 */
	private AdjustTimeListener DAY_START_LISTENER = new AdjustTimeListener() {
		@Override
		protected Date adjustDate(Date date) {
			return DateUtil.adjustToDayBegin(date);
		}
	};

	/**
	 * Creates a new {@link MTAChartModelBuilder} from the given configuration.
	 */
	public MTAChartModelBuilder(InstantiationContext aContext, MTAChartModelBuilder.Config aConfig) {
		super(aContext, aConfig);
	}

	public interface Config extends DefaultModelPreparation.Config {

		String RANGE = "range";

		String START_X = "start-x";

		String START_Y = "start-y";

		String END_X = "end-x";

		String END_Y = "end-y";

		@ClassDefault(MTAChartModelBuilder.class)
		@Override
		Class<DefaultModelPreparation> getImplementationClass();

		/**
		 * Model over which the reports are collected.
		 */
		@InstanceFormat
		@Subtypes({})
		Object getModel();

		/**
		 * @see #getModel()
		 */
		void setModel(Object value);

		/**
		 * This option defines UI elements to configure the range options.
		 * 
		 * @see RangeOption
		 */
		@Name(RANGE)
		RangeOption getRangeOption();

		/**
		 * These four properties are written only through AdjustTimeListener, one update per valid
		 * field change.
		 */
		@Name(START_X)
		Date getStartDateX();

		@Name(START_Y)
		Date getStartDateY();

		@Name(END_X)
		Date getEndDateX();

		@Name(END_Y)
		Date getEndDateY();

	}

	@Override
	public Config getConfig() {
		// The cast holds because the constructor only accepts a Config of this interface.
		return (Config) super.getConfig();
	}

	/**
	 * If the x-axis should show a partition for each {@link AbstractMilestone milestone} view of
	 * each report, rather than for each {@link Milestone milestone} revision.
	 */
	public boolean reportDates() {
		// Stays false until build has run.
		return _reports;
	}

	/**
	 * A map {@link Revision} to {@link TaggedReport}.
	 * 
	 * This map is used to find a report from a milestone historic revision
	 */
	public TaggedReport getReport(Revision rev) {
		// Returns null for a revision that has no report in the map; _map is only assigned in
		// createUI.
		return _map.get(rev);
	}

	private void setMTAModelBuilder(TypedAnnotatable an) {
		// createUI passes the ChartContextObserver, so other code holding that context can read
		// the builder back through getMTAChartModelBuilder.
		an.set(MTA_MODEL_BUILDER, this);
	}

	public static MTAChartModelBuilder getMTAChartModelBuilder(TypedAnnotatable an) {
		return an.get(MTA_MODEL_BUILDER);
	}

	@Override
	public void createUI(FormContainer container, ChartContextObserver arg) {
		((AbstractFormContainer) container).setResources(RES_PREFIX);
		Object model = arg.getModel();
		// The model goes into the config first, because the range listener's duration methods read
		// it from there.
		getConfig().setModel(model);
		setMTAModelBuilder(arg);

		_map = calculateRevisions(model);

		List<TaggedReport> reports = new ArrayList<>(_map.values());
		// The select option receives the reports in the reverse of the map's insertion order, for
		// example [A, B, C] becomes [C, B, A]; MilestoneAtReportDatePartition compares each report
		// with the one just before it in this order.
		Collections.reverse(reports);
		final MilestoneAtReportDatePartition.Config reportsOption =
			MilestoneAtReportDatePartition.createConfigItem(reports);

		// The second option partitions by changes of the "dateExpected" attribute instead of by
		// report.
		PartitionFunction.Config valueChangeOption =
			AttributeChangePartition.createConfigItem("dateExpected");
		List<PartitionFunction.Config> timeStapmpsOptions =
			CollectionUtil.createList(reportsOption, valueChangeOption);
		final SelectField timeStamp =
			FormFactory.newSelectField(TIME_STAMPS, timeStapmpsOptions, false, null, true, false, null);
		// The per-report option starts selected.
		timeStamp.initSingleSelection(reportsOption);
		timeStamp.setOptionLabelProvider(new LabelProvider() {
			@Override
			public String getLabel(Object object) {
				// The label key is the configuration interface's class name, for example the
				// binary name ending in
				// MTAChartModelBuilder$MilestoneAtReportDatePartition$Config.
				ConfigurationItem theConfig = (ConfigurationItem) object;
				String key = theConfig.getConfigurationInterface().getName();
				return Resources.getInstance().getString(ResKey.legacy(key));
			}
		});
		container.addMember(timeStamp);

		// The manual date fields share the container's resources, so their labels resolve under
		// RES_PREFIX.
		final FormContainer manualRangeFields = createManualRangeFields(container.getResources());
		List<RangeOption> options = Arrays.asList(RangeOption.values());
		final SelectField chooseRangeField = FormFactory.newSelectField(Config.RANGE, options, false, false);

		chooseRangeField.setControlProvider(MTAChoiceControlProvider.INSTANCE);
		chooseRangeField.setOptionLabelProvider(new I18NResourceProvider(RANGE_OPTION_RES_PREFIX) {
			@Override
			public String getTooltip(Object object) {
				// The tooltip key is the option plus ".tooltip", for example AUTO_FOCUS.tooltip
				// under RANGE_OPTION_RES_PREFIX, and the result is XML-encoded.
				return TagUtil.encodeXML(getLabel(object + ".tooltip"));
			}
		});

		// The same listener instance is also called by the model listener below, so both paths
		// update the date fields the same way.
		final ChartRangeOptionValueListener listener = new ChartRangeOptionValueListener(manualRangeFields);
		chooseRangeField.addValueListener(listener);
		arg.addModelListener(new ChartContextObserver.ModelListener() {
			@Override
			public void onModelChange(Object oldModel, Object newModel) {
				getConfig().setModel(newModel);
				// The map is cleared and refilled in place, so the aggregation built in build,
				// which reads _map on each call, sees the new reports.
				_map.clear();
				_map.putAll(calculateRevisions(newModel));
				List<TaggedReport> newReports = new ArrayList<>(_map.values());
				Collections.reverse(newReports);
				// Updates the existing option's config, so the select field keeps the same option
				// object with the new reports.
				reportsOption.setReports(newReports);
				// Replays the current range choice so that automatic ranges are recalculated for
				// the new model.
				listener.valueChanged(chooseRangeField, chooseRangeField.getValue(), chooseRangeField.getValue());
			}
		});
		// AUTO_FOCUS becomes the default; this happens after addValueListener, so any notification
		// of the change reaches the range listener.
		chooseRangeField.setAsSingleSelection(RangeOption.AUTO_FOCUS);
		container.addMember(manualRangeFields);
		container.addMember(chooseRangeField);

		// A fieldset holds the time-stamp row and the range choice, and the manual date group
		// follows it.
		Templates.template(
			container,
			Templates.div(Templates.fieldsetBox(
				Templates.resource(I18NConstants.DISPLAY_OPTIONS),
				Templates.collectionBox(
					VerticalLayout.INSTANCE,
					Templates.contentBox(Templates.table(Templates.tr(
						Templates.td(Templates.label(TIME_STAMPS)),
						Templates.td(Templates.member(TIME_STAMPS))))),
					Templates.contentBox(Templates.member(Config.RANGE))),
				ConfigKey.field(container)),
				Templates.member(manualRangeFields.getName())));

	}

	/**
	 * Keys are report revisions in report order; a second report with the same revision replaces
	 * the first but keeps its position, and a model without reports yields an empty map.
	 */
	Map<Revision, TaggedReport> calculateRevisions(Object model) {
		List<TaggedReport> reports =
			CollectionUtil.dynamicCastView(TaggedReport.class, MTAUtil.getInstance().getReportObjectsFor(model));
		Map<Revision, TaggedReport> revisions = new LinkedHashMap<>();
		for (TaggedReport rep : reports) {
			revisions.put(rep.getReportRevision(), rep);
		}
		return revisions;
	}

	private FormContainer createManualRangeFields(ResourceView resources) {
		FormGroup group = new FormGroup("dates", resources);

		// Each date field starts empty and is named after its Config property.
		ComplexField startFieldX = FormFactory.newDateField(Config.START_X, null, false);
		ComplexField endFieldX = FormFactory.newDateField(Config.END_X, null, false);
		ComplexField startFieldY = FormFactory.newDateField(Config.START_Y, null, false);
		ComplexField endFieldY = FormFactory.newDateField(Config.END_Y, null, false);
		// Start fields snap to the start of the day and end fields to the end of the day before
		// the value reaches the config.
		startFieldX.addValueListener(DAY_START_LISTENER);
		endFieldX.addValueListener(DAY_END_LISTENER);
		startFieldY.addValueListener(DAY_START_LISTENER);
		endFieldY.addValueListener(DAY_END_LISTENER);

		// Every field begins mandatory and tied to its partner by a ComparisonDependency; the
		// range listener later sets mandatory to match whether MANUAL is selected.
		startFieldX.setMandatory(true);
		startFieldX.addConstraint(new ComparisonDependency(1, endFieldX));
		group.addMember(startFieldX);

		startFieldY.setMandatory(true);
		startFieldY.addConstraint(new ComparisonDependency(1, endFieldY));
		group.addMember(startFieldY);

		endFieldX.setMandatory(true);
		endFieldX.addConstraint(new ComparisonDependency(3, startFieldX));
		group.addMember(endFieldX);

		endFieldY.setMandatory(true);
		endFieldY.addConstraint(new ComparisonDependency(3, startFieldY));
		group.addMember(endFieldY);

		ResPrefix prefix = RANGE_OPTION_RES_PREFIX;
		// The table has an x-axis heading, a row of labels and a row of inputs, and then the same
		// three rows for the y axis.
		Templates.template(
			group,
			Templates.div(Templates.fieldsetBox(
				Templates.resource(prefix.key("period")),
				Templates.contentBox(Templates.table(
					Templates.tr(Templates.td(Templates.resource(prefix.key("xAxisLabel")))),
					Templates.tr(Templates.td(Templates.label(Config.START_X)), Templates.td(Templates.label(Config.END_X))),
					Templates.tr(Templates.td(Templates.member(Config.START_X)), Templates.td(Templates.member(Config.END_X))),
					Templates.tr(Templates.td(Templates.resource(prefix.key("yAxisLabel")))),
					Templates.tr(Templates.td(Templates.label(Config.START_Y)), Templates.td(Templates.label(Config.END_Y))),
					Templates.tr(Templates.td(Templates.member(Config.START_Y)), Templates.td(Templates.member(Config.END_Y))))),
				ConfigKey.field(group))));
		return group;
	}

	protected Date[] calculateReportDuration(Object model) {
		// Index 0 is the start and index 1 the end, as the range listener reads them.
		return MTAUtil.getInstance().calculateStartEndFromReportObjects(MTAUtil.getInstance().getReportObjectsFor(model));
	}

	protected Date[] calculateMilestoneDuration(Object model) {
		// Throws ClassCastException if the model is not a MilestoneHolder.
		return MTAUtil.getInstance().calculateStartEndFromMilestones(MTAUtil.getInstance().getMilestones((MilestoneHolder) model));
	}

	protected Date[] calculateElementDuration(Object model) {
		MilestoneHolder theHolder = (MilestoneHolder) model;
		// Uses the holder's own milestones directly, unlike calculateMilestoneDuration, which asks
		// MTAUtil for them.
		return MTAUtil.getInstance().calculateStartEndFromMilestones(theHolder.getMilestones());
	}

	@Override
	public DefaultModelPreparation build(FormContainer container) {
		// Reads the time-stamp choice from the form that createUI filled.
		final SelectField field = (SelectField) container.getField(TIME_STAMPS);
		PartitionFunction.Config dates = (PartitionFunction.Config) field.getSingleSelection();
		_reports = dates instanceof MilestoneAtReportDatePartition.Config;

		// Requires at least three configured partitions: index 1 is replaced by the chosen option
		// and index 2 must be a CoordinatePartition config.
		List<PartitionFunction.Config> partitions = new ArrayList<>(getConfig().getPartitions());
		partitions.set(1, dates);

		// The list copy is shallow, so setAggregation below changes the same config object that
		// getConfig().getPartitions() holds.
		CoordinatePartition.Config xCoord = (CoordinatePartition.Config) partitions.get(2);

		if (_reports) {
			// A SUM aggregation whose value for each object is the date of its report in
			// milliseconds.
			AbstractAggregationFunction.Config item = 
				TypedConfiguration.newConfigItem(AbstractAggregationFunction.Config.class);
			item.setOperation(AbstractAggregationFunction.Operation.SUM);
			xCoord.setAggregation(new AbstractAggregationFunction(
				SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY, item) {

				protected Object getObjectValue(Object wrapper) {
					// Maps the historic wrapper's revision to its report through _map, so the
					// wrapper must come from a revision that has a report.
					Revision revision = WrapperHistoryUtils.getRevision((Wrapper) wrapper);
					TaggedReport report = _map.get(revision);
					return MTAUtil.getInstance().getDateForReportObject(report).getTime();
				}

				public String getLabel() {
					return Resources.getInstance().getString(
						ResPrefix.legacyClass(MTAChartModelBuilder.class).key("aggregationLabel"));
				}
			});
		} else {
			// Without reports the x value is the revision date.
			xCoord.setAggregation(RevisionDateFunction.instance());
		}

		// The new preparation is built from the adjusted partitions and an empty second list.
		return create(partitions, Collections.emptyList());
	}

	/**
	 * Only valid field values are written, so an invalid entry leaves the config's previous date
	 * in place.
	 */
	private abstract class AdjustTimeListener implements ValueListener {
		@Override
		public void valueChanged(FormField field, Object oldValue, Object newValue) {
			if (field.isValid()) {
				String name = field.getName();
				Date date = adjustDate((Date) newValue);
				// The field name is used as the property name, which ties the field names to the
				// @Name constants in Config.
				PropertyDescriptor property = getConfig().descriptor().getProperty(name);
				getConfig().update(property, date);
			}
		}

		protected abstract Date adjustDate(Date date);
	}

	/**
	 * {@link PartitionFunction} that creates for a {@link Milestone} one partition per report
	 * date, containing the historic milestone as of that report.
	 */
	public static class MilestoneAtReportDatePartition implements PartitionFunction,
			ConfiguredInstance<MilestoneAtReportDatePartition.Config> {

		public interface Config extends PartitionFunction.Config {

			@ClassDefault(MilestoneAtReportDatePartition.class)
			@Override
			Class<? extends MilestoneAtReportDatePartition> getImplementationClass();

			/** Reports at whose dates the milestone is shown. */
			@Format(DateReferencePartition.DateReferenceJSONValueProvider.class)
			List<TaggedReport> getReports();

			void setReports(List<TaggedReport> value);
		}

		private final Config _config;

		public MilestoneAtReportDatePartition(InstantiationContext context, Config config) {
			_config = config;
		}

		@Override
		public Config getConfig() {
			return _config;
		}

		/**
		 * The parent holds at most one milestone, and each report yields at most one partition
		 * holding that milestone as of the report's revision. For reports R1, R2 where the
		 * milestone is reached in both with the same expected date, R1 gets a partition (no
		 * previous report) but R2 does not.
		 */
		public List<Partition> createPartitions(Partition aParent) {
			List<Object> objects = aParent.getObjects();
			assert objects.size() <= 1;
			final AbstractMilestone milestone = (AbstractMilestone) CollectionUtil.getFirst(objects);
			List<Partition> result = new ArrayList<>();
			Object prevReport = null;
			for (TaggedReport rep : getConfig().getReports()) {
				Date date = MTAUtil.getInstance().getDateForReportObject(rep);
				if (showMilestone(rep, prevReport, milestone)) {
					// No partition is added when no historic version of the milestone exists at
					// the report's revision.
					Wrapper historicMilestone = (Wrapper) WrapperHistoryUtils.getWrapper(rep.getReportRevision(), milestone);
					if (historicMilestone != null) {
						result.add(new Partition(aParent, new FixDatesPartition.FixDatesTimestamp(date), Collections.singletonList(historicMilestone)));
					}
				}
				// The previous report advances even when no partition was added, so each
				// comparison is with the report just before it.
				prevReport = rep;
			}
			return result;
		}

		/**
		 * @return {@link Criterion.DateCriterion#DATE_INSTANCE}
		 */
		public Criterion getCriterion() {
			return Criterion.DateCriterion.DATE_INSTANCE;
		}

		/**
		 * Whether the given milestone should be shown for the current report. It is shown, if it
		 * is not reached in one of both reports or its expected date differs between them.
		 * 
		 * @param currentReport
		 *        The current report.
		 * @param aPrevReport
		 *        The previous report, may be <code>null</code>.
		 * @param aMilestone
		 *        The {@link AbstractMilestone}.
		 * 
		 * @return Whether the milestone is shown.
		 */
		private boolean showMilestone(Object currentReport, Object aPrevReport, AbstractMilestone aMilestone) {
			// With no previous report, isReached1 is false, so the first report always shows the
			// milestone.
			boolean isReached1 = aPrevReport != null ? isReached(aMilestone, aPrevReport) : false;
			boolean isReached2 = currentReport != null ? isReached(aMilestone, currentReport) : false;
			Date date1 = aPrevReport != null ? getExpectedDate(aMilestone, aPrevReport) : null;
			Date date2 = currentReport != null ? getExpectedDate(aMilestone, currentReport) : null;
			return (!isReached1 || !isReached2) || !Utils.equals(date1, date2);
		}

		/** @see MTAUtil#isReached(Milestone, Object) */
		private boolean isReached(Milestone aMilestone, Object aReportObject) {
			return MTAUtil.getInstance().isReached(aMilestone, aReportObject);
		}

		/** @see MTAUtil#getExpectedDate(Milestone, Object) */
		private Date getExpectedDate(Milestone aMilestone, Object aReportObject) {
			return MTAUtil.getInstance().getExpectedDate(aMilestone, aReportObject);
		}


		/**
		 * Used by createUI; the model listener later replaces the list through setReports.
		 */
		public static Config createConfigItem(List<TaggedReport> reports) {
			Config item = TypedConfiguration.newConfigItem(Config.class);
			item.setReports(reports);
			return item;
		}


	}

	/** Enumeration containing options for ranges that can be chosen for chart axis. */
	public enum RangeOption {

		/** x axis range is taken from the reports, y axis range from the milestones */
		AUTO_FOCUS,

		/** x and y axis ranges should be focused to milestone/element */
		AUTO_ELEMENT,

		/** x and y axis ranges should be set manually */
		MANUAL;

	}

	private class ChartRangeOptionValueListener implements ValueListener {

		private FormContainer _rangeFields;

		public ChartRangeOptionValueListener(FormContainer manualRangeFields) {
			_rangeFields = manualRangeFields;
		}

		@Override
		public void valueChanged(FormField field, Object oldValue, Object newValue) {
			// The range field is single-select, so exactly one option is taken from the value.
			RangeOption selectedOption = (RangeOption) CollectionUtil.getSingleValueFrom(newValue);
			boolean manual = RangeOption.MANUAL == selectedOption;
			// AUTO_FOCUS takes the x range from the report dates and the y range from the
			// milestones.
			if (selectedOption == RangeOption.AUTO_FOCUS) {
				Date[] rangeX = calculateReportDuration(getConfig().getModel());
				_rangeFields.getField(Config.START_X).setValue(rangeX[0]);
				_rangeFields.getField(Config.END_X).setValue(rangeX[1]);
				Date[] rangeY = calculateMilestoneDuration(getConfig().getModel());
				_rangeFields.getField(Config.START_Y).setValue(rangeY[0]);
				_rangeFields.getField(Config.END_Y).setValue(rangeY[1]);
			} else if (selectedOption == RangeOption.AUTO_ELEMENT) {
				Date[] range = calculateElementDuration(getConfig().getModel());
				_rangeFields.getField(Config.START_X).setValue(range[0]);
				_rangeFields.getField(Config.END_X).setValue(range[1]);
				_rangeFields.getField(Config.START_Y).setValue(range[0]);
				_rangeFields.getField(Config.END_Y).setValue(range[1]);
			} else {
				_rangeFields.setVisible(manual);
			}
			// The date fields are visible and mandatory only for MANUAL, so hidden fields are not
			// required.
			_rangeFields.setVisible(manual);
			_rangeFields.getMember(Config.START_X).setMandatory(manual);
			_rangeFields.getMember(Config.END_X).setMandatory(manual);
			_rangeFields.getMember(Config.START_Y).setMandatory(manual);
			_rangeFields.getMember(Config.END_Y).setMandatory(manual);
		}

	}

	public static class MTAChoiceControlProvider implements ControlProvider {

		public static final MTAChoiceControlProvider INSTANCE = new MTAChoiceControlProvider();

		@Override
		public Control createControl(Object rangeField, String style) {
			// Shows the range options vertically with labels on the left.
			ChoiceControl result = new ChoiceControl((SelectField) rangeField);

			result.setOrientation(OrientationAware.Orientation.VERTICAL);
			result.setLabelsLeft(true);
			return result;
		}
	}

	/**
	 * Lists the milestones of a MilestoneHolder and maps each milestone back to its holder.
	 */
	public static class MTAListModelBuilder implements ListModelBuilder {

		public static final MTAListModelBuilder INSTANCE = new MTAListModelBuilder();

		private MTAListModelBuilder() {
			// Singleton constructor.
		}

		@Override
		public Object getModel(Object businessModel, LayoutComponent aComponent) {
			if (businessModel instanceof MilestoneHolder) {
				return MTAUtil.getInstance().getMilestones((MilestoneHolder) businessModel);
			}
			// Any model that is not a MilestoneHolder yields an empty list.
			return Collections.EMPTY_LIST;
		}

		@Override
		public boolean supportsModel(Object aModel, LayoutComponent aComponent) {
			return aModel instanceof MilestoneHolder;
		}

		@Override
		public Object retrieveModelFromListElement(LayoutComponent aComponent, Object anObject) {
			return ((Milestone) anObject).getHolder();
		}

		@Override
		public boolean supportsListElement(LayoutComponent aComponent, Object anObject) {
			// An element is supported only if it is a Milestone whose holder is itself a supported
			// model.
			return anObject instanceof Milestone
					&& supportsModel(retrieveModelFromListElement(aComponent, anObject), aComponent);
		}
	}

}
