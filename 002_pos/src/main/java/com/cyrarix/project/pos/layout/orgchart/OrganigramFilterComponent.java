package com.cyrarix.project.pos.layout.orgchart;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.col.TupleFactory;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.defaults.BooleanDefault;
import com.cyrarix.basic.thread.InContextThread;
import com.cyrarix.basic.time.CalendarUtil;
import com.cyrarix.contact.business.ContactFactory;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.element.core.TraversalFactory;
import com.cyrarix.element.core.util.AllElementVisitor;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.knowledge.wrap.person.PersonalConfiguration;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.LabelProvider;
import com.cyrarix.layout.LayoutContext;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.basic.AbstractDisplayContext;
import com.cyrarix.layout.basic.DefaultDisplayContext;
import com.cyrarix.layout.basic.DummyDisplayContext;
import com.cyrarix.layout.basic.component.ControlSupport;
import com.cyrarix.layout.component.Selectable;
import com.cyrarix.layout.component.Updatable;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.ValueListener;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.constraints.ComparisonDependency;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.form.model.ComplexField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.progress.AbstractProgressComponent;
import com.cyrarix.layout.progress.DefaultProgressInfo;
import com.cyrarix.layout.progress.ProgressInfo;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.mig.html.I18NResourceProvider;
import com.cyrarix.mig.html.layout.CommandRegistry;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.LayoutUtils;
import com.cyrarix.mig.html.layout.MainLayout;
import com.cyrarix.milestone.layout.MilestoneFilter;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.MilestoneComparator;
import com.cyrarix.milestone.model.MilestoneHolder;
import com.cyrarix.project.pos.layout.util.POSMilestoneSelectTreeModel;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.ProjectTypeFilter;
import com.cyrarix.reporting.report.util.ReportUtilities;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.util.Resources;
import com.cyrarix.util.TLContext;
import com.cyrarix.util.Utils;
import com.cyrarix.util.error.TopLogicException;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Component that allows to select, with which filter settings the {@link OrganigramComponent} should
 * be shown.
 */
public class OrganigramFilterComponent extends FormComponent implements Updatable, Selectable {

	/**
	 * key for model
	 */
	public static final String PROPERTY_MODEL = "property_model";
	
	/**
	 * key for selected {@link #PROPERTY_DISPLAY_OPTION}
	 */
	public static final String PROPERTY_DISPLAY_OPTION = "property_display_option";

	/**
	 * key for the filter settings.
	 */
	public static final String PROPERTY_FILTER_SETTINGS = "property_filter_settings";

	/**
	 * key for filtered responsible.
	 */
	public static final String PROPERTY_FILTER_RESPONSIBLE = "property_filter_responsible";

    /**
     * key for filtered status
     */
    public static final String PROPERTY_FILTER_STATUS = "property_filter_status";

	/**
	 * key for selected project elements
	 */
	public static final String PROPERTY_FILTER_ELEMENTS = "property_filter_elements";

	/**
	 * key for the setting whether forecast values are used
	 */
	public static final String PROPERTY_FILTER_USE_FORECAST_VALUES = "property_filter_use_forecast_values";
	
	/**
	 * key for filtered projects
	 */
	public static final String PROPERTY_FILTER_PROJECTS = "property_filter_projects";
	
	/**
	 * key for filtered date.
	 */
	public static final String PROPERTY_FILTER_DATES = "property_filter_dates";
	
	/**
	 * key to store filtered milestones.
 	 */
	public static final String PROPERTY_FILTER_MILESTONES = "property_filter_milestones";

    /**
     * key for the checkbox determining if elements of third level should be shown horizontally.
     */
    public static final String PROPERTY_FILTER_SHOW_THIRD_LEVEL_HORIZONTAL = "property_filter_show_third_level_horizontal";

    public static final String PROPERTY_FILTER_DISABLE_FINISHED_ELTS = "property_filter_disable_finished_elts";

    public static final String PROPERTY_FILTER_DISABLE_DETAILS = "property_filter_disable_details";

	/**
	 * Constant used as key referencing the display option selection field.
	 */
	public static final String SELECT_DISPLAY_OPTION_FIELD = "displayOptionSelectionField";
	
	/**
	 * Constant used as display option value, which denominates the standard organigram
	 * display, i.e. a skeleton tree with all lead elements and primary milestone relations.
	 */
	public static final String DISPLAY_OPTION_STANDARD = "displayStandard";
	
	/**
	 * Constant used as display option value, which denominates the display of an organigram
	 * element skeleton containing only milestones and relateded lead elements.
	 * The user may choose whether the milestone forecast dates or the original milestone dates 
	 * are used.
	 */
	public static final String DISPLAY_OPTION_MILESTONE = "displayMilestone";
	
	/**
	 * List of all display options
	 */
	public static final List<String> DISPLAY_OPTION_LIST = CollectionUtil.createList(DISPLAY_OPTION_STANDARD, DISPLAY_OPTION_MILESTONE);
	
	/**
	 * Key for filter date values, which may be used to initialise filter settings.
 	 */
	public static final String PROPERTY_FILTER_DATE_VALUES = "property_filter_date_values";

	/**
	 * Key to store time range option.
 	 */
	public static final String PROPERTY_TIME_RANGE_OPTION = "property_filter_timerange";

	/**
	 * Constant for the select field which allows to filter the shown projects
	 */
	public static final String SELECT_PROJECTS_FIELD = "projectsSelectionField";

	/**
	 * Constant for the select field for selection of responsible.
	 */
	public static final String SELECT_RESPONSIBLE_FIELD = "selectResponsibleField";

    /**
     * Constant for the select field for selection of status.
     */
    public static final String SELECT_STATUS_FIELD = "selectStatusField";
    
    /**
     * Constant for the select field for selection of project elements.
     */
    public static final String SELECT_ELEMENTS_FIELD = "selectElementsField";

    public static final String FIELD_START_DATE = "startDateField";

    public static final String FIELD_END_DATE = "endDateField";

    public static final String FIELD_START_MILESTONE = "startMilestoneField";

    public static final String FIELD_END_MILESTONE = "endMilestoneField";

    public static final String FIELD_USE_FORECAST_VALUES = "useForecastValuesField";

    public static final String CHOOSE_TIME_RANGE_SELECTOR_FIELD = "chooseTimeRangeSelectorField";

    public static final String FIELD_SHOW_THIRD_LEVEL_HORIZONTAL = "showThirdLevelHorizontalField";

    public static final String FIELD_DISABLE_FINISHED_ELTS = "disableFinishedEltsField";

    public static final String FIELD_DISABLE_DETAILS = "disableDetailsField";

    /**
     * Time range option: select the time range by dates.
     */
    public static final String OPTION_DATES = "showDateFieldSelection";

    /**
     * Time range option: select the time range by milestones.
     */
    public static final String OPTION_MILESTONES = "showMilestoneFieldSelection";

    /**
     * Time range option: no time range restriction.
     */
    public static final String OPTION_NONE = "showNoSelection";

