/*
 * Extends the generic gantt filter with project-specific properties, table columns and model event
 * handling. createNewProperties adds an auto-refresh flag, a date-shift flag and a
 * target-milestone choice built from the milestones of the model and its ancestors.
 * createFormContext then attaches one shared auto-refresh listener to every property member and
 * links the forecast and date-shift checkboxes as mutually exclusive. Once a form exists, the
 * auto-refresh checkbox decides whether form value changes redraw the chart, while created and
 * changed milestones and meetings always trigger an update. Created and deleted milestones are
 * also patched into the target-milestone options.
 */
package com.cyrarix.project.pos.layout.gantt;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.util.Utils;
import com.cyrarix.committee.model.committee.Committee;
import com.cyrarix.contact.orgunit.OrgUnitAll;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.LabelComparator;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.ValueListener;
import com.cyrarix.layout.form.listener.RadioButtonValueListenerDependency;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.form.model.ComplexField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.meeting.model.Meeting;
import com.cyrarix.milestone.model.EndMilestone;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.MilestoneHolder;
import com.cyrarix.milestone.model.StartMilestone;
import com.cyrarix.model.TLObject;
import com.cyrarix.project.pos.layout.filter.util.CommitteeCollector;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.reporting.chart.gantt.component.GanttChartFilterComponent;
import com.cyrarix.reporting.chart.gantt.component.form.AbstractContextDatesDependency;
import com.cyrarix.reporting.view.component.property.BooleanProperty;
import com.cyrarix.reporting.view.component.property.FilterProperty;
import com.cyrarix.reporting.view.component.property.WrapperListProperty;
import com.cyrarix.risk.util.RiskUtil;
import com.cyrarix.tool.boundsec.BoundComponent;
import com.cyrarix.util.FormFieldHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Gantt Chart specification filter for linking the filter form with the business model.
 *
 */
