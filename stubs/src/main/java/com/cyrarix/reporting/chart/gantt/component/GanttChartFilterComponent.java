// Stand-in for the host framework: the filter of a Gantt chart: time range, depth, display options, additional columns and meetings; an update makes the chart settings.
package com.cyrarix.reporting.chart.gantt.component;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.model.ComplexField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.milestone.model.MSRange;
import com.cyrarix.reporting.chart.gantt.component.form.AbstractContextDatesDependency;
import com.cyrarix.reporting.chart.gantt.model.GanttChartSettings;
import com.cyrarix.reporting.chart.gantt.ui.AbstractGanttChartCreator;
import com.cyrarix.reporting.chart.gantt.ui.GanttChartCreatorFields;
import com.cyrarix.reporting.view.component.AbstractProgressFilterComponent;
import com.cyrarix.reporting.view.component.property.BooleanProperty;
import com.cyrarix.reporting.view.component.property.FilterProperty;
import com.cyrarix.reporting.view.component.property.WrapperListProperty;
import com.cyrarix.tool.boundsec.BoundComponent;

public class GanttChartFilterComponent extends AbstractProgressFilterComponent {

	/** Setting: whether the time range is the one of the model. */
	public static final String PROPERTY_USE_CONTEXT_DATES = "propertyUseContextDates";

	/** Setting: whether meetings are shown as date lines. */
	public static final String PROPERTY_SHOW_MEETINGS = "showMeetings";

	/** Setting: the committees whose meetings are shown. */
	public static final String PROPERTY_COMMITTEES = "committees";

	/**
	 * Configuration of a {@link GanttChartFilterComponent}.
	 */
	public interface Config extends AbstractProgressFilterComponent.Config {
		// No further properties.
	}

	/**
	 * While "use context dates" is checked, the date fields show the dates of the model (an
	 * {@link MSRange}).
	 */
	public static class UseContextDatesValueListenerDependency extends AbstractContextDatesDependency {

		/**
		 * Creates the dependency of the given date fields on the given switch fields.
		 */
		public UseContextDatesValueListenerDependency(FormField[] someDependentFields, ComplexField aFromField,
				ComplexField aToField, Object aModel) {
			super(someDependentFields, aFromField, aToField, aModel);
		}

		@Override
		protected Date[] getContextDates(Object aModel) {
			if (aModel instanceof MSRange) {
				return new Date[] { ((MSRange) aModel).getStartDate(), ((MSRange) aModel).getEndDate() };
			}
			return null;
		}
	}

	/**
	 * Creates the component from its configuration.
	 */
	public GanttChartFilterComponent(InstantiationContext context, Config config) {
		super(context, config);
	}

	/**
	 * The settings: the time range (by default the model's), the depth, the display options, the
	 * additional columns and the meetings.
	 */
	@Override
	protected List<FilterProperty> createNewProperties() {
		List<FilterProperty> theProperties = new ArrayList<>();
		Calendar theCalendar = Calendar.getInstance();
		Date theStart = theCalendar.getTime();
		theCalendar.add(Calendar.YEAR, 1);
		theProperties.add(new BooleanProperty(PROPERTY_USE_CONTEXT_DATES, Boolean.TRUE, this));
		theProperties.add(new DateProperty(GanttChartCreatorFields.PROPERTY_START_DATE, theStart, this));
		theProperties.add(new DateProperty(GanttChartCreatorFields.PROPERTY_END_DATE, theCalendar.getTime(), this));
		theProperties.add(new BooleanProperty(GanttChartCreatorFields.PROPERTY_SHOW_FORECAST, Boolean.FALSE, this));
		theProperties.add(new ChoiceProperty(AbstractGanttChartCreator.PROPERTY_DEPTH, Arrays.asList(1, 2, 3, 4, 5), 2, this));
		theProperties.add(new BooleanProperty(GanttChartCreatorFields.PROPERTY_DISABLE_FINISHED, Boolean.TRUE, this));
		theProperties.add(new BooleanProperty(GanttChartCreatorFields.PROPERTY_HIDE_START_END_LABEL, Boolean.FALSE, this));
		theProperties.add(new BooleanProperty(GanttChartCreatorFields.PROPERTY_HIDE_NODE_DATE_RANGES, Boolean.FALSE, this));
		theProperties.add(new BooleanProperty(GanttChartCreatorFields.PROPERTY_SHOW_ADDITIONAL_COLUMNS, Boolean.TRUE, this));
		List<String> theColumns = getAdditionalColumns();
		theProperties.add(new ListProperty(GanttChartCreatorFields.PROPERTY_ADDITIONAL_COLUMNS, theColumns, theColumns, this));
		theProperties.add(new BooleanProperty(PROPERTY_SHOW_MEETINGS, Boolean.FALSE, this));
		theProperties.add(new WrapperListProperty(PROPERTY_COMMITTEES, Collections.emptyList(), false, this) {
			@Override
			protected List<? extends Wrapper> getAllElements() {
				return getCommitteeList();
			}
		});
		return theProperties;
	}