    /**
     * Status option for elements without a beacon value.
     */
    public static final String STATUS_NO_OPTION = "noBeaconValue";

    /**
     * List of all time range options
     */
    public static final List<String> TIME_RANGE_SELECTOR_OPTIONS = CollectionUtil.createList(OPTION_NONE, OPTION_DATES, OPTION_MILESTONES);

    /**
     * Suffix of the personal configuration key storing the filter settings.
     */
    public static final String PERS_CONF_PROPERTY_SETTINGS_SUFFIX = "_filterSettings";

    /**
     * @see Config#getRefreshButton()
     */
    public static final String XML_ATTRIBUTE_REFRESH_BUTTON = "refreshButton";

	/**
	 * Dirty flag to be set, if this component has not been visible on model set and 
	 * the form context not yet created
	 */
	protected boolean isDirty = false;

	private Map<String, Object> lastSlaveModel = null;

	protected Map<String, Object> getLastSlaveModel() {
		if (lastSlaveModel == null) {
			// Loaded lazily from the personal configuration on first access; the result may stay
			// null if nothing has been stored yet.
			lastSlaveModel = (Map<String, Object>) ReportUtilities.restoreFromJSONCompatibility(PersonalConfiguration
				.getPersonalConfiguration().getJSONValue(getName() + PERS_CONF_PROPERTY_SETTINGS_SUFFIX));
		}
		
		return lastSlaveModel;
	}
    
    public OrganigramFilterComponent(InstantiationContext context, OrganigramFilterComponent.Config atts) throws ConfigurationException {
        super(context, atts);
    }

    public interface Config extends FormComponent.Config {

		MethodHandles.Lookup LOOKUP = MethodHandles.lookup();

		/**
		 * @see #getProgressComponentName()
		 */
		String PROGRESS_COMP_NAME = "progressComponentName";

		@BooleanDefault(true)
		@Name(XML_ATTRIBUTE_REFRESH_BUTTON)
        boolean getRefreshButton();
        
        @Name(PROGRESS_COMP_NAME)
        ComponentName getProgressComponentName();
        
        ComponentName getMainComponentName();
        
        @Override
        default void modifyIntrinsicCommands(CommandRegistry commandRegistry) {
            FormComponent.Config.super.modifyIntrinsicCommands(commandRegistry);
            if (getRefreshButton()) {
                // The reload button is registered only when refreshButton is enabled, which is the
                // default.
                commandRegistry.registerButton(ReloadOrganigramCommand.COMMAND_ID);
            }
        }
    }

	/** Progress info component used for progress display. */
    public ComponentName getProgressComponentName() {
    	return (((OrganigramFilterComponent.Config) getConfig()).getProgressComponentName());
    }

	/**
	 * The {@link OrganigramComponent} configured as main component.
	 */
	public OrganigramComponent getMainComponent() {
		// Expects the configured main component to be an OrganigramComponent; the cast fails
		// otherwise.
		ComponentName cName = ((OrganigramFilterComponent.Config) getConfig()).getMainComponentName();
		return (OrganigramComponent) getMainLayout().getComponentByName(cName);
	}

    protected void setLastSlaveModel(Map<String, Object> lastSlaveModel) {
		this.lastSlaveModel = lastSlaveModel;
		// Every new slave model is written straight back to the personal configuration, so the
		// filter survives a new session.
		PersonalConfiguration.getPersonalConfiguration().setJSONValue(getName() + PERS_CONF_PROPERTY_SETTINGS_SUFFIX,
			ReportUtilities.serializeForJSONCompatibility(lastSlaveModel));
	}

	/**
	 * Returns whether this milestone selection component supports the given model object as 
	 * main model for its own internal model.
	 * 
	 * @param anObject		The model object to check.
	 * @return				Whether this component supports the given model object.
	 */
	protected boolean supportsInternalModel(Object anObject) {
		// Only a program, or an element of type "Project" or "Subproject", yields a slave model;
		// for other models createSlaveModel returns null.
		if (anObject instanceof ProjectProgram) {
			return true;
		}

		if (anObject instanceof AbstractProjectElement) {
			String thePEType = ((AbstractProjectElement) anObject).getElementType();
			if ("Project".equals(thePEType) || "Subproject".equals(thePEType)) {
				return true;
			}
		}

		return false;
	}
	