public class ProjectGanttChartFilterComponent
		extends GanttChartFilterComponent
		implements ProjectGanttChartConstants {

	/** The listener for auto refreshing the chart after changing attributes. */
	protected final AutoRefreshListener autoRefreshListener = new AutoRefreshListener();

	/**
	 * Created a GanttChartFilterComponent from {@link Config}.
	 *
	 * @param context
	 *        The context for creation.
	 * @param config
	 *        The configuration.
	 */
	public ProjectGanttChartFilterComponent(InstantiationContext context, Config config)
			throws ConfigurationException {
		super(context, config);
	}
	
	@Override
	protected boolean isUpdateAutamaticallyOnNewModel() {
		// Before the form exists, the base class default decides; afterwards the current value of
		// the auto-refresh checkbox does.
		if (hasFormContext()) {
			return FormFieldHelper.getbooleanValue(getFormContext().getMember(PROPERTY_AUTO_REFRESH));
		}
		return super.isUpdateAutamaticallyOnNewModel();
	}
	
	/**
	 * Creates the component FormContext.
	 *
	 * @return	The new form context.
	 */
	@Override
	public FormContext createFormContext() {
		// The base context is built first, because both the listeners and the checkbox dependency
		// below are attached to its members.
		FormContext context = super.createFormContext();
		
		addAutoRefreshListeners();
		addDateShiftssDependency(context);
		
		return context;
	}
    
    /**
     * Makes the forecast and the date shifts checkboxes mutually exclusive.
     */
    protected void addDateShiftssDependency(FormContext context) {
        // The forecast and date-shift checkboxes are looked up by member name; a member of another
        // type would make the cast fail.
        BooleanField showHistoryField       = (BooleanField)  context.getMember("propertyShowForecast");
        BooleanField cnxDateShiftField      = (BooleanField)  context.getMember(PROPERTY_SHOW_DATE_SHIFTS);
        RadioButtonValueListenerDependency dependency = new RadioButtonValueListenerDependency
                (new BooleanField[]{showHistoryField, cnxDateShiftField}, true);
        dependency.attach();
    }
	
	/**
	 * Attaches the auto refresh listener to each property.
	 */
	protected void addAutoRefreshListeners() {
		// Every property gets the same listener instance, the auto-refresh flag and the date-shift
		// flag included, so changing any of them goes through one auto-refresh check.
		for (FilterProperty prop : getProperties()) {
			prop.getFormMember().addValueListener(this.autoRefreshListener);
		}
	}

	/**
	 * Creates the dependency between the context dates checkbox and the date fields.
	 */
	protected AbstractContextDatesDependency createContextDatesDependency(FormContext context) {
		// Builds the dependency from the context-dates, forecast and date-shift checkboxes plus
		// the start and end date fields, all found by member name, and hands the current model to
		// it.
		Object model = getModel();

		BooleanField useContextDatesField   = (BooleanField)context.getMember("propertyUseContextDates");
		BooleanField showForecastField      = (BooleanField)context.getMember("propertyShowForecast");
        BooleanField showDateShiftsField    = (BooleanField)context.getMember(PROPERTY_SHOW_DATE_SHIFTS);
        
		FormField[] dependendFields         = new FormField[]{useContextDatesField, showForecastField, showDateShiftsField};
		ComplexField useFromDateField       = (ComplexField)context.getMember("propertyStartDate");
		ComplexField useToDateField         = (ComplexField)context.getMember("propertyEndDate");

		return new UseContextDatesValueListenerDependency(
				dependendFields,
				useFromDateField,
				useToDateField,
				model);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected List<FilterProperty> createNewProperties() {
		List<FilterProperty> newProperties = super.createNewProperties();
		// The base version is called directly so the default value of the checkbox does not depend
		// on the form-backed override above.
		boolean isAutoRefreshDefault       = super.isUpdateAutamaticallyOnNewModel();

		newProperties.add(new BooleanProperty(PROPERTY_AUTO_REFRESH, Boolean.valueOf(isAutoRefreshDefault), this));
        // Date shifts start switched off.
        newProperties.add(new BooleanProperty(PROPERTY_SHOW_DATE_SHIFTS, Boolean.valueOf(false), this));
		// The options are computed once from the current model; milestones created or deleted
		// later are patched into the select field by the event handlers below.
		newProperties.add(new TargetMilestoneProperty("targetMilestone", getTargetMilestones(), getInitialTargetMilestone(), this));

		return newProperties;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected List<String> getAdditionalColumns() {
		// Works on a copy so the base list itself is not changed.
		List<String> additionalColumns = new ArrayList<>(super.getAdditionalColumns());

		// With base columns [name, state, owner] the result is [name, state, percentcomplete,
		// dependencies, newMS, owner]; without a state column the three are appended at the end in
		// the same order.
		int insertPos = additionalColumns.indexOf("state");
		
		if (insertPos < 0) {
			additionalColumns.add(COLUMN_PERCENT_COMPLETE);
			additionalColumns.add(COLUMN_DEPENDENCIES);	
			additionalColumns.add(COLUMN_NEW_MILESTONE);
		} else {
			additionalColumns.add(insertPos + 1, COLUMN_PERCENT_COMPLETE);
			additionalColumns.add(insertPos + 2, COLUMN_DEPENDENCIES);
			additionalColumns.add(insertPos + 3, COLUMN_NEW_MILESTONE);
		}
		
		return additionalColumns;
	}

	/**
	 * The active committees of the model and of the org unit of its project, sorted by label.
	 */
	protected List<? extends Wrapper> getCommitteeList() {
		// Committees of the model come first, then those of its project's org unit; the whole list
		// is then sorted by label and duplicates are not removed.
		Object model = getModel();
		if (model instanceof StructuredElement) {
			List<Committee> committeeList = CollectionUtil.toList(
				CommitteeCollector.getInstance().getActiveCommittees((StructuredElement) model));
			if (model instanceof AbstractProjectElement) {
				OrgUnitAll ou = (OrgUnitAll) ((AbstractProjectElement) model).getProject().getValue("orgUnit");
				if (ou != null) {
					committeeList.addAll(CommitteeCollector.getInstance().getActiveCommittees(ou));
				}
			}
			
			Collections.sort(committeeList, LabelComparator.newCachingInstance(MetaResourceProvider.INSTANCE));
			return committeeList;
		}
		// Any model that is no structured element gives an empty, immutable list.
		return Collections.emptyList();
	}
	
	/**
	 * All the milestones on the holder of the model of this filter or one of its parents.
	 */
	protected List<Milestone> getTargetMilestones() {
		// Milestones of the model itself come first, then those of each ancestor in order upward,
		// so nearer milestones lead the list.
		List<Milestone> milestones = new ArrayList<>();
		Object model               = getModel();
		if (model instanceof MilestoneHolder) {
			MilestoneHolder milestoneHolder = (MilestoneHolder) model;
			milestones.addAll(milestoneHolder.getMilestones());
		}
		// The walk ends at the first ancestor that is no structured element, for example a null
		// parent at the root.
		while (model instanceof StructuredElement) {
			model = ((StructuredElement) model).getParent();
			if (model instanceof MilestoneHolder) {
				MilestoneHolder milestoneHolder = (MilestoneHolder) model;
				milestones.addAll(milestoneHolder.getMilestones());
			}
		}
		return milestones;
	}

	/**
	 * The milestone to use as end point of gantt charts. 
	 */
	protected Milestone getInitialTargetMilestone() {
		Object model = getModel();
		// Project elements use their project's end milestone, or none without a project; other
		// holders use the last milestone in their list; any other model gives null.
		if (model instanceof AbstractProjectElement) {
			Project project = ((AbstractProjectElement) model).getProject();
			return project != null ? project.getEndMilestone() : null;
		} else if (model instanceof MilestoneHolder) {
			return (Milestone) CollectionUtil.getLast(((MilestoneHolder) model).getMilestones());
		} else {
			return null;
		}
	}

	/**
	 * Structured elements and project programs are supported as model.
	 */
	protected boolean supportsInternalModel(Object aObject) {
		return (aObject instanceof StructuredElement || aObject instanceof ProjectProgram);
	}

	/**
	 * Property for selecting a start or end point of the gantt chart.
	 */
	public static class TargetMilestoneProperty extends WrapperListProperty {

		private final List<Milestone> options;

		public TargetMilestoneProperty(String theProperty, List<Milestone> options,
				Milestone initialValue, BoundComponent owner) {
			// The starting value is a list holding the given milestone, or an empty list when it
			// is null; the options must be assigned before chooseInitialValue, which reads them.
			super(theProperty, CollectionUtil.intoListNotNull(initialValue), false, owner);
			this.options = options;
			chooseInitialValue(initialValue);
		}

		protected void chooseInitialValue(Milestone initialValue) {
			Milestone storedValue = (Milestone) Utils.resolveCollection(getInitialValue());
			// Only a missing value or one that is not among the options is replaced; a valid value
			// is kept as it is.
			if (storedValue == null || !options.contains(storedValue)) {
				// The stored value is no option any more: use the option with the same normalized
				// label, or the given initial value.
				setInitialValue(CollectionUtil.intoListNotNull(findNewInitialValue(storedValue, initialValue)));
			}
		}

		protected Milestone findNewInitialValue(Milestone storedValue, Milestone initialValue) {
			// Without a value to match, the given initial milestone is used directly.
			if (storedValue == null) {
				return initialValue;
			}
			String normalizedLabel = normalizedLabel(storedValue);
			for (Milestone newCandidate : options) {
				// The first option with an equal normalized label wins; with no match the given
				// initial milestone is used.
				if (Utils.equals(normalizedLabel, normalizedLabel(newCandidate))) {
					return newCandidate;
				}
			}
			return initialValue;
		}

		/**
		 * Builds a label from the milestone and its holder path up to, but not including, the
		 * structure context. Example: a milestone named Review held by element B, whose parent A
		 * sits directly below the structure context, gives "Review|B|A". Start and end milestones
		 * use "start" and "end" instead of their names.
		 */
		protected String normalizedLabel(Milestone milestone) {
			if (milestone == null) {
				return null;
			}
			StringBuilder label = new StringBuilder();
			if (milestone instanceof StartMilestone) {
				label.append("start");
			} else if (milestone instanceof EndMilestone) {
				label.append("end");
			} else {
				label.append(milestone.getName());
			}
			MilestoneHolder holder = milestone.getHolder();
			if (holder instanceof StructuredElement) {
				StructuredElement se = (StructuredElement) holder;
				while (!se.isStructureContext()) {
					label.append("|");
					label.append(se.getName());
					se = se.getParent();
				}
			}
			return label.toString();
		}

		/**
		 * The milestones to choose from.
		 */
		protected List<? extends Wrapper> getAllElements() {
			return this.options;
		}
	}

	/**
	 * Value listener for automatically refreshing the chart on changing on one or multiple form
	 * properties.
	 */
	public class AutoRefreshListener implements ValueListener {

		/**
		 * Updates the chart after a property has changed, if auto refresh is enabled.
		 *
		 * @see com.cyrarix.layout.form.ValueListener#valueChanged(com.cyrarix.layout.form.FormField, java.lang.Object, java.lang.Object)
		 */
		@Override
		public void valueChanged(FormField field, Object oldValue, Object newValue) {
			// As an inner class it reads the auto-refresh setting of its enclosing filter
			// component on each change.
			if (isUpdateAutamaticallyOnNewModel()) {
				update();
			}
		}
	}
	
    /**
     * Value listener forcing the forecast flag while date shifts are selected.
     */
    public static class DateShiftListener implements ValueListener {
        
        public static final DateShiftListener INSTANCE = new DateShiftListener();
        
        public DateShiftListener () {// Constructor.
        }

        /**
         * Handle the forecast/dateShifts selection
         *
         * @see com.cyrarix.layout.form.ValueListener#valueChanged(com.cyrarix.layout.form.FormField, java.lang.Object, java.lang.Object)
         */
        @Override
        public void valueChanged(FormField field, Object oldValue, Object newValue) {
            // on just dateShiftsSelection the forecast flag has to be set and the forecaset flag
            // input field has to be disabled.
            FormField fcField = field.getParent().getField("propertyShowForecast");
            
            // Switching date shifts on forces the forecast box on and locks it; switching off only
            // unlocks it and leaves its value unchanged.
            if (Utils.getbooleanValue(newValue)) {
                fcField.setDisabled(true);
                fcField.setValue(Boolean.TRUE);
            } else {
                fcField.setDisabled(false);
            }
        }
    }

@Override
protected boolean receiveModelCreatedEvent(Object aModel, Object aCreatedBy) {
	// The base handling runs first and its result is returned unless the new object is a milestone
	// or meeting.
	boolean result = super.receiveModelCreatedEvent(aModel, aCreatedBy);
	// A relevant new milestone is appended to the options of the first property named
	// targetMilestone; the loop stops after that one.
	if (isRelevantMilestone(aModel) && getProperties() != null) {
		List<FilterProperty> allProperties = getProperties();

		for (FilterProperty property : allProperties) {
			if ("targetMilestone".equals(property.getName())) {
				SelectField field = (SelectField) property.getFormMember();
				List<Object> options = new ArrayList<>(field.getOptions());
				options.add(aModel);
				field.setOptions(options);
				break;
			}
		}
	}

	// New milestones and meetings always redraw the chart, whatever the auto-refresh setting or
	// the base result.
	if ((aModel instanceof Milestone) || (aModel instanceof Meeting)) {
		update();
		return true;
	}

	return result;
}

	/**
	 * Only milestones count, and only when the filter model is a structured element and
	 * RiskUtil.isAncestor holds for the milestone's holder and that model.
	 */
	protected boolean isRelevantMilestone(Object aModel) {
		if (aModel instanceof Milestone) {
			MilestoneHolder holder = ((Milestone) aModel).getHolder();
			Object model = getModel();
			return (model instanceof StructuredElement)
				&& RiskUtil.isAncestor(holder, ((StructuredElement) model));
		}
		return false;
	}

	@Override
	protected boolean receiveModelDeletedEvent(Set<TLObject> aDeleteSet, Object aDeletedBy) {
		boolean result = super.receiveModelDeletedEvent(aDeleteSet, aDeletedBy);

		// Deleted objects are removed from the options of every property named targetMilestone;
		// unlike creation, no update is triggered here.
		List<FilterProperty> allProperties = getProperties();
		if (allProperties != null) {
			for (FilterProperty property : allProperties) {
				if ("targetMilestone".equals(property.getName())) {
					SelectField field = (SelectField) property.getFormMember();
					List<Object> options = new ArrayList<>(field.getOptions());
					options.removeAll(aDeleteSet);
					field.setOptions(options);
				}
			}
		}

		return result;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.cyrarix.reporting.view.component.AbstractFilterComponent#receiveModelChangedEvent(Object, java.lang.Object)
	 */
	@Override
	protected boolean receiveModelChangedEvent(Object aModel, Object aChangedBy) {
		// Changed milestones and meetings force a redraw and report the event as handled,
		// regardless of the auto-refresh setting.
		boolean result = super.receiveModelChangedEvent(aModel, aChangedBy);
		if ((aModel instanceof Milestone) || (aModel instanceof Meeting)) {
			update();
			return true;
		}

		return result;
	}
	
}