	/**
	 * The names of the additional columns that can be shown.
	 */
	protected List<String> getAdditionalColumns() {
		return Arrays.asList("responsible", "state", "startDate", "endDate");
	}

	/**
	 * The committees whose meetings can be shown; none by default.
	 */
	protected List<? extends Wrapper> getCommitteeList() {
		return Collections.emptyList();
	}

	/**
	 * The form; the date fields depend on the "use context dates" switch.
	 */
	@Override
	public FormContext createFormContext() {
		FormContext theContext = super.createFormContext();
		AbstractContextDatesDependency theDependency = createContextDatesDependency(theContext);
		if (theDependency != null) {
			theDependency.attach();
		}
		return theContext;
	}

	/**
	 * The dependency of the date fields of the given form on the "use context dates" switch.
	 */
	protected AbstractContextDatesDependency createContextDatesDependency(FormContext context) {
		return new UseContextDatesValueListenerDependency(
			new FormField[] { context.getField(PROPERTY_USE_CONTEXT_DATES) },
			(ComplexField) context.getField(GanttChartCreatorFields.PROPERTY_START_DATE),
			(ComplexField) context.getField(GanttChartCreatorFields.PROPERTY_END_DATE), getModel());
	}

	/**
	 * The filter model is the settings of the chart.
	 */
	@Override
	protected Object createFilterModel() {
		return createFilterSettings();
	}

	/**
	 * The settings of the chart of the model.
	 */
	protected GanttChartSettings createFilterSettings() {
		return new GanttChartSettings(getModel(), getProperties());
	}

	/**
	 * A date setting.
	 */
	private static class DateProperty extends FilterProperty {

		DateProperty(String aName, Date anInitialValue, BoundComponent anOwner) {
			super(aName, anInitialValue, anOwner);
		}

		@Override
		protected FormMember createFormMember() {
			return FormFactory.newDateField(getName(), (Date) getInitialValue(), false);
		}
	}

	/**
	 * A setting choosing one of some options.
	 */
	private static class ChoiceProperty extends FilterProperty {

		private final List<?> _options;

		ChoiceProperty(String aName, List<?> someOptions, Object anInitialValue, BoundComponent anOwner) {
			super(aName, anInitialValue, anOwner);
			_options = someOptions;
		}

		@Override
		protected FormMember createFormMember() {
			SelectField theField = FormFactory.newSelectField(getName(), _options, false, false);
			theField.initSingleSelection(getInitialValue());
			return theField;
		}

		@Override
		public Object getValue() {
			FormMember theMember = getFormMember();
			return theMember instanceof SelectField ? ((SelectField) theMember).getSingleSelection() : getInitialValue();
		}
	}

	/**
	 * A setting choosing some of some options.
	 */
	private static class ListProperty extends FilterProperty {

		private final List<?> _options;

		ListProperty(String aName, List<?> someOptions, List<?> anInitialValue, BoundComponent anOwner) {
			super(aName, new ArrayList<>(anInitialValue), anOwner);
			_options = someOptions;
		}

		@Override
		protected FormMember createFormMember() {
			SelectField theField = FormFactory.newSelectField(getName(), _options, true, false);
			theField.initSelection((List<?>) getInitialValue());
			return theField;
		}

		@Override
		public Object getValue() {
			FormMember theMember = getFormMember();
			return theMember instanceof SelectField ? ((SelectField) theMember).getSelection() : getInitialValue();
		}
	}

}