	/** 
	 * {@inheritDoc}
	 * 
	 * @see com.cyrarix.layout.form.component.FormComponent#createFormContext()
	 */
	@Override
	public FormContext createFormContext() {
		FormContext context = new FormContext(this);
		// Init default values.
		String displayOption = DISPLAY_OPTION_STANDARD;
		List<PersonContact> selectedResponsibles = Collections.<PersonContact>emptyList();
		List<Object> selectedStatus = Collections.<Object>emptyList();
		List<AbstractProjectElement> selectedElements = Collections.emptyList();
		List<POSProject> selectedProjects = Collections.<POSProject>emptyList();
		String selectedTimeRange = OPTION_NONE;
		TupleFactory.Tuple selectedDates = null;
		TupleFactory.Tuple selectedMilestones = null;
		Boolean useForecastValues = Boolean.FALSE;
		Boolean showThirdLevelHorizontal = Boolean.FALSE;
		Boolean disableFinishedElts = Boolean.FALSE;
		Boolean disableDetails = Boolean.FALSE;
		
		// Try to restore filter settings from personal configuration.
		Map<String, Object> lastSlaveModel = getLastSlaveModel();
		// The restored filter map is expected to hold every key; a missing list would make the
		// ArrayList copy fail. The lists are copied because retainAll below changes them.
		if (lastSlaveModel != null) {
			Map<String, Object> filterSettings = (Map<String, Object>) lastSlaveModel
				.get(PROPERTY_FILTER_SETTINGS);
			
			// Get display option.
			displayOption = (String) lastSlaveModel.get(PROPERTY_DISPLAY_OPTION);
			
			// Get selected responsible.
			selectedResponsibles = new ArrayList<>(
				(List<PersonContact>) filterSettings.get(PROPERTY_FILTER_RESPONSIBLE));

			// Get selected status.
			selectedStatus = new ArrayList<>((List<Object>) filterSettings.get(PROPERTY_FILTER_STATUS));

			// Get selected PSP elements
			selectedElements = new ArrayList<>((List<AbstractProjectElement>) filterSettings.get(PROPERTY_FILTER_ELEMENTS));
			
			// Get selected projects
			selectedProjects = new ArrayList<>((List<POSProject>) filterSettings.get(PROPERTY_FILTER_PROJECTS));

			// Get selected time range.
			selectedTimeRange = (String) filterSettings.get(PROPERTY_TIME_RANGE_OPTION);

			// Get selected dates.
			selectedDates = (TupleFactory.Tuple) filterSettings.get(PROPERTY_FILTER_DATE_VALUES);
			
			// Get selected milestones
			selectedMilestones = (TupleFactory.Tuple) filterSettings.get(PROPERTY_FILTER_MILESTONES);
			
			// Get selected useforecast
			useForecastValues = (Boolean) filterSettings.get(PROPERTY_FILTER_USE_FORECAST_VALUES);
			
			// Get property for showing of 3rd level horizontally
			showThirdLevelHorizontal = (Boolean) filterSettings.get(PROPERTY_FILTER_SHOW_THIRD_LEVEL_HORIZONTAL);
			
            // This value is read through getbooleanValue, unlike the other Boolean values, so an
            // older stored map without this key still loads.
            disableFinishedElts = Utils
                .getbooleanValue(filterSettings.get(PROPERTY_FILTER_DISABLE_FINISHED_ELTS));

			// Get property for enabling of details functionality.
			disableDetails = (Boolean) filterSettings.get(PROPERTY_FILTER_DISABLE_DETAILS);

		}
		// init dates, if no date filter is currently saved
		if (selectedDates == null || (selectedDates.get(0) == null && selectedDates.get(1) == null)) {
			selectedDates = TupleFactory.newTuple(initStartDateSelector(), initEndDateSelector());
		}

		BooleanField showThirdLevelHorizontalField = FormFactory.newBooleanField(FIELD_SHOW_THIRD_LEVEL_HORIZONTAL);
		showThirdLevelHorizontalField.initializeField(showThirdLevelHorizontal);

		// the 'Show 3rd level horizontally' checkbox is only editable, if the organigram is displayed
		// in the standard way.
        if (displayOption != null && !displayOption.equals(DISPLAY_OPTION_STANDARD)) {
			showThirdLevelHorizontalField.setImmutable(true);
		}
		// add field to the context
		context.addMember(showThirdLevelHorizontalField);
		
		BooleanField disableFinishedElementsField = FormFactory.newBooleanField(FIELD_DISABLE_FINISHED_ELTS);
		disableFinishedElementsField.initializeField(disableFinishedElts);
        context.addMember(disableFinishedElementsField);
        
		// Create field showing display options.
        SelectField selectDisplayOptionField =
            FormFactory.newSelectField(SELECT_DISPLAY_OPTION_FIELD, DISPLAY_OPTION_LIST);
		selectDisplayOptionField.setCustomOrder(true);
		selectDisplayOptionField.initSingleSelection(displayOption);
		selectDisplayOptionField.setOptionLabelProvider(new I18NResourceProvider(getResPrefix()));
		selectDisplayOptionField.addValueListener(new DisplayOptionListener(showThirdLevelHorizontalField));
		// add field to the context
		context.addMember(selectDisplayOptionField);

        List options = Collections.emptyList();
		Object model = getModel();

		// Create field for project selection.
        if (model instanceof ProjectProgram) {
			options = CollectionUtil.toList(((ProjectProgram) model).getProjects());
			SelectField selectProjectsField = FormFactory.newSelectField(SELECT_PROJECTS_FIELD, options, true, false);
			context.addMember(selectProjectsField);
			// Stored selections are cut down to the current options, so objects that no longer
			// exist or belong to another model are dropped before the field is initialised.
			selectedProjects.retainAll(options);
			selectProjectsField.initSelection(selectedProjects);
		}
      
		// Create field for selection of status.
		options =
            FastList.getFastList("tl.beacon.three").copyElements();
        // The pseudo option for "no beacon value" is put in front of the beacon values.
        options.add(0, OrganigramFilterComponent.STATUS_NO_OPTION);
		SelectField selectStatusField = FormFactory.newSelectField(SELECT_STATUS_FIELD, options, true, false);
		selectStatusField.setOptionLabelProvider(new OrganigramStatusSelectorResourceProvider(getResPrefix()));
		selectStatusField.setOptionComparator(OrganigramStatusFilterOptionComparator.INSTANCE);
		// add field to the context
		context.addMember(selectStatusField);
		selectedStatus.retainAll(options);
		selectStatusField.initSelection(selectedStatus);

		// Create field for selection of PSP elements.
        Object currentModel = getModel();
		options = new ArrayList<AbstractProjectElement>();

		if (currentModel instanceof AbstractProjectElement) {
			options.add((AbstractProjectElement) currentModel);
			options.addAll(getAllChildren((AbstractProjectElement) currentModel));
        } else if (currentModel instanceof ProjectProgram) {
			Set projects = ((ProjectProgram) currentModel).getProjects();

			// Retrieve all children of projects as options.
			if (!CollectionUtil.isEmptyOrNull(projects)) {
                for (Iterator projectIterator = projects.iterator(); projectIterator.hasNext();) {
                    POSProject project = (POSProject) projectIterator.next();
				
					options.add(project);
					options.addAll(getAllChildren(project));
				}
			}
		}
		
		SelectField	selectElementsField = FormFactory.newSelectField(SELECT_ELEMENTS_FIELD, options, true, false);
		selectedElements.retainAll(options);
		selectElementsField.initializeField(selectedElements);
		selectElementsField.setOptionLabelProvider(new PSPWorkpackageOptionLabelProvider(getModel()));
		// Keeps the order in which options were added: each project directly followed by its
		// descendants.
		selectElementsField.setOptionComparator(new NativeOrderOptionComparator(options));
		selectElementsField.setFixedOptions(new ProjectTypeFilter());
		// add field to the context
		context.addMember(selectElementsField);
		
		// Create field for selection of responsible person.
		options = ContactFactory.getInstance().getAllContacts("PersonContact");
		SelectField selectResponsibleField = FormFactory.newSelectField(SELECT_RESPONSIBLE_FIELD, options, true, false);
		// add field to the context
		context.addMember(selectResponsibleField);
		selectedResponsibles.retainAll(options);
		selectResponsibleField.initSelection(selectedResponsibles);

		// Create field for selection of start date.
        ComplexField startDateField = FormFactory.newDateField(FIELD_START_DATE, null, false);
		if (selectedDates != null) {
			startDateField.initializeField(selectedDates.get(0));
		}
		// add field to the context
		context.addMember(startDateField);

		// Create field for selection of end date.
        ComplexField endDateField = FormFactory.newDateField(FIELD_END_DATE, null, false);
		if (selectedDates != null) {
			endDateField.initializeField(selectedDates.get(1));
		}
		// add field to the context
		context.addMember(endDateField);
		// Links the start and end date fields so that an end before the start is rejected.
		ComparisonDependency.buildStartEndDependency(startDateField, endDateField);

		// Store current Milestones in a list
		List<Milestone> modelMilestones = getModelMilestones (getModel());
		// check if milestone filter settings exist,
		// are not "null" and the contained milestones are also present in theModel.
		// if not: there are no milestones
		// (because this is what is shown when no filter settings are set),
		// default milestones are retrieved.
		selectedMilestones = checkMilestoneFilterSettings(selectedMilestones, modelMilestones, Utils.getbooleanValue(useForecastValues));

		// Create field for selection of start milestone.
        SelectField startMilestoneField =
            FormFactory.newSelectField(FIELD_START_MILESTONE,
                new POSMilestoneSelectTreeModel(getModel(), CollectionUtil.intoList(getTreeContext())), false,
			false);
		startMilestoneField.setFixedOptions(MilestoneFilter.REVERSE_INSTANCE);
		startMilestoneField.setOptionComparator(MilestoneComparator.INSTANCE);
		// not possible to customize ordering, since the data is hierarchical & we use SelectTreeModel
		// select the init value, the rest is done via REV. and ordering by MilestoneComparator
		if (selectedMilestones != null) {
			startMilestoneField.initSingleSelection(selectedMilestones.get(0));
		}
		// add field to the context
		context.addMember(startMilestoneField);

		// Create field for selection of end milestone.
        SelectField endMilestoneField =
            FormFactory.newSelectField(FIELD_END_MILESTONE,
                new POSMilestoneSelectTreeModel(getModel(), CollectionUtil.intoList(getTreeContext())), false, false);
		endMilestoneField.setFixedOptions(MilestoneFilter.REVERSE_INSTANCE);
		endMilestoneField.setOptionComparator(MilestoneComparator.INSTANCE);
		// see startMilestoneField
		if (selectedMilestones != null) {
			endMilestoneField.initSingleSelection(selectedMilestones.get(1));
		}
		// add field to the context
		context.addMember(endMilestoneField);

		// add dependency so the milestones are properly ordered
		ComparisonDependency startMilestoneFieldConstraint;
		ComparisonDependency endMilestoneFieldConstraint;
		if (Utils.getbooleanValue(useForecastValues)) {
			// The same message key is used on both sides; the start field gets operator 1 against
			// the end, and the end field operator 3 against the start.
			startMilestoneFieldConstraint = new ComparisonDependency(1, endMilestoneField,
				MilestoneListComparator.FORECAST_INSTANCE,
				getResPrefix().key("endNotBeforeStart"));
			endMilestoneFieldConstraint = new ComparisonDependency(3, startMilestoneField,
				MilestoneListComparator.FORECAST_INSTANCE,
				getResPrefix().key("endNotBeforeStart"));
		} else {
			startMilestoneFieldConstraint = new ComparisonDependency(1, endMilestoneField,
				MilestoneListComparator.INSTANCE,
				getResPrefix().key("endNotBeforeStart"));
			endMilestoneFieldConstraint = new ComparisonDependency(3, startMilestoneField,
				MilestoneListComparator.INSTANCE,
				getResPrefix().key("endNotBeforeStart"));
		}
		startMilestoneField.addConstraint(startMilestoneFieldConstraint);
		endMilestoneField.addConstraint(endMilestoneFieldConstraint);
		// Checks at once, so restored milestones that are out of order are flagged as soon as the
		// form opens.
		startMilestoneField.check();
		endMilestoneField.check();

		// Create field for selection of time range.
        SelectField chooseTimeRangeSelector =
            FormFactory.newSelectField(CHOOSE_TIME_RANGE_SELECTOR_FIELD, TIME_RANGE_SELECTOR_OPTIONS, false, false);
		chooseTimeRangeSelector.setCustomOrder(true);
		chooseTimeRangeSelector.initSingleSelection(selectedTimeRange);
		chooseTimeRangeSelector.setOptionLabelProvider(new I18NResourceProvider(getResPrefix()));
		TimeRangeSelectorListener timeRangeValueListener = new TimeRangeSelectorListener(startDateField,
			endDateField, startMilestoneField, endMilestoneField);
		chooseTimeRangeSelector.addValueListener(timeRangeValueListener);
		// Calls the listener once by hand because adding it does not fire for the value it starts
		// with; without this all four range fields would stay visible at first.
		timeRangeValueListener.valueChanged(chooseTimeRangeSelector, chooseTimeRangeSelector.getValue(),
			chooseTimeRangeSelector.getValue());
		// add field to the context
		context.addMember(chooseTimeRangeSelector);

		// Create field for selection of forecast value usage.
        BooleanField useForecastValuesField = FormFactory.newBooleanField(FIELD_USE_FORECAST_VALUES);
		useForecastValuesField.initializeField(useForecastValues);
		ForecastFieldValueListener useForecastValuesFieldValueListener = new ForecastFieldValueListener(
				startMilestoneField, endMilestoneField, getResPrefix(), startMilestoneFieldConstraint,
				endMilestoneFieldConstraint);
		useForecastValuesField.addValueListener(useForecastValuesFieldValueListener);
		// add field to the context
		context.addMember(useForecastValuesField);
		
		// Create field for dis-/enable details functionality
        BooleanField disableDetailsField = FormFactory.newBooleanField(FIELD_DISABLE_DETAILS);
		disableDetailsField.initializeField(disableDetails);
		// add field to the context
		context.addMember(disableDetailsField);
		
		return context;
	}

	/**
	 * Milestone trees are always built from the project, even when a sub element is the model.
	 */
	private Object getTreeContext() {
		Object componentModel = getModel();
		if (componentModel instanceof AbstractProjectElement) {
			return ((AbstractProjectElement) componentModel).getProject();
		} else {
			return componentModel;
		}
	}

	/**
	 * Check milestone filter settings.
	 * There are no milestones if filter settings are null or set to milestones
	 * which are not or no longer in theModel.
	 * 
	 * @param selectedMilestones the stored start and end milestone
	 * @param modelMilestones the milestones of the current model
	 * @param useForecastValues whether forecast dates are used for the default milestones
	 * @return {@link TupleFactory.Tuple} containing two milestones
	 */
	protected TupleFactory.Tuple checkMilestoneFilterSettings(TupleFactory.Tuple selectedMilestones,
			List<Milestone> modelMilestones, boolean useForecastValues) {
		// check if milestone filter settings exist
		if (selectedMilestones == null) {
			// call init method, which automatically gets all Milestones
			selectedMilestones = initStartEndMilestones(useForecastValues);
		} else {
			// check milestones are still present in model
			boolean startMilestoneIsSetButNotContainedInModelMilestones = (
					selectedMilestones.get(0)) != null && !modelMilestones.contains(selectedMilestones.get(0));
			// Stored milestones that are no longer in the model, e.g. deleted or from another
			// project, make both bounds fall back to the defaults. A null bound on its own is
			// kept.
			boolean endMilestoneIsSetButNotContainedInModelMilestones = (
					selectedMilestones.get(1)) != null && !modelMilestones.contains(selectedMilestones.get(1));
			// if not: reset them
			if (startMilestoneIsSetButNotContainedInModelMilestones
					|| endMilestoneIsSetButNotContainedInModelMilestones) {
				// call init method, which automatically gets all Milestones
				selectedMilestones = initStartEndMilestones(useForecastValues);
			}
		}
		return selectedMilestones;
	}
	
	/**
     * Method for initialising of start and end milestone Values. Start milestone is the last
     * milestone before today, end milestone is the first milestone after today.
     * 
     * @return {@link TupleFactory.Tuple}, which contains the two milestones
     */
    private TupleFactory.Tuple initStartEndMilestones(boolean useForecastValues) {
		Object theModel = getModel();
		Milestone theStart = null;
		Milestone theEnd = null;
		Date today = new Date();
		for (Iterator theStones = getModelMilestones(theModel).iterator(); theStones.hasNext();) {
			Milestone aStone = (Milestone) theStones.next();
			Date milestoneDate = getMilestoneDate(aStone, useForecastValues);
            // The start is the latest milestone strictly before today, compared by day only; a
            // milestone dated today is neither start nor end.
            if ((theStart == null || DateUtil.compareDatesByDay(milestoneDate,
				getMilestoneDate(theStart, useForecastValues)) > 0)
                    && DateUtil.compareDatesByDay(milestoneDate, today) < 0) {
				theStart = aStone;
			}

            // The end is the earliest milestone strictly after today.
            if ((theEnd == null || DateUtil.compareDatesByDay(milestoneDate,
				getMilestoneDate(theEnd, useForecastValues)) < 0)
                    && DateUtil.compareDatesByDay(milestoneDate, today) > 0) {
				theEnd = aStone;
			}
		}
		// Both bounds are needed; if either side of today has no milestone the result is null and
		// the milestone fields stay empty.
		if (theStart != null && theEnd != null) {
            return TupleFactory.newTuple(theStart, theEnd);
        }
        else {
            return null;
        }
	}
	
	private Date getMilestoneDate(Milestone theStart, boolean useForecastValues) {
		return (useForecastValues ? theStart.getForecastDate() : theStart.getDate());
	}

    /**
	 * Default initialisation value for start date
	 */
	protected Date initStartDateSelector() {
		Calendar theCal = CalendarUtil.createCalendar();
		// Example: on 15 May the default start is 15 February at the beginning of the day; the end
		// is the end of today.
		theCal.add(Calendar.MONTH, -3);
		return DateUtil.adjustToDayBegin(theCal);
	}

	/**
	 * Default initialisation value for end date
	 */
	protected Date initEndDateSelector() {
		return DateUtil.adjustToDayEnd(new Date());
	}
	
	/**
	 * Returns all descendants of the given {@link StructuredElement}.
	 * 
	 * @param element StructuredElement
	 * @return List of {@link StructuredElement}s.
	 */
	protected List<StructuredElement> getAllChildren(StructuredElement element) {

		AllElementVisitor theVisitor = new AllElementVisitor();
		// Visits descendants down to depth 4; deeper elements are not offered as options.
		TraversalFactory.traverse(element, theVisitor, 4, true);
		return theVisitor.getElements();
        
	}

	/**
	 * Returns list of milestones.
	 * 
	 * @param aModel the ProjectProgram, or Subproject, or PSPElement to get the milestones from.
	 */
	protected ArrayList<Milestone> getModelMilestones(Object aModel) {
		// Milestones belong to the project, so a sub element is first mapped to its project.
		if (aModel instanceof AbstractProjectElement) {
			aModel = ((AbstractProjectElement) aModel).getProject();
		}

		if (aModel instanceof MilestoneHolder) {
            return new ArrayList<Milestone>(((MilestoneHolder) aModel).getMilestones());
		} else {
			// A model without milestones gives an empty list, never null.
			return new ArrayList<Milestone>();
		}
	}

    /**
     * @return Whether this component should have an refresh button.
     */
    public boolean hasRefreshButton() {
        return ((Config) getConfig()).getRefreshButton();
	}

	/**
	 * Method invoked when ReloadButton is clicked.
	 * 
	 * @see com.cyrarix.layout.component.Updatable#update()
	 */
	@Override
	public void update() {
		sendNewModel();
	}

	/**
	 * Explicitly send model to slave components.
	 */
	protected void sendNewModel() {
		// Makes sure the form context exists before createSlaveModel reads its fields.
		if (!this.hasFormContext()) {
			this.getFormContext();
		}
		
		Map<String, Object> slaveModel = createSlaveModel();
		// An unsupported model is not stored, so the last valid filter settings are kept; the
		// selection is still set, to null.
		if (slaveModel != null) {
			setLastSlaveModel(slaveModel);
		}
        
		setSelected(slaveModel);
	}

    @Override
    protected void becomingInvisible() {
    	super.becomingInvisible();
    	
		// Remove existing form context on invisibility.
		removeFormContext();
		
		// Invalidate current model to prevent an outdated model containing already removed data.
		invalidate();
	}

    @Override
    protected void becomingVisible() {
    	super.becomingVisible();

		// When formcontext would have been created
		// check for dirty and set new model for the slaves if necessary.
		if (isDirty) {
			sendNewModel();
			isDirty = false;
		}
	}

	/**
	 * Creates the model to be set to slave components.
	 * 
	 * @return The created model.
	 */
	protected Map<String, Object> createSlaveModel() {
		Object theModel = getModel();
		// Check if model is supported.
		if (theModel == null || !supportsInternalModel(theModel)) {
			return null;
		}
		
		Map<String, Object> theMap = new HashMap<>();
		
		// Put model under special key.
		theMap.put(PROPERTY_MODEL, theModel);
		
		// Put selected display option under its unique key
		Object selectedDisplayOption = ((SelectField) getFormContext().getField(SELECT_DISPLAY_OPTION_FIELD))
			.getSingleSelection();
		theMap.put(PROPERTY_DISPLAY_OPTION, selectedDisplayOption);
		
		// Obtain filter status settings.
		Map<String, Object> filterSettings = getFilterSettings();
		
		// Put the whole filter settings map under the unique key property_filter_settings.
		theMap.put(PROPERTY_FILTER_SETTINGS, filterSettings);
		
		// Return map containing all submodel items of interest.
		return theMap;
	}

	/**
	 * Returns current filter settings set by the user.
	 * 
	 * @return Map of filter settings.
	 */
	protected Map<String, Object> getFilterSettings () {
		
		// The map representing the current filter status.
        Map<String, Object> filterSettings = new HashMap<String, Object>();

		FormContext formContext = getFormContext();

        // Read filter settings and fill them into the filter status map.
		// Get selected responsible.
		FormField selectResponsibleField = formContext.getField(SELECT_RESPONSIBLE_FIELD);
        List<PersonContact> selectedResponsibles = ((SelectField) selectResponsibleField).getSelection();
		filterSettings.put(PROPERTY_FILTER_RESPONSIBLE, selectedResponsibles);

        // Get selected workpackages.
		FormField workpackageSelectionField = formContext.getField(SELECT_ELEMENTS_FIELD);
		if(workpackageSelectionField != null ) {
            List<FastListElement> selectedWorkpackages =
                ((SelectField) workpackageSelectionField).getSelection();
			filterSettings.put(PROPERTY_FILTER_ELEMENTS, selectedWorkpackages);
		}
		
		if (formContext.hasMember(SELECT_STATUS_FIELD)) {
			// Get selected status.
			FormField statusSelectionField = formContext.getField(SELECT_STATUS_FIELD);
            List<Object> selectedStatus = ((SelectField) statusSelectionField).getSelection();
			filterSettings.put(PROPERTY_FILTER_STATUS, selectedStatus);
		}

		// Get if forecast values should be used
		Boolean useForecastFieldValue =
            ((BooleanField) formContext.getField(FIELD_USE_FORECAST_VALUES)).getAsBoolean();
		filterSettings.put(PROPERTY_FILTER_USE_FORECAST_VALUES, useForecastFieldValue);
        
		// Get if third level elements should be shown horizontally
        Object showThirdLevelHorizontal = formContext.getField(FIELD_SHOW_THIRD_LEVEL_HORIZONTAL).getValue();
        filterSettings.put(PROPERTY_FILTER_SHOW_THIRD_LEVEL_HORIZONTAL, showThirdLevelHorizontal);
        
        // Get if finished elements should be disabled
        Object disableFinishedElts = formContext.getField(FIELD_DISABLE_FINISHED_ELTS).getValue();
        filterSettings.put(PROPERTY_FILTER_DISABLE_FINISHED_ELTS, disableFinishedElts);
        
        // Get property specifying, if details view is enabled or not
        Object disableDetails = formContext.getField(FIELD_DISABLE_DETAILS).getValue();
        filterSettings.put(PROPERTY_FILTER_DISABLE_DETAILS, disableDetails);
        
		// Get selected projects
		if (formContext.hasMember(SELECT_PROJECTS_FIELD)) {
			FormField projectSelectionField = formContext.getField(SELECT_PROJECTS_FIELD);
            List<POSProject> selectedProjects = ((SelectField) projectSelectionField).getSelection();
            filterSettings.put(PROPERTY_FILTER_PROJECTS, selectedProjects);
        }
        else {
            filterSettings.put(PROPERTY_FILTER_PROJECTS, Collections.EMPTY_LIST);
        }
        
		// Get selected time range.
        Object timeRangeSelectorValue =
            ((SelectField) formContext.getField(CHOOSE_TIME_RANGE_SELECTOR_FIELD)).getSingleSelection();
		filterSettings.put(PROPERTY_TIME_RANGE_OPTION, timeRangeSelectorValue);
		
		if (OPTION_DATES.equals(timeRangeSelectorValue)) {
            // Create array containing start and end date list of the selected dates.
            Date[] startEndDate = new Date[2];
			FormField startDateField = formContext.getField(FIELD_START_DATE);
			// if date field does not have a value, which is the case,
			// if the 'no selection' option was selected before
            startEndDate[0] = startDateField.hasValue() ? (Date) startDateField.getValue() : null;
			FormField endDateField = formContext.getField(FIELD_END_DATE);
			// if date field does not have a value, which is the case,
			// if the 'no selection' option was selected before
            startEndDate[1] = endDateField.hasValue() ? (Date) endDateField.getValue() : null;
            // Create tuple containing start and end date from array.
            TupleFactory.Tuple dateTuple = TupleFactory.newTupleCopy(startEndDate);

			// Put date fields under its unique key.
			filterSettings.put(PROPERTY_FILTER_DATES, dateTuple);
			// The date tuple is also stored as the date values key, since createFormContext
			// restores the date fields from that key.
			filterSettings.put(PROPERTY_FILTER_DATE_VALUES, dateTuple);

		} else if (OPTION_MILESTONES.equals(timeRangeSelectorValue)) {
            // Create array containing start and end date list of the selected milestones.
            Date[] startEndDate = new Date[2];
			SelectField startMilestoneField = (SelectField) formContext.getField(FIELD_START_MILESTONE);
			// if milestone field does not have a value, which is the case,
			// if the 'no selection' option was selected before
			Object startMilestone = startMilestoneField.getSingleSelection();
            if (startMilestone != null && startMilestone instanceof Milestone) {
                // With forecast values the date is read from the "dateExpected" attribute,
                // otherwise from the milestone's own date; a missing selection leaves that bound
                // null.
                startEndDate[0] = useForecastFieldValue.booleanValue()
                    ? (Date) ((Milestone) startMilestone).getValue("dateExpected")
                    : ((Milestone) startMilestone).getDate();
			}
			
            SelectField endMilestoneField = (SelectField) formContext.getField(FIELD_END_MILESTONE);
			// if milestone field does not have a value, which is the case,
			// if the 'no selection' option was selected before
			Object endMilestone = endMilestoneField.getSingleSelection();
            if (endMilestone != null && endMilestone instanceof Milestone) {
                startEndDate[1] = useForecastFieldValue.booleanValue()
                    ? (Date) ((Milestone) endMilestone).getValue("dateExpected")
                    : ((Milestone) endMilestone).getDate();
            }
			
			// Create tuple containing start and end date from array.
            TupleFactory.Tuple dateTuple = TupleFactory.newTupleCopy(startEndDate);

			// Put milestone date fields under its unique key.
			filterSettings.put(PROPERTY_FILTER_DATES, dateTuple);

            // put milestones into map to be able to reinit the filter settings
            filterSettings.put(PROPERTY_FILTER_MILESTONES, TupleFactory.newTuple(startMilestone, endMilestone));

		} else {
			// Without a time range the dates key is still present, but null.
			filterSettings.put(PROPERTY_FILTER_DATES, null);

		}

        return filterSettings;
    }

	@Override
	protected void afterModelSet(Object oldModel, Object newModel) {
		super.afterModelSet(oldModel, newModel);
		
		// Ensure the creation of the form context after model set.
		// Especially in the case, there has been a model change.
		// Otherwise important restrictions may have changed.
		removeFormContext();

		// While hidden, sending the model is deferred via isDirty until becomingVisible.
		if (!isVisible()) {
			isDirty = true;
		} else {
			sendNewModel();		
		}
	}

	/**
	 * {@link AbstractCommandHandler} to update the displayed organgram with current filter
	 * settings.
	 */
	public static class ReloadOrganigramCommand extends AbstractProgressComponent.AbstractProgressCommandHandler {
		
		/** Interface needed by the TypedConfiguration. */
		public interface Config extends AbstractCommandHandler.Config {

			/**
			 * Join timeout for the OrganigramUpdateThread
			 */
			long getJoinTime();
		}

		/* model of the last invocation */
		private Object _currentModel;
		private ComponentName _progressCompName;
		/* Name prefix of the thread, which updates the Organigram in the background */
		private static final String ORGANIGRAM_UPDATE_THREAD =
			"OrganigramUpdateThread";
		/* ID of this command */
		public static String COMMAND_ID = "reloadOrganigramCommand";
		/* Join timeout for the OrganigramUpdateThread */
		private long _joinTime;

		public ReloadOrganigramCommand(InstantiationContext context, Config config) {
			super(context, config);
			setJoinTime(config.getJoinTime());
		}

		private void setJoinTime(long joinTime) {
			_joinTime = joinTime;
		}

    	@Override
		protected ProgressInfo startThread(DisplayContext context, LayoutComponent component, Object model, Map someArguments) {
			_currentModel = model;
			final DisplayContext displayContext = createNewDisplayContext(context);
			final DefaultProgressInfo info = new DefaultProgressInfo();
            if (component instanceof OrganigramFilterComponent) {
				TLContext tlContext = TLContext.getContext();
				String theUser = tlContext != null ? tlContext.getCurrentUserName() : "system";

				final OrganigramFilterComponent theComponent = (OrganigramFilterComponent) component;
				// The slave model is built on the request thread from the current form values, so
				// the background thread never reads the form while the user edits it.
				final Map<String, Object> slaveModel = theComponent.createSlaveModel();
				_progressCompName = theComponent.getProgressComponentName();

				final OrganigramComponent organigramComponent = theComponent.getMainComponent();
				// Marked as running and invalidated before the thread starts, so a render in
				// between sees the busy state and not stale data.
				organigramComponent.setUpdateRunning(true);
				organigramComponent.invalidate();

				// Creates a new Thread that calls the Organigram to update its cache
				Runnable action = new Runnable() {
					
					@Override
					public void run() {
						// The background thread has no display context of its own; it is set up
						// here and torn down in the outermost finally, so it is removed even if
						// the cache update throws.
						DefaultDisplayContext.setupDisplayContext(null, displayContext);
						try {
							LayoutComponent formerComponent = MainLayout.getComponent(displayContext);
							LayoutUtils.setContextComponent(displayContext, organigramComponent);
							try {
								try {
									organigramComponent.updateCache(info, slaveModel, displayContext);
								} finally {
									// Cleared in a finally block so a failing cache update never
									// leaves the organigram marked as busy.
									organigramComponent.setUpdateRunning(false);
								}
							} finally {
								// Restores the previous context component before the display
								// context is torn down; the nested finally blocks undo the steps
								// in reverse order.
								LayoutUtils.setContextComponent(displayContext, formerComponent);
							}
						} finally {
							DefaultDisplayContext.teardownDisplayContext(null, (AbstractDisplayContext) displayContext);
						}
					}
				};

				// Creates a thread to create the Organigram Cache
				Thread updateOrganigramThread;
				// Without a TLContext a plain thread is used; with one, the thread runs inside
				// that context. In both cases the thread name ends in the user name, or "system"
				// when there is no context.
				if (tlContext == null) {
					updateOrganigramThread = new Thread(action, ORGANIGRAM_UPDATE_THREAD + "-" + theUser);
				} else {
					// thread is already in TLContext
					updateOrganigramThread = new InContextThread(tlContext, action, ORGANIGRAM_UPDATE_THREAD + "-" + theUser);
				}

				updateOrganigramThread.start();
                // If the timeout<=0 is specified, the thread is not joined!
                if (_joinTime <= 0) return info;

                // Joins the called thread
				try {
					// Waits at most the configured join time; an interrupt ends the wait early and
					// the code then decides only on whether the thread is still alive.
					updateOrganigramThread.join(_joinTime);
				} catch (InterruptedException ex) {
					// Ignore
				}

				// If the Thread is still alive, return the progress info for the progress display
				if (updateOrganigramThread.isAlive()) {
					// The update is still running, so the progress display takes over and the
					// organigram is refreshed when the thread finishes.
					return info;
				} else {
					// Update finished within the join time, so update this component directly.
					((OrganigramFilterComponent) component).update();
					return null;
				}
            }
            else {
                // This command is only meant for an OrganigramFilterComponent; any other component
                // is rejected.
                throw new IllegalArgumentException("Component not instanceof OrganigramFilterComponent");
            }
        }

		/**
		 * Creates a display context for the background thread, based on the given context.
		 */
		private DisplayContext createNewDisplayContext(DisplayContext context) {
			// The values are read now because the request's display context must not be used once
			// the request is over; the background thread sees only these copies.
			final String cpath = context.getContextPath();
			final Resources res = context.getResources();
			final LayoutContext layoutContext = context.getLayoutContext();
			DisplayContext dct = new DummyDisplayContext() {
				/** {@inheritDoc} */
				@Override
				public Resources getResources() {
					// These overrides return the copied request values so the background thread
					// can reach resources and the layout.
					return res;
				}

				/** {@inheritDoc} */
				@Override
				public String getContextPath() {
					return cpath;
				}

				/** {@inheritDoc} */
				@Override
				public LayoutContext getLayoutContext() {
					return layoutContext;
				}
			};
			dct.initScope(new ControlSupport(null));
			// Binds the copy to the current TLContext, so code run in the background uses the same
			// sub-session.
			dct.installSubSessionContext(TLContext.getContext());
			return dct;
        }

	        @Override
        protected ComponentName getProgressComponent() {
        	return _progressCompName;
        }
	    }

	/**
	 * Listens to changes to the display option, i.e. a selection of one of the possible values.
	 * Makes the target field editable or immutable, depending on the display options value.
	 */
	public static class DisplayOptionListener implements ValueListener {

		/**
		 * Field, for which the immutable property is to be altered.
		 */
		private BooleanField _targetField;

		/**
		 * Creates a new display option listener, which will set the passed field to be immutable, if
		 * necessary.
		 * 
		 * @param aField
		 *        Field, for which the immutable property is to be altered.
		 */
		public DisplayOptionListener(BooleanField aField) {
			this._targetField = aField;
		}

		/**
		 * Called when the fields value has changed.
		 */
		@Override
		public void valueChanged(FormField field, Object oldValue, Object newValue) {

			if (field instanceof SelectField) {
				Object selection = ((SelectField) field).getSingleSelection();

				// A null selection leaves the checkbox state unchanged.
				if ((selection != null)) {
					if (selection.equals(DISPLAY_OPTION_STANDARD)) {
						_targetField.setImmutable(false);
					} else {
						// In any non-standard display option the checkbox is frozen and forced to
						// false, so a setting that no longer applies is never kept.
						_targetField.setImmutable(true);
						_targetField.setAsBoolean(false);
					}

				}
			}
		}
	}

	/**
	 * Comparator for {@link AbstractProjectElement}s, whose ordering is based on the order of an
	 * given list instead of comparator.
	 */
	public static class NativeOrderOptionComparator implements Comparator<AbstractProjectElement> {

		private List<Object> _options;

		public NativeOrderOptionComparator(List<Object> options) {
			this._options = options;
		}

		@Override
        public int compare(AbstractProjectElement o1, AbstractProjectElement o2) {
			// Orders elements by their position in the options list, so the tree order built in
			// createFormContext is kept. An element missing from the list has index -1 and sorts
			// first.
			return (_options.indexOf(o1) - _options.indexOf(o2));
		}
	}

	/**
	 * Provides the LabelProvider for {@link AbstractProjectElement}s. Prepends the configured
	 * number to the label with the original resource provider.
	 */
	public static class PSPWorkpackageOptionLabelProvider implements LabelProvider {

		/*
		 * current Item (for computation of relativeness)
		 */
		private Object _currentElement;
		
		public PSPWorkpackageOptionLabelProvider(Object currentElement) {
			super();
			this._currentElement = currentElement;
        }

		@Override
		public String getLabel(Object object) {
			String label = MetaResourceProvider.INSTANCE.getLabel(object);

			// if we want to change the displaying Label to contain the number
			if (object instanceof AbstractProjectElement) {
				// The element's number relative to the current model is put in front of its usual
				// label.
				label =
                    OrganigramMatrixUtil.getNumberOfElement((AbstractProjectElement) object, _currentElement)
                            .concat(" " + label);
			}
            return label;
        }
	}

	/**
	 * Shows the appropriate timeRange selection fields and hides all others - based on what has
	 * been chosen in the select field
	 */
	protected static class TimeRangeSelectorListener implements ValueListener {

		protected ComplexField startDateField;
		protected ComplexField endDateField;
		
		protected SelectField	startMilestoneField;
		protected SelectField	endMilestoneField;
		
		public TimeRangeSelectorListener(
			ComplexField startDateField, ComplexField endDateField,
			SelectField startMilestoneField, SelectField endMilestoneField) {
			this.startDateField = startDateField;
			this.endDateField = endDateField;
			this.startMilestoneField = startMilestoneField;
			this.endMilestoneField= endMilestoneField;
		}

		@Override
		public void valueChanged(FormField field, Object oldValue, Object newValue) {
			// The select field delivers its value as a list; only the first entry is read, and any
			// other value type is ignored, leaving visibility as it was.
			if (newValue instanceof List<?>) {
				String theNewValue = ((List<?>) newValue).isEmpty() ? null : (String) ((List<?>) newValue).get(0);
				if (OrganigramFilterComponent.OPTION_NONE.equals(theNewValue)) {
					this.startDateField.setVisible(false);
					this.endDateField.setVisible(false);
					this.startMilestoneField.setVisible(false);
					this.endMilestoneField.setVisible(false);
                } else if (OrganigramFilterComponent.OPTION_MILESTONES.equals(theNewValue)) {
					this.startDateField.setVisible(false);
					this.endDateField.setVisible(false);
					this.startMilestoneField.setVisible(true);
					this.endMilestoneField.setVisible(true);
                } else if (OrganigramFilterComponent.OPTION_DATES.equals(theNewValue)) {
					this.startDateField.setVisible(true);
					this.endDateField.setVisible(true);
					this.startMilestoneField.setVisible(false);
					this.endMilestoneField.setVisible(false);
				}
			}
		}
	}
	
	public static class MilestoneListComparator implements Comparator<Object> {

		private boolean _useForecastValues;
		/**
		 * Shared stateless instances: one compares by the normal milestone date, the other by the
		 * forecast date.
		 */
		public static final MilestoneListComparator INSTANCE = new MilestoneListComparator(false);
		public static final MilestoneListComparator FORECAST_INSTANCE = new MilestoneListComparator(true);

		protected MilestoneListComparator(boolean useForecastValues) {
			this._useForecastValues = useForecastValues;
		}

		/**
		 * The possible formats of the passed milestones are: 1. single milestone objects 2.
		 * collections containing a single milestone (e.g. for the dependencies the milestone field
		 * is always a collection, since it represents a many-to-many association)
		 * 
		 * @see MilestoneComparator#compare
		 */
		@Override
		public int compare(Object o1, Object o2) {
			// A milestone field's value is a collection, so only the first element of each
			// collection is compared; mixing a collection with a single milestone throws.
			if (o1 instanceof Collection && o2 instanceof Collection) {
				// get the first object (i.e. the element of the collection)
				Milestone milestone1 = (Milestone) CollectionUtil.getFirst(o1);
				Milestone milestone2 = (Milestone) CollectionUtil.getFirst(o2);
				if (_useForecastValues) {
					return MilestoneComparator.FORECAST_INSTANCE.compare(milestone1, milestone2);
				} else {
					return MilestoneComparator.INSTANCE.compare(milestone1, milestone2);
				}
			} else if (o1 instanceof Milestone && o2 instanceof Milestone) {
				if (_useForecastValues) {
					return MilestoneComparator.FORECAST_INSTANCE.compare((Milestone) o1, (Milestone) o2);
				} else {
					return MilestoneComparator.INSTANCE.compare((Milestone) o1, (Milestone) o2);
				}
			} else {
				throw new TopLogicException(MilestoneListComparator.class, "milestoneComparatorException");
			}
		}
	}
	
	private static class ForecastFieldValueListener implements ValueListener {

		private SelectField _startMilestoneField;
		private SelectField _endMilestoneField;
        private ResPrefix _resPrefix;
		private ComparisonDependency _startConstraint;
		private ComparisonDependency _endConstraint;

        public ForecastFieldValueListener(SelectField startMilestoneField, SelectField endMilestoneField,
                ResPrefix prefix, ComparisonDependency startConstraint, ComparisonDependency endConstraint) {
			this._startMilestoneField = startMilestoneField;
			this._endMilestoneField = endMilestoneField;
            this._resPrefix = prefix;
			this._startConstraint = startConstraint;
			this._endConstraint = endConstraint;
        }

		@Override
        public void valueChanged(FormField field, Object oldValue, Object newValue) {
			// Switching the forecast flag swaps both the option order and the start/end
			// constraints. The old constraint must be removed first, or both date bases would be
			// checked at once.
			if (field instanceof BooleanField && ((BooleanField) field).getAsBoolean()) {
				_startMilestoneField.setOptionComparator(MilestoneComparator.FORECAST_INSTANCE);
				_startMilestoneField.removeConstraint(_startConstraint);
				// The stored constraint is replaced so that the next switch removes the one that
				// is really attached to the field.
				this._startConstraint = new ComparisonDependency(1, _endMilestoneField,
					MilestoneListComparator.FORECAST_INSTANCE,
					_resPrefix.key("endNotBeforeStart"));
				_startMilestoneField.addConstraint(_startConstraint);
				
				_endMilestoneField.setOptionComparator(MilestoneComparator.FORECAST_INSTANCE);
				_endMilestoneField.removeConstraint(_endConstraint);
				this._endConstraint = new ComparisonDependency(3, _startMilestoneField,
					MilestoneListComparator.FORECAST_INSTANCE,
					_resPrefix.key("endNotBeforeStart"));
				_endMilestoneField.addConstraint(_endConstraint);
			} else {
				_startMilestoneField.setOptionComparator(MilestoneComparator.INSTANCE);
				_startMilestoneField.removeConstraint(_startConstraint);
				this._startConstraint = new ComparisonDependency(1, _endMilestoneField,
					MilestoneListComparator.INSTANCE,
					_resPrefix.key("endNotBeforeStart"));
				_startMilestoneField.addConstraint(_startConstraint);
				
				_endMilestoneField.setOptionComparator(MilestoneComparator.INSTANCE);
				_endMilestoneField.removeConstraint(_endConstraint);
				this._endConstraint = new ComparisonDependency(3, _startMilestoneField,
					MilestoneListComparator.INSTANCE,
					_resPrefix.key("endNotBeforeStart"));
				_endMilestoneField.addConstraint(_endConstraint);
			}
			
			// Checks again at once, so a start/end order that is valid on one date basis but not
			// the other shows its error straight away.
			_startMilestoneField.check();
			_endMilestoneField.check();
		}
	}

}
