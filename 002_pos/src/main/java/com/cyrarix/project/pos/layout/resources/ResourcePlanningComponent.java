package com.cyrarix.project.pos.layout.resources;

import com.cyrarix.base.chart.util.OverlibTooltipFragmentGenerator;
import com.cyrarix.base.time.DayRange;
import com.cyrarix.base.time.MonthRange;
import com.cyrarix.base.time.TimeRangeIterator;
import com.cyrarix.basic.ArrayUtil;
import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.IdentifierUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.TLID;
import com.cyrarix.basic.UnreachableAssertion;
import com.cyrarix.basic.col.DescendantDFSIterator;
import com.cyrarix.basic.col.ListBuilder;
import com.cyrarix.basic.col.TupleFactory;
import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.basic.config.annotation.InstanceFormat;
import com.cyrarix.basic.config.annotation.Mandatory;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.NonNullable;
import com.cyrarix.basic.config.annotation.defaults.BooleanDefault;
import com.cyrarix.basic.config.annotation.defaults.ImplementationClassDefault;
import com.cyrarix.basic.config.annotation.defaults.InstanceDefault;
import com.cyrarix.basic.config.annotation.defaults.ItemDefault;
import com.cyrarix.basic.config.annotation.defaults.StringDefault;
import com.cyrarix.basic.config.misc.TypedConfigUtil;
import com.cyrarix.basic.format.NormalizedParsingDecimalFormat;
import com.cyrarix.basic.time.CalendarUtil;
import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.dob.ex.NoSuchAttributeException;
import com.cyrarix.element.meta.MetaElementUtil;
import com.cyrarix.element.meta.kbbased.WrapperMetaAttributeUtil;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.element.structured.wrap.AttributedStructuredElementWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.KBUtils;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperFactory;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.Accessor;
import com.cyrarix.layout.Control;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.IdentityAccessor;
import com.cyrarix.layout.LabelComparator;
import com.cyrarix.layout.LabelProvider;
import com.cyrarix.layout.Renderer;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.ResourceProvider;
import com.cyrarix.layout.ResourceView;
import com.cyrarix.layout.basic.AbstractVisibleControl;
import com.cyrarix.layout.basic.ResourceRenderer;
import com.cyrarix.layout.basic.SimpleConstantControl;
import com.cyrarix.layout.basic.ThemeImageView;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormGroupAccessor;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.component.EditComponent;
import com.cyrarix.layout.form.constraints.DoubleRangeConstraint;
import com.cyrarix.layout.form.control.IconErrorRenderer;
import com.cyrarix.layout.form.control.TextInputControl;
import com.cyrarix.layout.form.listener.SummationValueListenerDependency;
import com.cyrarix.layout.form.model.CheckChangesValueVetoListener;
import com.cyrarix.layout.form.model.ComplexField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.FormTree;
import com.cyrarix.layout.form.model.NodeGroupInitializer;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.StringField;
import com.cyrarix.layout.form.template.ControlProvider;
import com.cyrarix.layout.form.template.DefaultFormFieldControlProvider;
import com.cyrarix.layout.form.template.ValueWithErrorControlProvider;
import com.cyrarix.layout.form.treetable.DefaultTreeTableImageProvider;
import com.cyrarix.layout.form.treetable.component.ConstantFieldProvider;
import com.cyrarix.layout.form.treetable.component.ScrollPositionModel;
import com.cyrarix.layout.form.treetable.component.ViewportStateConverter;
import com.cyrarix.layout.provider.AbstractMappingResourceProvider;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.layout.table.control.IndexViewportState;
import com.cyrarix.layout.table.display.ViewportState;
import com.cyrarix.layout.tree.model.DefaultMutableTLTreeModel;
import com.cyrarix.layout.tree.model.DefaultMutableTLTreeNode;
import com.cyrarix.layout.tree.model.DefaultStructureTreeUIModel;
import com.cyrarix.layout.tree.model.MutableTLTreeModel;
import com.cyrarix.layout.tree.model.MutableTLTreeNode;
import com.cyrarix.layout.tree.model.TLTreeModel;
import com.cyrarix.layout.tree.model.TLTreeNode;
import com.cyrarix.layout.tree.model.TLTreeNodeResourceProvider;
import com.cyrarix.layout.tree.model.TreeUIModelUtil;
import com.cyrarix.layout.tree.renderer.DefaultColumnDeclaration;
import com.cyrarix.layout.tree.renderer.DefaultTableDeclaration;
import com.cyrarix.layout.tree.renderer.TableDeclaration;
import com.cyrarix.layout.tree.renderer.TreeTableRenderer;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.mig.html.HTMLUtil;
import com.cyrarix.mig.html.I18NResourceProvider;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.perf.DimensionalException;
import com.cyrarix.perf.DimensionalStorage;
import com.cyrarix.project.pos.layout.filter.version.model.BusinessObjectAndVersionModel;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;
import com.cyrarix.project.pos.stem.project.POSSubElement;
import com.cyrarix.project.pos.util.POSUtil;
import com.cyrarix.project.stem.effort.line.EffortLine;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.resources.model.Resource;
import com.cyrarix.resources.model.ResourceResolver;
import com.cyrarix.resources.model.WorkContract;
import com.cyrarix.resources.model.WorkContractHelper;
import com.cyrarix.resources.model.impl.UsedSkillProfile;
import com.cyrarix.resources.model.impl.WorkContractFactory;
import com.cyrarix.resources.model.impl.WorkContractWrapper;
import com.cyrarix.resources.storage.ResourceGlobalStorage;
import com.cyrarix.resources.storage.ResourceMonthStorage;
import com.cyrarix.resources.storage.ResourceStorage;
import com.cyrarix.risk.util.RiskUtil;
import com.cyrarix.util.FormFieldHelper;
import com.cyrarix.util.Resources;
import com.cyrarix.util.TLContext;
import com.cyrarix.util.Utils;

import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Report providing an overview of resources planned for a project element.
 */
public class ResourcePlanningComponent extends EditComponent implements ResourcePlanningConstants, 
		NodeGroupInitializer, ScrollPositionModel {

    /**
     * Value put into sum-row cells that get no numeric sum; checkSumRowNeeded sets it together
     * with an explanatory tooltip instead of a number format.
     */
    private static final String EMPTY_STRING = "---";

    /**
     * Resource key suffix whose localized text becomes the business object of the resource
     * selector's root node; ResourceSelectorResourceProvider resolves the same key and compares by
     * equals to recognise that root.
     */
    private static final String resourceTreeRootNode = "resourcesTreeRootNode";

    /**
     * Resource key suffix for the text that ResourceSelectorResourceProvider puts in front of the
     * label of every non-leaf, non-root selector node, i.e. a person sum row.
     */
    private static final String personSumRow = "personSumRow";

	/**
	 * Holds mode, level, unit, year, month, selected resource and the person-sum-row flag that
	 * nearly every method here branches on; it is created from configuration in the constructor,
	 * gets a back-reference to this component, and is registered as value listener on every
	 * selector.
	 */
	protected ResourcePlanningFilterState state = null;

	/**
	 * Null until createContent runs; refreshTree returns early while it is null, and
	 * cleanUpFormContext stores its expansion state and then clears it again.
	 */
	protected FormTree formTree;

	/**
	 * Row fields by key: a normal row is stored under its business object, a sum row under the
	 * business object's string form plus "SUM_ROW". The map is replaced at the start of every
	 * refreshTree and read by createNodeGroup and the summation wiring.
	 */
	private Map<Object, Map<String, FormField>> formMembers;

	/**
	 * Triple of state model, mode and expanded node set saved by storeExpansionState; refreshTree
	 * applies it once, only when the model is the same instance and the mode is unchanged, and
	 * then drops it.
	 */
	protected TupleFactory.Tuple expansionModel;

    /**
     * Comma-separated column list from the configuration; the entry "_range" stands for all
     * generated date or resource columns, see getResolvedColumns.
     */
    protected final String columns;

    protected final Renderer<Object> headerRenderer;

	protected final ResourceProvider nodeResourceProvider;

	protected final Accessor nodeAccessor;

	protected final ControlProvider controlProvider;

    /**
     * Detached and set to null in cleanUpFormContext, and set to null in invalidate, so no stale
     * control survives a rebuilt form context.
     */
    protected Control renderingControl;

    /** Listener for value changes. */
    protected CheckChangesValueVetoListener confirmListener = new CheckChangesValueVetoListener(this);

	/** Format used for all numbers. */
	protected Format numberFormat;

	/** Format used for all days. */
	protected SimpleDateFormat dayFormat = CalendarUtil.newSimpleDateFormat("EE. dd");

	/** Format used for all months. */
	protected SimpleDateFormat monthFormat = CalendarUtil.newSimpleDateFormat("MMMMMMMMMM");
	
	/** Format used for all years. */
	protected SimpleDateFormat yearFormat = CalendarUtil.newSimpleDateFormat("yyyy");

    /**
     * Flag set on a field whose resource exceeds 100 percent workload;
     * ResourcePlanningControlProvider reads it to colour the cell and add a warning icon when the
     * field is not active.
     */
    protected static TypedAnnotatable.Property<Boolean> PROPERTY_OVERPLANNED = TypedAnnotatable.property(Boolean.class, "overplanned");

    /**
     * Inline style given to the input control of an overplanned cell.
     */
    protected static String HIGHLIGHT_COLOR = "color: #ff0000;";

    /**
     * With this flag the tree root carries "sum_node" and gets a sum row; in RESOURCE mode it is
     * required whenever the model is not a SinglePSPElement, otherwise createTreeModel throws.
     */
    protected boolean showSumRow;

    /**
     * When false, planned elements are not preloaded into the StorageResult and no overplanning
     * tooltip text is built, but overplanned fields are still flagged with PROPERTY_OVERPLANNED.
     */
    protected boolean showOverplanningTooltips;

	/**
	 * Labels the mode, level, unit and year options; enum constants are looked up in the form
	 * context resources, plain strings such as years are shown as they are.
	 */
	private final LabelProvider enumLabelProvider = new LabelProvider() {

		@Override
		public String getLabel(Object object) {
			// Key is "<simple class name>.<toString>", so Level.MONTH becomes "Level.MONTH";
			// without a form context or for strings the toString value itself is the label.
			if (hasFormContext() && !(object instanceof String)) {
				String prefix = object.getClass().getSimpleName() + ".";
				return getFormContext().getResources().getStringResource(prefix + object.toString());
			}

			return object.toString();
		}
	};

    /**
     * Set by ensureTreeRefresh; while it is set isModelValid reports false, and validateModel
     * clears it and rebuilds the tree.
     */
    private boolean _needsTreeRefresh;

    /**
     * Scroll state of the table; replaced by a fresh state when the component becomes visible and
     * before a deferred refresh, so an old scroll position never points into a different column
     * set.
     */
    private ViewportState _tableViewportState = new ViewportState();

	/** Maps from a resource to the list of all its {@link WorkContract}s. */
    private Map<Resource, List> resourceContractMapping = new HashMap<>();
	
	/** Maps from a resource to the set of all {@link UsedSkillProfile}s. */
    private Map<Resource, Set> resourceUsedSkillProfileMapping = new HashMap<>();

	/** Creates a {@link ResourcePlanningComponent}. */
    public ResourcePlanningComponent(InstantiationContext context, Config atts) throws ConfigurationException {
        // Each optional configuration part falls back to a built-in default below, so a bare
        // configuration still yields a working table.
        super(context, atts);

		columns = atts.getColumns();

		// Without a configured renderer the inner ResourcePlanningHeaderRenderer is used, which
		// knows how to decode the generated column names.
		headerRenderer = atts.getHeaderRenderer() != null
			? atts.getHeaderRenderer().generic()
			: new ResourcePlanningHeaderRenderer();

		// The fallback provider is built with this component's resource prefix, so the "sum_node"
		// row label resolves under the same prefix as the rest of the component.
		nodeResourceProvider = atts.getNodeResourceProvider() != null
			? atts.getNodeResourceProvider()
			: ResourcePlanningNodeResourceProvider
				.newProvider(getResPrefix());

		nodeAccessor = atts.getNodeAccessor();

		// The fallback wraps ResourcePlanningControlProvider so each cell also shows validation
		// errors next to the decorated input.
		controlProvider = atts.getControlProvider() != null
			? atts.getControlProvider()
			: ValueWithErrorControlProvider
				.newInstance(new ResourcePlanningControlProvider(), true);

		// Two fixed decimals with grouping and locale symbols; for example 1234.5 is shown as
		// "1,234.50" with English symbols and "1.234,50" with German ones.
		numberFormat = NormalizedParsingDecimalFormat.getNormalizingInstance(
                "###,###,###,###,##0.00", new DecimalFormatSymbols(TLContext.getLocale()));

        showSumRow = atts.getShowSumRow();

        showOverplanningTooltips = atts.getShowOverplanningTooltips();
		
		// The day and month formats are created again with the context locale, replacing the field
		// initialisers; the year format keeps its initialiser.
		dayFormat = CalendarUtil.newSimpleDateFormat("EE. dd", TLContext.getLocale());

		monthFormat = CalendarUtil.newSimpleDateFormat("MMMMMMMMMM", TLContext.getLocale());

		// The filter state is created from the polymorphic configuration and told about this
		// component before any form context exists.
		state = (ResourcePlanningFilterState) context.getInstance(atts.getResourcePlanningFilterState());
		state.setComponent(this);
	}

	@Override
	public IndexViewportState getScrollPosition() {
		// Computes the current column names from the filter state on every call, so the
		// index-based position refers to the columns that are displayed now.
		return ViewportStateConverter.getIndexViewportState(_tableViewportState, getResolvedColumns(createColumnObjects()));
	}

	@Override
	public void setScrollPosition(IndexViewportState scrollPosition) {
		// Converts an index-based position back using the same resolved column list as
		// getScrollPosition.
		_tableViewportState =
			ViewportStateConverter
				.getViewportState(scrollPosition, getResolvedColumns(createColumnObjects()), 1);
	}

	@Override
	protected boolean supportsInternalModel(Object anObject) {
		// Accepts project elements and org units directly; a version model is accepted only when
		// its business objects yield at least one project element.
		return (anObject instanceof AbstractProjectElement
			|| (anObject instanceof BusinessObjectAndVersionModel
                    && !getProjects((BusinessObjectAndVersionModel) anObject).isEmpty())
			|| anObject instanceof POSOrgUnit);
	}

    @Override
	public void invalidate() {
		// Dropping the rendering control forces a new one to be built on the next render.
		super.invalidate();

        this.renderingControl = null;
	}

	@Override
	public void removeFormContext() {
		// Cleanup runs before the superclass removes the context, because storing the expansion
		// state still needs the form tree.
		cleanUpFormContext();
		super.removeFormContext();
	}

	/** Cleans up this {@link FormComponent}. */
	protected void cleanUpFormContext() {
		// Must run before the tree is set to null, otherwise there is no tree to read the expanded
		// nodes from.
		storeExpansionState();
		
		formTree = null;
		formMembers = null;
		
		if (renderingControl != null) {
			renderingControl.detach();
		
			renderingControl = null;
		}
	}
	
	/** Stores expansion state. */
	protected void storeExpansionState() {
		// Nothing is stored without a tree or a state model, so an earlier saved expansion stays
		// in place.
		if (formTree != null && getStateModel() != null) {
			/*
			 * Store expansion state only if the mode in the filter state has not changed.
			 * Otherwise old expansion states will be loaded, because the key of the map
			 * did not change.
			 */
			this.expansionModel = 
				TupleFactory.newTuple(
					getStateModel(),
					state.mode,
					TreeUIModelUtil.getExpansionUserModel(formTree.getTreeModel()));
		}
	}

	/** The model object for the filter state. */
	private ResourceModel getStateModel() {
		return state.getModel();
	}
	
	/** Gets the {@link ResourcePlanningFilterState} responsible for filtering. */
	protected ResourcePlanningFilterState getFilterState() {
		return state;
	}
	
	/**
	 * Dropping the form context and invalidating makes the next becomingVisible start from a newly
	 * built form and rendering control.
	 */
	@Override
	protected void becomingInvisible() {
		removeFormContext();
		
		invalidate();
		
		super.becomingInvisible();
	}
	
	@Override
	protected void becomingVisible() {
		super.becomingVisible();

		// A new component appearance starts scrolled to the top left.
		_tableViewportState = new ViewportState();
	}

    /** Returns a set of {@link AbstractProjectElement}s contained in the model. */
    public Set<AbstractProjectElement> getProjects(BusinessObjectAndVersionModel theModel) {
		// Collects into a set, so a project reached through several business objects is counted
		// once; an empty result makes supportsInternalModel reject the model.
		Set<AbstractProjectElement> res = new HashSet<>();
        for (Object obj : theModel.getBusinessObjects()) {
			res.addAll(getProjects(obj));
		}
		return res;
	}

    private Collection<? extends AbstractProjectElement> getProjects(Object obj) {
		// A ProjectProgram contributes its projects, any other project element contributes itself,
		// and every other object contributes nothing.
		if (obj instanceof ProjectProgram) {
			ProjectProgram pp = (ProjectProgram) obj;
			return pp.getProjects();
		} else {
			Set<AbstractProjectElement> res = new HashSet<>();
			if (obj instanceof AbstractProjectElement) {
				res.add((AbstractProjectElement) obj);
			}
			return res;
		}
	}

	@Override
	protected void afterModelSet(Object oldModel, Object newModel) {
        super.afterModelSet(oldModel, newModel);

		// Reset the form context because of changes in the model
		removeFormContext();
	}
	
	/** Creates a {@link FormContext}. */
	@Override
	public FormContext createFormContext() {
		// createFilterModel must run first because the filter reads years, dates and resources
		// from the state model, and createFilter must run before createContent because it settles
		// level, year, month and resource defaults that the table uses; without a model an empty
		// context is returned.
		FormContext context = new FormContext(this);
		
		Object componentModel = getModel();
		if (componentModel != null) {
            this.state.createFilterModel(componentModel);
			
			this.createFilter(context);
			
			this.createContent(context);
		}
		
		return context;
	}

    /**
     * Update the component on changes of the underlying model.
     * 
     * <p>
     * Handles changes of the resource selector when the model of the view is changed.
     * </p>
     */
	@Override
    protected boolean receiveModelChangedEvent(Object aModel, Object changedBy) {
        // Reacts only when the changed object is a supported model and the component's model is
        // its ancestor; the cast is reached only after supportsInternalModel accepted the object.
        boolean result = super.receiveModelChangedEvent(aModel, changedBy);

        Object componentModel = getModel();
        if (supportsInternalModel(aModel) && RiskUtil.isAncestor(componentModel, (StructuredElement) aModel)) {
            // A visible component updates the selector options in place; an invisible one with a
            // form context drops it so it is rebuilt when shown again.
            if (isVisible()) {
                this.updateResourceSelectorOptions(componentModel);
			} else {
                if (hasFormContext()) {
                    removeFormContext();
					invalidate();
				}
			}
		}
        return result;
	}

    /**
     * Rebuilds the filter model and the resource options, then reselects the resource held in the
     * filter state; if that resource is gone the first option is chosen and reported to the filter
     * state, and with no options the selection is left untouched.
     */
    private void updateResourceSelectorOptions(Object componentModel) {
        this.state.createFilterModel(componentModel);
        if (hasFormContext()) {
			FormContext context = getFormContext();
            FormGroup group = (FormGroup) context.getMember("filterGroup");
            SelectField resSelector = (SelectField) group.getField("resourceSelector");
            MutableTLTreeModel newOptions = createResourceTreeModel();
            resSelector.setOptionsTree(newOptions);

            MutableTLTreeNode selectedResource = getSelectedResource(newOptions);
            if (selectedResource != null) {
                resSelector.initializeField(CollectionUtil.intoListNotNull(selectedResource));
			} else {
                DefaultMutableTLTreeNode firstOption =
                    (DefaultMutableTLTreeNode) CollectionUtil
                        .getFirst(newOptions.getChildren((DefaultMutableTLTreeNode) newOptions.getRoot()));
                if (firstOption != null) {
                    resSelector.initializeField(CollectionUtil.intoListNotNull(firstOption));
                    // Reporting the change directly keeps the filter state's resource in line with
                    // the newly selected option, since initializeField alone does not notify value
                    // listeners.
                    this.state.valueChanged(resSelector, resSelector.getValue(), firstOption.getBusinessObject());
				}
			}
		}
	}

    @Override
	public Object getTokenContextBase() {
        // For a project element model the surrounding project becomes the token context base;
        // elements without a project fall back to the superclass.
        Object currentModel = getModel();
        if (currentModel instanceof AbstractProjectElement) {
            Project project = ((AbstractProjectElement) currentModel).getProject();
			if (project != null) {
				return project;
			}
		}
		return super.getTokenContextBase();
	}

	/** Creates the table to display the resources for the model. */
    protected void createContent(FormContext context) {
		// Create default group
        FormGroup group = new FormGroup("contentGroup", (ResourceView) context.getResources());
		FormFieldHelper fieldHelper = new FormFieldHelper(getResPrefix());

		// Create ComplexField to display the summarized planned resources
		ComplexField fieldPlan =
            fieldHelper.createComplexField("field_plan_complete", null, null, null, true);
		// Transient fields are only display values and are not stored when the form is applied.
		fieldPlan.setTransient(true);
		fieldPlan.setFormatAndParser(this.numberFormat);
		group.addMember(fieldPlan);

        ComplexField fieldNeed =
            fieldHelper.createComplexField("field_need_complete", null, null, null, true);
        fieldNeed.setTransient(true);
		fieldNeed.setFormatAndParser(this.numberFormat);
		group.addMember(fieldNeed);
		
        StringField unitPlan = fieldHelper.createStringField("field_plan_unit", null, null, null, true);
        unitPlan.setTransient(true);
		group.addMember(unitPlan);
		
        StringField unitNeed = fieldHelper.createStringField("field_need_unit", null, null, null, true);
        unitNeed.setTransient(true);
		group.addMember(unitNeed);
		
		// Create the tree
		formTree =
			new FormTree("treeField", getResPrefix(),
				new DefaultStructureTreeUIModel(
					new DefaultMutableTLTreeModel(), false),
				this);
		// The tree has to be in the group before refreshTree runs, because refreshSummaryFields
		// reaches the summary fields through formTree.getParent().
		group.addMember(formTree);
		
		// Adds the table to the formContext
		this.refreshTree();
		
		// Add the FormGroup to the FormContext
		context.addMember(group);
	}

	/** Creates the filter. */
    protected void createFilter(FormContext context) {
		// The filter group holds the mode, level, unit, year, month and resource selectors; each
		// is mandatory when visible and reports value changes to the filter state after passing
		// the veto listener.
		FormGroup group = new FormGroup("filterGroup", (ResourceView) context.getResources());
		// Don't reset modeSelector group when starting and stopping to edit
		group.setInheritDeactivation(false); 
		// Filter values are not part of the stored data, only of the view.
		group.setTransient(true);
		
		// Create mode field
        SelectField modeSelector = FormFactory.newSelectField("modeSelector", Arrays.asList(Mode.values()));
		modeSelector.setOptionLabelProvider(enumLabelProvider);
        modeSelector.setAsSingleSelection(state.mode);
		modeSelector.setMandatory(true);
		modeSelector.addValueListener(this.state);
        // The veto listener gets the chance to reject the change before the filter state sees it.
        modeSelector.addValueVetoListener(this.confirmListener);
		group.addMember(modeSelector);
		
		// Create level field
		List levelsList;
		// If the model is no single project element, level DURATION is not possible.
        if (state.mode == Mode.ELEMENT && !(getModel() instanceof AbstractProjectElement)) {
			// Only MONTH and DAY are offered here, so DURATION cannot be chosen for a non-project
			// model in ELEMENT mode.
			levelsList = new ListBuilder().add(Level.MONTH).add(Level.DAY).toList();
		} else {
			levelsList = Arrays.asList(Level.values());
		}
        SelectField levelSelector = FormFactory.newSelectField("levelSelector", levelsList);
		levelSelector.setOptionLabelProvider(enumLabelProvider);
        // When the stored level is not offered, MONTH is selected and also written back into the
        // filter state, so the following year and month logic and the later table use MONTH.
        if (levelsList.contains(state.level)) {
            levelSelector.setAsSingleSelection(state.level);
        } else {
            levelSelector.setAsSingleSelection(Level.MONTH);
            state.level = Level.MONTH;
        }
		levelSelector.addValueListener(this.state);
		levelSelector.setMandatory(true);
        levelSelector.addValueVetoListener(this.confirmListener);
		group.addMember(levelSelector);
		
		// Create unit field
        SelectField unitSelector =
            FormFactory.newSelectField("unitSelector", Arrays.asList(Unit.values()));
		unitSelector.setOptionLabelProvider(enumLabelProvider);
        unitSelector.setAsSingleSelection(state.unit);
		unitSelector.setMandatory(true);
		unitSelector.addValueListener(this.state);
        unitSelector.addValueVetoListener(this.confirmListener);
		group.addMember(unitSelector);

		// Create year field
		List<String> years = this.getYears();
		// If years is null, be nice and just display this year.
		if (years == null) {
            Date now = new Date();
			// A single entry with the current year keeps the year selector non-empty.
			years = Arrays.asList(new String[] { DateUtil.getYearAsStringFor(now) });
		}
		// If year is not in the range of years, take the current year if possible,
		// otherwise the first or last year.
        if (this.state.year == null || !years.contains(state.year)) {
            Date now = new Date();
			String currentYear = DateUtil.getYearAsStringFor(now);
            this.state.year =
                years.contains(currentYear) ? currentYear
                        : (getStateModel().getEndDate() != null && getStateModel().getEndDate().before(now)) ? (String) CollectionUtil.getLast(years)
                                : (String) CollectionUtil.getFirst(years);
		}
        SelectField yearSelector = FormFactory.newSelectField("yearSelector", years);
        yearSelector.setAsSingleSelection(this.state.year);
		// The year selector is shown and required only for the MONTH and DAY levels.
		yearSelector.setVisible(this.isYearRequired());
		yearSelector.setMandatory(this.isYearRequired());
		yearSelector.addValueListener(this.state);
        yearSelector.addValueVetoListener(this.confirmListener);
		group.addMember(yearSelector);

		// Create month field
		List<String> months = this.getMonths();
		// If month is not in the range of months, take the current month if possible.
		// Note that this.state.month does not contain the year.
        if (this.state.month == null || !months.contains(state.month)) {
            Date now = new Date();
			// Takes the two characters at index 5 and 6, the same slice getMonths takes from each
			// month string, so the value can match an option.
			String currentMonth = DateUtil.getMonthAsString(now).substring(5, 7);
			/*
			 * If the current month is not in the range of months take the first/last
			 * element of the months list depending on whether the end date of the
			 * current model is before the current date or after it.
			 */
			this.state.month =
                months.contains(currentMonth) ? currentMonth
                        : (getStateModel().getEndDate() != null && getStateModel().getEndDate().before(now)) ? (String) CollectionUtil.getLast(months)
                                : (String) CollectionUtil.getFirst(months);
		}
        // Options are two-digit month strings; their labels come from the resource keys
        // "months.<two digits>" under the component prefix.
        SelectField monthSelector = FormFactory.newSelectField("monthSelector", months);
		monthSelector.setOptionLabelProvider(new I18NResourceProvider(getResPrefix().append("months.")));
        monthSelector.setAsSingleSelection(this.state.month);
		// The month selector is shown and required only for the DAY level.
		monthSelector.setVisible(this.isMonthRequired());
		monthSelector.setMandatory(this.isMonthRequired());
		monthSelector.addValueListener(this.state);
        monthSelector.addValueVetoListener(this.confirmListener);
		group.addMember(monthSelector);
		
		// Create resource field
		MutableTLTreeModel options = createResourceTreeModel();
        SelectField resSelector = FormFactory.newSelectField("resourceSelector", options);
		// The root node is registered as a fixed option of the selector.
		resSelector.setFixedOptions(CollectionUtil.intoListNotNull((DefaultMutableTLTreeNode) options.getRoot()));
        // Restores the previous choice by identity with the filter state's resource and its
        // person-sum-row flag, because a person can appear both as sum node and as plain node.
        MutableTLTreeNode selectedResource = getSelectedResource(options);
		if (selectedResource != null) {
			resSelector.initializeField(CollectionUtil.intoListNotNull(selectedResource));
		} else {
            DefaultMutableTLTreeNode firstOption =
                (DefaultMutableTLTreeNode) CollectionUtil
                    .getFirst(options.getChildren((DefaultMutableTLTreeNode) options.getRoot()));
			if (firstOption != null) {
				resSelector.initializeField(CollectionUtil.intoListNotNull(firstOption));
                // Selecting the first option also updates the filter state, as in
                // updateResourceSelectorOptions.
                this.state.valueChanged(resSelector, resSelector.getValue(), firstOption.getBusinessObject());
			}
		}
		resSelector.setOptionLabelProvider(
			ResourceSelectorResourceProvider.newResourceSelectorResourceProvider(getResPrefix()));
        // The resource selector is shown and required only in RESOURCE mode with a level other
        // than DURATION.
        resSelector.setVisible(this.isResourceRequired());
        resSelector.setMandatory(this.isResourceRequired());
		resSelector.addValueListener(this.state);
        resSelector.addValueVetoListener(this.confirmListener);
		group.addMember(resSelector);
		
		context.addMember(group);
	}
	
	/**
	 * The 'Kind' for planning. Overwrite in subclasses in order to compute planning for
	 * a different kind.
	 */
    Kind getKind() {
		return Kind.PLAN;
	}

    /**
     * Walks the options depth-first and returns the first node whose business object is the
     * selected resource by identity; a person sum row matches only a non-leaf node and a plain
     * resource only a leaf, since both nodes of a person carry the same person.
     */
    private MutableTLTreeNode getSelectedResource(MutableTLTreeModel options) {
		DescendantDFSIterator<MutableTLTreeNode> resourceTreeIterator =
			new DescendantDFSIterator<>(options, (MutableTLTreeNode) options.getRoot());
        while (resourceTreeIterator.hasNext()) {
			MutableTLTreeNode node = (MutableTLTreeNode) resourceTreeIterator.next();
            if (node.getBusinessObject() == this.state.resource) {
                if (this.state.isPersonSumRow) {
					if (!node.isLeaf()) {
						return node;
					}
				} else {
					if (node.isLeaf()) {
						return node;
					}
				}
			}
		}
		return null;
	}

	/**
	 * The selectable years.
	 * 
	 * @return String list of the years.
	 */
	protected List<String> getYears() {
		// Delegates to the state model; createFilter handles a null result by offering the current
		// year.
		return getStateModel().getYears();
	}

    /** @return Returns the possible months to choose from. Not only numeric but 2-digits. */
	protected List<String> getMonths() {
		// Clamps the selected year to the model's start and end dates: for a model starting in
		// March, its first year lists "03" to "12"; without a model or year the list is empty.
		if (getStateModel() != null && state.year != null) {
			Date startDate = getStateModel().getStartDate();
			Date endDate = getStateModel().getEndDate();
			Date start = DateUtil.adjustDateToYearBegin(DateUtil.createYear(state.year));
			Date end = DateUtil.adjustDateToYearEnd(start);
            if (startDate != null && startDate.after(start)) {
				start = startDate;
			}
            if (endDate != null && endDate.before(end)) {
				end = endDate;
			}

			List<String> monthsAsStrings = DateUtil.getMonthsAsStrings(start, end);
			int length = monthsAsStrings.size();
			for (int i = 0; i < length; i++) {
				// Reduces each month string to its two-digit month part, the form used for the
				// month selector and the filter state.
				monthsAsStrings.set(i, monthsAsStrings.get(i).substring(5,7));
			}
			return monthsAsStrings;
		} else {
			return Collections.emptyList();
		}
	}

	/** Returns <code>true</code> if field year is required, else <code>false</code>. */
	protected boolean isYearRequired() {
        // The year matters for the MONTH and DAY levels because their columns lie within one year
        // or month; DURATION covers the whole range.
        return Level.MONTH == this.state.level || Level.DAY == this.state.level;
	}

	/** Returns <code>true</code> if field month is required, else <code>false</code>. */
	protected boolean isMonthRequired() {
        // Only the DAY level shows the days of a single month.
        return Level.DAY == this.state.level;
	}

	/** Returns <code>true</code> if field resource is required, else <code>false</code>. */
	protected boolean isResourceRequired() {
        // In RESOURCE mode a single resource's plan is shown per element; at DURATION level the
        // resources are the columns instead, so no selector is needed.
        return Mode.RESOURCE == this.state.mode
            && Level.DURATION != this.state.level;
	}

	/** Refreshes tree. */
    protected void refreshTree() {
		// Tree is created when creating FormContext. Don't recreate it before.
		if (formTree == null)
			return;

        // A new map is created before any field so rows of the previous tree cannot be found by
        // createNodeGroup or the summation wiring.
        this.formMembers = new HashMap<>();
        MutableTLTreeModel treeModel = this.createTreeModel();

		// Create form fields
        List<Object> columnObjects = this.createColumnObjects();
		
        // Both caches are emptied and the contract mapping rebuilt for the state model's resources
        // before any value is computed, because the value methods read them.
        this.resourceUsedSkillProfileMapping.clear();
        this.resourceContractMapping.clear();
		createResourceContractMapping(new HashSet<>(getStateModel().getResources()));
		
        DefaultMutableTLTreeNode root = (DefaultMutableTLTreeNode) treeModel.getRoot();
        // Preloads all stored values the rows need into a StorageResult, so the per-cell
        // computations read from memory.
        StorageResult dbResult = createDBResult(root, columnObjects);
        // Field creation walks the tree from the root, children before parents, so sum rows find
        // their descendants' fields in formMembers.
        this.createFormFields(root, columnObjects,
                new FormFieldHelper(this.getResPrefix()), dbResult);

        // Only RESOURCE mode at DURATION level has PERSON_SUM columns, which get their own
        // summation across the person and skill-profile columns of each row.
        if (this.state.mode == Mode.RESOURCE &&
                this.state.level == Level.DURATION) {
            addSummationValueListenerToPersonSumFields(treeModel, columnObjects);
		}
		// Add to tree
        boolean rootVisible = root.getBusinessObject() != null;
        DefaultStructureTreeUIModel treeUIModel = new DefaultStructureTreeUIModel(treeModel, rootVisible);
        formTree.setTreeModel(treeUIModel);
		
        TreeTableRenderer renderer = createTreeTableRenderer(getTableDeclaration(columnObjects));
		formTree.setTreeRenderer(renderer);
		
		// Set expansion model of tree
		if (expansionModel != null 
			&& expansionModel.get(0) == getStateModel() 
			&& expansionModel.get(1) == state.mode) {
			TreeUIModelUtil.setExpansionUserModel((Set) expansionModel.get(2), formTree.getTreeModel());
			expansionModel = null;
        } else if (this.state.mode == Mode.RESOURCE) {
            treeUIModel.setExpanded(treeModel.getRoot(), true);
            if (this.getModel() instanceof AbstractProjectElement) {
				List<? extends DefaultMutableTLTreeNode> children =
                    treeModel.getChildren((DefaultMutableTLTreeNode) treeModel.getRoot());
				if (children != null && !children.isEmpty()) {
                    treeUIModel.setExpanded(children.get(0), true);
				}
			}
		} else {
            treeUIModel.setExpandAll(true);
		}
		
        // The summary fields are refreshed only for project element models.
        if (this.getModel() instanceof AbstractProjectElement) {
			this.refreshSummaryFields();
		}
	}

    /**
     * Gathers every business object of the tree except "sum_node", creates the StorageResult with
     * the day format and kind, and preloads values depending on the level; with no column objects
     * nothing is loaded.
     */
    private StorageResult createDBResult(DefaultMutableTLTreeNode root, List<?> columnObjects) {
		Set<Object> businessObjects = new HashSet<>();
        fillBusinessObjects(root, businessObjects);
		StorageResult dbResult = new StorageResult(dayRangeFormat(), this.getKind(), ResourceStorage.getInstance());
		// Month and day loading read the first and last column, so an empty column list must
		// return before the switch.
		if (columnObjects.isEmpty()) {
			return dbResult;
		}
		
        switch (this.state.level) {
			case DURATION:
				initDurationLevel(dbResult, columnObjects, businessObjects);
				break;
			case MONTH:
				initMonthLevel(dbResult, (List) columnObjects, businessObjects);
				break;
			case DAY:
				initDayLevel(dbResult, (List) columnObjects, businessObjects);
				break;
			default:
                throw new UnreachableAssertion("No level " + state.level);
		}
		return dbResult;
	}

    /**
     * In ELEMENT mode the resources are the tree's row objects, in RESOURCE mode they are the
     * column objects; values are loaded for the selected range from its first to its second date.
     */
    private void initDurationLevel(StorageResult dbResult, List<?> columnObjects, Set<?> businessObjects) {
		Collection resources;
		switch (this.state.mode) {
			case ELEMENT:
				resources = businessObjects;
				break;
			case RESOURCE:
				resources = columnObjects;
				break;
			default:
                throw new UnreachableAssertion("No such mode: " + state.mode);
		}
		Date startDay = this.state.getSelectedRange()[0];
		Date endDay = this.state.getSelectedRange()[1];
		dbResult.initValuesForRange(startDay, endDay, resources);
	}

    /**
     * In RESOURCE mode only the selected resource is loaded, none if nothing is selected; the
     * range runs from the start of the first column's month to the end of the last column's month,
     * e.g. columns January to March load the whole first quarter.
     */
    private void initMonthLevel(StorageResult dbResult, List<Date> months, Set<?> businessObjects) {
		Collection<Resource> resources;
		switch (this.state.mode) {
			case ELEMENT:
				resources = (Collection<Resource>) businessObjects;
				break;
			case RESOURCE:
                Resource resource = this.state.resource;
				if (resource == null) {
					resources = Collections.emptyList();
				} else {
					resources = Collections.singletonList(resource);
				}
				break;
			default:
                throw new UnreachableAssertion("No such mode: " + state.mode);
		}
		Date startDay = DateUtil.adjustDateToMonthBegin(months.get(0));
		Date endDay = DateUtil.adjustDateToMonthEnd(months.get(months.size() - 1));
		dbResult.initValuesForRange(startDay, endDay, resources);
        initPlannedPSPElements(dbResult, months, resources);
	}

    /**
     * Same resource choice as initMonthLevel, but day sums are loaded for exactly the given day
     * columns.
     */
    private void initDayLevel(StorageResult dbResult, List<Date> days, Set<?> businessObjects) {
		Collection<Resource> resources;
		switch (this.state.mode) {
			case ELEMENT:
				resources = (Collection<Resource>) businessObjects;
				break;
			case RESOURCE:
                Resource resource = this.state.resource;
				if (resource == null) {
					resources = Collections.emptyList();
				} else {
					resources = Collections.singletonList(resource);
				}
				break;
			default:
                throw new UnreachableAssertion("No such mode: " + state.mode);
		}
		dbResult.initSumForDay(resources, days);
		initPlannedPSPElements(dbResult, days, resources);
	}

	/**
	 * Planned elements feed only the overplanning tooltips, so nothing is loaded when tooltips are
	 * off; the DURATION level never loads them.
	 */
	private void initPlannedPSPElements(StorageResult dbResult, List<Date> dates, Collection<Resource> resources) {
		if (!showOverplanningTooltips) {
			return;
		}
		switch (this.state.level) {
			case DURATION:
				// Planned elements are not initialized for the duration level.
				break;
			case MONTH:
			case DAY:
				dbResult.initPlannedPSPElements(resources, dates, this.state.level);
				break;
			default:
                throw new UnreachableAssertion("No such level " + state.level);
		}
	}

    /**
     * Recursively collects the business object of the node and of all descendants; the "sum_node"
     * marker is compared by reference with the literal, which is the same string that
     * createTreeModel puts on the root.
     */
    private void fillBusinessObjects(DefaultMutableTLTreeNode node, Set<Object> businessObjects) {
		Object businessObject = node.getBusinessObject();
		if (businessObject != "sum_node") {
			businessObjects.add(businessObject);
		}

        for (DefaultMutableTLTreeNode child : node.getChildren()) {
            fillBusinessObjects(child, businessObjects);
		}
	}

    /**
     * For each project element row and each PERSON_SUM column whose person is among the row's
     * resources, the person's cell and the cells of the person's skill-profile columns present in
     * the row are summed into the PERSON_SUM cell, e.g. columns P, S1 and S2 feed PERSON_SUM for
     * P.
     */
    private void addSummationValueListenerToPersonSumFields(MutableTLTreeModel treeModel,
			List<Object> columnObjects) {
		List<PersonSum> personSumColumns = new ArrayList<>();
        for (Object columnObject : columnObjects) {
            if (columnObject instanceof PersonSum) {
                personSumColumns.add((PersonSum) columnObject);
			}
		}

        ArrayList treeNodes =
            CollectionUtil
                .toList(new DescendantDFSIterator(
                    ((DefaultMutableTLTreeNode) treeModel.getRoot())
                        .getModel(),
                    treeModel.getRoot()));
		// Resolver used per row to get the resources assigned to that element.
		ResourceResolver resourceResolver = ResourceResolver.getInstance();

        for (Object node : treeNodes) {
            DefaultMutableTLTreeNode aTreeNode = (DefaultMutableTLTreeNode) node;
			Object pspElt = aTreeNode.getBusinessObject();
            for (PersonSum personSumCol : personSumColumns) {
                PersonContact personContact = personSumCol.getPersonContact();
                List<Resource> resourcesOfPSPElt =
                    resourceResolver.getResourcesFor((AbstractProjectElement) pspElt);

                if (pspElt instanceof AbstractProjectElement && resourcesOfPSPElt.contains(personContact)) {
					List<FormField> summandFields = new ArrayList<>();
					Map<String, FormField> map = formMembers.get(pspElt);

                    Set<KnowledgeObject> allSkillProfilesForContact =
                        POSUtil.getAllSkillProfilesForContact(personContact);

					// Only skill profiles that are columns of this table take part; a profile of
					// the person that is not in the model has no field in the row.
					for (KnowledgeObject object : allSkillProfilesForContact) {
						UsedSkillProfile skillProfile = (UsedSkillProfile) WrapperFactory.getWrapper(object);
						
						String skillProfileColumnName = getColumnName(skillProfile);
						if (map.containsKey(skillProfileColumnName)) {
							summandFields.add(map.get(skillProfileColumnName));
						}
					}
					summandFields.add(map.get(getColumnName(personContact)));

					FormField[] summands = (FormField[]) ArrayUtil.toArray(summandFields);

					new SummationValueListenerDependency(summands, map.get(getColumnName(personSumCol)))
						.attach();
				}
			}
		}
	}

    /**
     * Picks label and unit texts from mode, level and unit; for example RESOURCE mode at MONTH
     * level with unit FTE uses key ".resource", unit info ".percent" and the unit "%".
     */
    private void refreshSummaryFields() {
        String key = this.state.mode == Mode.ELEMENT
            ? ".element"
            : (this.state.level == Level.DURATION ? ".duration" : ".resource");

        String unitKey = this.state.unit == Unit.HOUR
            ? ".hours"
            : (this.state.mode != Mode.ELEMENT && this.state.level != Level.DURATION ? ".percent"
                    : ".days");
        // The unit info text is appended to both tooltips, separated by a space.
        String unitInfo = " " + getResString("unitInfo" + unitKey);

        String computedUnit = this.computeUnit();

        // Update fieldPlan
        StringField unitField = (StringField) this.formTree.getParent().getField("field_plan_unit");
        ComplexField field = (ComplexField) this.formTree.getParent().getField("field_plan_complete");
        field.setLabel(getResString("field_plan_complete" + key));
        field.setTooltip(getResString("field_plan_complete" + key + ".tooltip") + unitInfo);

        Double value = this.computePlanComplete();
        field.initializeField(value);
        // The unit text is cleared when the value is null, so no unit is shown next to an empty
        // field.
        unitField.setValue(value == null ? null : computedUnit);

        // Update fieldNeed
        unitField = (StringField) this.formTree.getParent().getField("field_need_unit");
        field = (ComplexField) this.formTree.getParent().getField("field_need_complete");
        field.setLabel(getResString("field_need_complete" + key));
        field.setTooltip(getResString("field_need_complete" + key + ".tooltip") + unitInfo);

        value = this.computeNeedComplete();
        field.initializeField(value);
        unitField.setValue(value == null ? null : computedUnit);
	}
	
    /** Creates the {@link TLTreeModel} of the resources offered by the resource selector. */
	protected MutableTLTreeModel createResourceTreeModel() {
		MutableTLTreeModel resourceTreeModel = new DefaultMutableTLTreeModel();
		DefaultMutableTLTreeNode root = (DefaultMutableTLTreeNode) resourceTreeModel.getRoot();
        ResourceModel resourceModel = getStateModel();
        if (resourceModel != null) {
            root.setBusinessObject(Resources.getInstance().getString(getResPrefix()
                    .key(ResourcePlanningComponent.resourceTreeRootNode)));

			List<Resource> resources = resourceModel.getResources();

			List<UsedSkillProfile> usedSkillProfiles = new ArrayList<>();
			List<PersonContact> personContacts = new ArrayList<>();
			getPersonsAndSkillProfilesForResourceTree(resourceModel, resources, usedSkillProfiles,
				personContacts);

			createPersonNodes(root, usedSkillProfiles, personContacts, resourceModel, true);
			createSkilledProfileNodes(root, usedSkillProfiles);
		}
		return resourceTreeModel;
	}

	/** Creates the {@link MutableTLTreeModel} for the more advanced report. */
    protected MutableTLTreeModel createTreeModel() {
        DefaultMutableTLTreeModel treeModel = new DefaultMutableTLTreeModel();
        DefaultMutableTLTreeNode root = (DefaultMutableTLTreeNode) treeModel.getRoot();
        ResourceModel resourceModel = this.getStateModel();
        if (resourceModel != null) {
			switch (this.state.mode) {
				case ELEMENT:
                    if (this.showSumRow) {
						root.setBusinessObject("sum_node");
					}

					List<Resource> resources = resourceModel.getResources();

					List<UsedSkillProfile> usedSkillProfiles = new ArrayList<>();
					List<PersonContact> personContacts = new ArrayList<>();
					getPersonsAndSkillProfiles(resourceModel, resources, usedSkillProfiles, personContacts);

					createPersonNodes(root, usedSkillProfiles, personContacts, resourceModel, false);
					createSkilledProfileNodes(root, usedSkillProfiles);
					break;
				case RESOURCE:

                    if (this.showSumRow) {
						root.setBusinessObject("sum_node");

                        for (AbstractProjectElement proj : state.getProjects()) {
                            // With several elements, projects outside the selected year or month
                            // are left out; a SinglePSPElement model always shows its project.
                            if (!(resourceModel instanceof SinglePSPElement) &&
                                    !this.projectIsInTimeRange(proj)) {
                                continue;
                            }
                            DefaultMutableTLTreeNode child = (DefaultMutableTLTreeNode) root.createChild(proj);
                            this.createTreeNodes(child, proj);
						}
					} else {
                        if (!(resourceModel instanceof SinglePSPElement)) {
                            // Without a sum row there is no single root for several element trees,
                            // so this combination is rejected.
                            throw new RuntimeException("can not show RESOURCE-mode for multiple elements without sum");
						} else {
                            AbstractProjectElement elt = ((SinglePSPElement) resourceModel).getFirst();
							root.setBusinessObject(elt);
							createTreeNodes(root, elt);
						}
					}
					break;

				default:
					break;
			}
		}

		return treeModel;
	}

    /**
     * DURATION accepts every project; MONTH needs the selected year among the project's years; DAY
     * needs "<year>.<month>" among the project's months, e.g. year Y and month "04" must appear as
     * "Y.04".
     */
    private boolean projectIsInTimeRange(AbstractProjectElement proj) {
        if (this.state.level == Level.DURATION) {
			return true;
        } else if (this.state.level == Level.MONTH) {
            List<String> projectYears = DateUtil.getYearsAsStrings(proj.getStartDate(), proj.getEndDate());
            if (projectYears.contains(this.state.year)) {
				return true;
			}
		} else {
            List<String> projectMonths =
                DateUtil.getMonthsAsStrings(proj.getStartDate(), proj.getEndDate());
            if (projectMonths.contains(state.year + "." + state.month)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Called only from the ELEMENT branch, so the mode test always holds there and rows are
	 * limited to members of the model's elements; persons of an OrgUnitPSPElementList are taken
	 * without that membership check.
	 */
	private void getPersonsAndSkillProfiles(ResourceModel resourceModel,
 List<Resource> resources,
			List<UsedSkillProfile> usedSkillProfiles, List<PersonContact> personContacts) {
		for (Resource resource : resources) {
			if (resource instanceof UsedSkillProfile) {
                if (this.state.mode == Mode.ELEMENT && this.isMember(resource, resourceModel)) {
					usedSkillProfiles.add((UsedSkillProfile) resource);
				}
			} else if (resource instanceof PersonContact) {
				if (resourceModel instanceof OrgUnitPSPElementList) {
					personContacts.add((PersonContact) resource);
				} else {
                    if (this.state.mode == Mode.ELEMENT && this.isMember(resource, resourceModel)) {
						personContacts.add((PersonContact) resource);
					}
				}
			}
		}
	}

	/**
	 * Unlike the table rows, the selector offers every person and skill profile of the model
	 * regardless of membership.
	 */
	private void getPersonsAndSkillProfilesForResourceTree( ResourceModel resourceModel,
			List<Resource> resources, List<UsedSkillProfile> usedSkillProfiles,
			List<PersonContact> personContacts) {
		for (Resource resource : resources) {
			if (resource instanceof UsedSkillProfile) {
            	usedSkillProfiles.add((UsedSkillProfile) resource);
			} else if (resource instanceof PersonContact) {
                personContacts.add((PersonContact) resource);
			}
		}
	}

	private void createSkilledProfileNodes(DefaultMutableTLTreeNode root,
			List<UsedSkillProfile> usedSkillProfiles) {
		for (UsedSkillProfile usp : usedSkillProfiles) {
			root.createChild(usp);
		}
	}

    /**
     * For an OrgUnitPSPElementList a person gets a sum node in the selector whenever the person
     * has skill profiles, and a plain node in the table; otherwise a sum node is made only when
     * one of the person's profiles is in the listed profiles.
     */
    private void createPersonNodes(DefaultMutableTLTreeNode root, List<UsedSkillProfile> usedSkillProfiles,
 List<PersonContact> personContacts,
            ResourceModel resourceModel, boolean isResourceSelector) {
		for (PersonContact personContact : personContacts) {
			Set<KnowledgeObject> usedSkillProfilesForContact = POSUtil
				.getAllSkillProfilesForContact(personContact);
            if (resourceModel instanceof OrgUnitPSPElementList) {
				if (!usedSkillProfilesForContact.isEmpty() && isResourceSelector) {

					createPersonSumNodeWithChilds( root, usedSkillProfiles, personContact,
						usedSkillProfilesForContact, false);
				} else {
					createPersonNode(root, personContact);
				}
			} else {
				if (!usedSkillProfilesForContact.isEmpty()
					&& (contactUsedSkillProfilesSupported(usedSkillProfiles, usedSkillProfilesForContact))) {

					createPersonSumNodeWithChilds(root, usedSkillProfiles, personContact,
						usedSkillProfilesForContact, true);
				} else {
					createPersonNode(root, personContact);
				}
			}
		}
	}

	private void createPersonNode(DefaultMutableTLTreeNode root,
			PersonContact personContact) {
		root.createChild(personContact);
	}

	/**
	 * Creates a sum node for the person with the person again as first child, followed by the
	 * person's skill profiles; when checking is on, only listed profiles are added and each is
	 * removed from the list so createSkilledProfileNodes does not add it at root level again.
	 */
	private void createPersonSumNodeWithChilds(DefaultMutableTLTreeNode root,
			List<UsedSkillProfile> usedSkillProfiles, PersonContact personContact,
			Set<KnowledgeObject> usedSkillProfilesForContact, boolean checkSkillProfileIsContained) {
		DefaultMutableTLTreeNode personSumRow = (DefaultMutableTLTreeNode) root
			.createChild(personContact);
		DefaultMutableTLTreeNode personRow = (DefaultMutableTLTreeNode) personSumRow
			.createChild(personContact);

		Iterator<KnowledgeObject> skillProfileIterator = usedSkillProfilesForContact
			.iterator();
		while (skillProfileIterator.hasNext()) {
			KnowledgeObject object = skillProfileIterator.next();
			Wrapper skillProfileForContact = ((Wrapper) WrapperFactory.getWrapper(object));
			if (checkSkillProfileIsContained) {
				if (usedSkillProfiles.contains(skillProfileForContact)) {
					personSumRow.createChild(skillProfileForContact);
                    usedSkillProfiles.remove(skillProfileForContact);
				}
			} else {
				// Without checking, the profiles stay in the list and therefore also appear at
				// root level of the selector tree.
				personSumRow.createChild(skillProfileForContact);
			}
		}
	}

	/**
	 * True as soon as one of the person's skill profiles, wrapped, is in the listed profiles; an
	 * empty set gives false.
	 */
	private boolean contactUsedSkillProfilesSupported(
			List<UsedSkillProfile> usedSkillProfiles, Set<KnowledgeObject> usedSkillProfilesForContact) {
		Iterator<KnowledgeObject> iterator = usedSkillProfilesForContact.iterator();
		while (iterator.hasNext()) {
			KnowledgeObject object = iterator.next();
			Wrapper skillProfileForContact = ((Wrapper) WrapperFactory.getWrapper(object));
			if (usedSkillProfiles.contains(skillProfileForContact)) {
				return true;
			}
		}
		return false;
	}

    /**
     * Mirrors the element's child structure recursively, one node per child element.
     */
    private void createTreeNodes(DefaultMutableTLTreeNode aNode, StructuredElement strElement) {
		List<? extends StructuredElement> childs = strElement.getChildren();

		int length = childs.size();
		for (int i = 0; i < length; i++) {
			StructuredElement child = childs.get(i);
			DefaultMutableTLTreeNode childNode = (DefaultMutableTLTreeNode) aNode.createChild(child);

            this.createTreeNodes(childNode, child);
		}
	}

	/** Creates the list with the date objects used as column headers. */
	private List<Object> createColumnObjects() {
		List<Object> columnObjects = new ArrayList<>();
		if (getStateModel() != null) {
            Date[] range = this.state.getSelectedRange();
			// Without a selected range the list stays empty, and createDBResult then loads
			// nothing.
			if (range != null) {
                switch (this.state.level) {
					case DURATION:
                        if (this.state.mode == Mode.ELEMENT) {
                            columnObjects.add("plan_complete");
                        } else if (this.state.mode == Mode.RESOURCE) {
                            columnObjects.addAll(this.getResourcesForModeDurationResource());
						}
						break;
					case MONTH:
						columnObjects.addAll(getElements(
							new MonthRange(TLContext.getLocale(), range[0], range[1])));
						break;
					case DAY:
						columnObjects.addAll(
							getElements(new DayRange(TLContext.getLocale(), range[0], range[1])));
						break;
					default:
						break;
				}
			}
		}
			return columnObjects;
	}

	/**
	 * Orders resource columns so each person with skill profiles in the model is followed by them:
	 * PersonSum(P), P, then P's profiles; a person without such profiles gets only a plain column,
	 * and profiles not yet listed are appended at the end.
	 */
	private List<Object> getResourcesForModeDurationResource() {
		List<Object> resourcesList = new LinkedList<>();
        List<Resource> resources = this.getStateModel().getResources();
        for (Resource resource : resources) {
			if (resource instanceof PersonContact) {
				Set<KnowledgeObject> allSkillProfilesForContact =
                    POSUtil.getAllSkillProfilesForContact((PersonContact) resource);
				Set<UsedSkillProfile> skillProfilesOfElement = new HashSet<>();
                for (KnowledgeObject assoc : allSkillProfilesForContact) {
                    UsedSkillProfile skillProfile = (UsedSkillProfile) WrapperFactory.getWrapper(assoc);
					skillProfilesOfElement.add(skillProfile);
				}
                // Keeps only profiles that are resources of the model, so the PERSON_SUM column
                // counts exactly the profile columns that exist.
                skillProfilesOfElement.retainAll(resources);
                if (!skillProfilesOfElement.isEmpty()) {
					PersonSum personSum = new PersonSum((PersonContact) resource);
					resourcesList.add(personSum);
					resourcesList.add(resource);
					Iterator<UsedSkillProfile> skillProfileIterator = skillProfilesOfElement.iterator();
					while (skillProfileIterator.hasNext()) {
						resourcesList.add(skillProfileIterator.next());
					}
				} else {
					resourcesList.add(resource);
				}
			}
		}
        // Skill profiles without a person column are appended once, after all person groups.
        for (Resource resource : resources) {
            if (resource instanceof UsedSkillProfile && !resourcesList.contains(resource)) {
				resourcesList.add(resource);
			}
		}

		return resourcesList;
	}
	
	/** Creates the formFields for the given node and its descendants. */
    protected void createFormFields(DefaultMutableTLTreeNode aNode, List<Object> columnObjects,
            FormFieldHelper fieldHelper, StorageResult dbResult) {
		List<? extends DefaultMutableTLTreeNode> children = aNode.getChildren();
        Iterator<? extends DefaultMutableTLTreeNode> it = children.iterator();
        while (it.hasNext()) {
            createFormFields(it.next(), columnObjects, fieldHelper, dbResult);
		}
		
		Object userObject = aNode.getBusinessObject();
        // Normal rows are all non-sum nodes in RESOURCE mode, but only leaves in ELEMENT mode,
        // where an inner non-sum node is a person sum row.
        if ("sum_node" != userObject && (aNode.isLeaf() || this.state.mode != Mode.ELEMENT)) {
			// Nodes without a business object get no fields.
			if (userObject != null) {
                Map<String, FormField> fields =
                    createFormFieldsFor(userObject, columnObjects, fieldHelper, aNode, dbResult);
				formMembers.put(userObject, fields); // Remember form fields for row
			}
		} else {
			{
				Map<String, FormField> fields = new HashMap<>();
				// Any non-root sum row is a person sum row, because the only other sum row carries
				// "sum_node".
				boolean isPersonSumRow = "sum_node" != userObject;

				if (isPersonSumRow) {
					fields = createSumFields(columnObjects, fieldHelper, true, userObject, dbResult);
				} else {
					fields = createSumFields(columnObjects, fieldHelper, false, userObject, dbResult);
				}
				
				formMembers.put(userObject + "SUM_ROW", fields); // Remember form fields for row

                // Summation is attached exactly when checkSumRowNeeded leaves the field numeric
                // instead of "---": unit HOUR, RESOURCE mode at MONTH or DAY level, or a person
                // sum row.
                if (this.state.unit == Unit.HOUR ||
                        (this.state.mode == Mode.RESOURCE &&
                        (this.state.level == Level.MONTH || this.state.level == Level.DAY)) ||
                        isPersonSumRow) {
					addSummationListenerDependency(columnObjects, fields,
                            CollectionUtil.toList(new DescendantDFSIterator(aNode.getModel(), aNode)));
				}
			}
		}
	}

    /**
     * For each column, the fields of the given nodes with that column name are summed into the sum
     * row's field; a column with no summands gets no dependency.
     */
    private void addSummationListenerDependency(List<Object> columnObjects, Map<String, FormField> fields,
            List<DefaultMutableTLTreeNode> nodes) {
        for (Object columnObject : columnObjects) {
            String name = getColumnName(columnObject);
            List<FormField> summandFields = getRelevantSummandFields(nodes, name);
            if (!summandFields.isEmpty()) {
				FormField[] summands = (FormField[]) ArrayUtil.toArray(summandFields);
				new SummationValueListenerDependency(summands, fields.get(name)).attach();
            }
		}
	}

    /**
     * Returns the field of the named column for each node, in node order.
     */
    private List<FormField> getRelevantSummandFields(List<DefaultMutableTLTreeNode> nodes, String name) {
		List<FormField> summandFields = new ArrayList<>();
		for (int i = 0; i < nodes.size(); i++) {
            DefaultMutableTLTreeNode summandNode = nodes.get(i);
			// Every descendant must already have fields in formMembers under its business object;
			// a missing entry throws here.
			Map<String, FormField> subFields = formMembers.get(summandNode.getBusinessObject());
			// A person's sum row and the person's own row below it share the person, so its field
			// is counted once.
			if (!summandFields.contains(subFields.get(name))) {
				summandFields.add(subFields.get(name));
			}
        }
        return summandFields;
	}

    /** Creates the {@link ComplexField}s for the table's sum row. */
    protected Map<String, FormField> createSumFields(List<Object> columnObjects, FormFieldHelper fieldHelper,
            boolean isPersonSumRow, Object userObject, StorageResult dbResult) {
		Map<String, FormField> formFields = new HashMap<>();

        switch (this.state.level) {
			case DURATION:
				// For the "sum_node" row this yields an empty contract list, because the marker is
				// neither a person nor a skill profile.
				List durationContracts = getContractsForResource(userObject);
				if (this.state.mode == Mode.ELEMENT) {
					String name = "plan_complete";
					String label = getResString("sum_node") + ", " + getResString("column." + name);
					ComplexField field =
						fieldHelper.createComplexField(name, null, label, null, true);
					field.setTransient(true);
					// Decides whether the cell shows "---" or a number before the overplanning
					// check reads its value.
					checkSumRowNeeded(field, isPersonSumRow);
					if (isPersonSumRow && userObject instanceof Resource) {
						checkOverplanningRuntime((Resource) userObject, field, durationContracts, dbResult);
					}
					formFields.put(name, field);
                } else {
                    for (Object columnObject : columnObjects) {
                        String name = getColumnName(columnObject);
						String label = getResString("sum_node") + ", "
							+ MetaResourceProvider.INSTANCE.getLabel(columnObject);
						ComplexField field =
							fieldHelper.createComplexField(name, null, label, null, true);
						field.setTransient(true);
						checkSumRowNeeded(field, isPersonSumRow);
						if (isPersonSumRow && userObject instanceof Resource) {
							checkOverplanningRuntime((Resource) userObject, field, durationContracts, dbResult);
						}
						formFields.put(name, field);
					}
				}
				break;
			case MONTH:
				List monthContracts = getContractsForResource(userObject);
                for (Object columnObject : columnObjects) {
                    String name = getColumnName(columnObject);
					String label = getResString("sum_node") + ", " 
						+ this.monthFormat.format(columnObject);
					ComplexField field =
                        fieldHelper.createComplexField(name, null, label, null, true);
					field.setTransient(true);
                    checkSumRowNeeded(field, isPersonSumRow);
					if (isPersonSumRow && userObject instanceof Resource) {
						Date theMonth = (Date) columnObject;
						checkOverplanningMonth((Resource) userObject, theMonth, field, monthContracts,
							dbResult);
					}
					formFields.put(name, field);
				}
				break;
			case DAY:
				// The grand sum row stands for the selected resource, a person sum row for its own
				// person.
				List dayContracts = new ArrayList<>();
                Resource resourceToUse;
                if ("sum_node" == userObject) {
                    resourceToUse = this.state.resource;
					dayContracts = getContractsForResource(resourceToUse);
				} else {
					resourceToUse = (Resource) userObject;
					dayContracts = getContractsForResource(resourceToUse);
				}
				
                // The skill profiles' contracts are looked up once here and reused for every day
                // column.
                Set<UsedSkillProfile> allSkillProfilesForResource = POSUtil.getAllSkillProfilesFor(resourceToUse);
                Map<UsedSkillProfile, List> usedSkillToContractsMap =
                    this.getUsedSkillProfilesToContractMappingFor(allSkillProfilesForResource);

                for (Object columnObject : columnObjects) {
                    String name = getColumnName(columnObject);
					String label = getResString("sum_node") + ", "
						+ this.dayFormat.format(columnObject);
					ComplexField field =
						fieldHelper.createComplexField(name, null, label, null, true);
					field.setTransient(true);
					checkSumRowNeeded(field, isPersonSumRow);
                    if (this.state.mode == Mode.RESOURCE || isPersonSumRow) {
						Date theDay = (Date) columnObject;
                        if ("sum_node" == userObject) {
                            // The grand sum row is checked only when the model has projects and a
                            // resource is selected.
                            if (!getStateModel().getProjects().isEmpty() && this.state.resource != null) {
								checkOverplanningDay(resourceToUse, theDay, field, dayContracts,
                                        usedSkillToContractsMap, dbResult);
							}
                        } else if (this.state.resource != null) {
							checkOverplanningDay(resourceToUse, theDay, field, dayContracts,
                                    usedSkillToContractsMap, dbResult);
						}
					}
					formFields.put(name, field);
				}
				break;
			default:
				break;
		}
		
		return formFields;
    }

    /**
     * Maps each skill profile to its contracts via getContractsForResource; a null set gives an
     * empty map.
     */
    private Map<UsedSkillProfile, List> getUsedSkillProfilesToContractMappingFor(Set<UsedSkillProfile> allSkillProfilesForResource) {
        Map<UsedSkillProfile, List> usedSkillToContractsMap = new HashMap<>();
        if (allSkillProfilesForResource != null) {
            Iterator<UsedSkillProfile> skillProfileIterator = allSkillProfilesForResource.iterator();
            while (skillProfileIterator.hasNext()) {
                UsedSkillProfile skillProfile = skillProfileIterator.next();
                List skillProfileContracts = getContractsForResource(skillProfile);
                usedSkillToContractsMap.put(skillProfile, skillProfileContracts);
            }
        }
        return usedSkillToContractsMap;
    }
	
	/**
	 * Sum cells whose sum would mix incomparable values (percent or days across resources) show
	 * "---" with a tooltip; the others get the number format so summation results are shown.
	 */
	private void checkSumRowNeeded(ComplexField field, boolean isPersonSumRow) {
        if (this.state.unit != Unit.HOUR &&
                (this.state.mode != Mode.RESOURCE ||
                (this.state.level != Level.MONTH && this.state.level != Level.DAY)) &&
                !isPersonSumRow) {
			field.setValue(EMPTY_STRING);
			field.setTooltip(Resources.getInstance().getString(getResPrefix().key("emptySumRow")));
		} else {
			field.setFormatAndParser(this.numberFormat);
		}
	}

	/** Creates the {@link FormField}s for the given {@link TLTreeNode} business-object. */
    protected Map<String, FormField> createFormFieldsFor(Object userObject, List<Object> columnObjects,
            FormFieldHelper fieldHelper, DefaultMutableTLTreeNode aNode, StorageResult dbResult) {
		Map<String, FormField> formFields = new HashMap<>();

        // Unit HOUR means absolute hours; every other unit is computed as percent of contract
        // hours.
        boolean absolute = this.state.unit == Unit.HOUR;
		// Init properties
        ResourceModel projList;
        Resource resource;
        switch (this.state.mode) {
			case ELEMENT:
                projList = this.getStateModel();
				resource = (Resource) userObject;
				break;
			case RESOURCE:
				projList = new SinglePSPElement((AbstractProjectElement) userObject);
                resource = this.state.resource;
				break;
			default:
                throw new UnreachableAssertion("No such mode: " + state.mode);
		}
		
        Set<UsedSkillProfile> allSkillProfilesForResource = new HashSet<>();
		Map<UsedSkillProfile, List> usedSkillProfilesToContractMapping = null;
		Map<UsedSkillProfile, Object> usedSkillProfileToPSPEltMap = new HashMap<>();

        // Skill-profile data is prepared for the row's resource except in RESOURCE mode at
        // DURATION level, where each column has its own resource and the loop below prepares it.
        if (this.state.mode != Mode.RESOURCE ||
                this.state.level != Level.DURATION) {
            // Reuses the profile set computed earlier in this refresh; a non-person resource gets
            // and caches an empty set.
            if (this.resourceUsedSkillProfileMapping.containsKey(resource)) {
                allSkillProfilesForResource = this.resourceUsedSkillProfileMapping.get(resource);
			} else {
                if (resource instanceof PersonContact) {
					Iterator<KnowledgeObject> skillProfileIterator =
                        POSUtil.getAllSkillProfilesForContact((PersonContact) resource).iterator();
                    while (skillProfileIterator.hasNext()) {
						KnowledgeObject skillProfile = skillProfileIterator.next();
						allSkillProfilesForResource
							.add((UsedSkillProfile) WrapperFactory.getWrapper(skillProfile));
					}
				}
                this.resourceUsedSkillProfileMapping.put(resource, allSkillProfilesForResource);
			}
            usedSkillProfilesToContractMapping =
                this.getUsedSkillProfilesToContractMappingFor(allSkillProfilesForResource);

			for (UsedSkillProfile skillProfile : allSkillProfilesForResource) {
				// Each profile is mapped to the element it is assigned to, so addUsedSkillValues
				// can count a profile only for its own element.
				usedSkillProfileToPSPEltMap.put(skillProfile, getPSPElementForSkillProfile(skillProfile));
			}
		}
		
        switch (this.state.level) {
			case DURATION:
                if (this.state.mode == Mode.ELEMENT) {
					String name = "plan_complete";
					String label = MetaResourceProvider.INSTANCE.getLabel(userObject) + ", "
						+ getResString("column." + name);
					ComplexField field =
						fieldHelper.createComplexField(name, null, label, null);
					field.setFormatAndParser(this.numberFormat);
					Double value = this.computeTotal(projList, resource, absolute, usedSkillProfilesToContractMapping,
                            allSkillProfilesForResource, usedSkillProfileToPSPEltMap);
					field.initializeField(value);
					
					// Members get a stable ID marker from the column and the row object, using the
					// profile name instead of the object for skill profiles; other rows are made
					// read-only and marked as not assigned.
					if (isMember(resource, projList)) {
						if (userObject instanceof UsedSkillProfile) {
                            field.setStableIdSpecialCaseMarker(Arrays.asList(new String[] {
								"plan_complete", ((UsedSkillProfile) userObject).getName() }));
						} else {
							field.setStableIdSpecialCaseMarker(Arrays.asList("plan_complete", userObject));
						}
					} else {
						// Only initialize the field to null, if value is 0.
						if (value != null && FormFieldHelper.getdoubleValue(value) == 0) {
							field.initializeField(null);
						}
						
						field.setImmutable(true);
						field.set(NOT_ASSIGNED, Boolean.TRUE);
						field.setTooltip(getResString("disabled.notAssigned"));
					}
					
					// Overplanning is checked only for rows selected by needsCheckForOverplanning.
					if (needsCheckForOverplanning(aNode)) {
						if (resource != null) {
							this.checkOverplanningRuntime(resource, field,
                                    resourceContractMapping.get(resource), dbResult);
						}
					}
					
					formFields.put(name, field);
                } else {
                    // Each column stands for a resource, so the resource is reassigned per column;
                    // a PERSON_SUM column gets a transient field for the person that the summation
                    // dependency fills.
                    for (Object columnObject : columnObjects) {
                        String columnName;
						ComplexField field;
						if (columnObject instanceof PersonSum) {
							PersonContact personContact = ((PersonSum) columnObject).getPersonContact();
							columnName = getColumnName(columnObject);
							resource = (Resource) personContact;
							String label = MetaResourceProvider.INSTANCE.getLabel(userObject) + ", "
								+ MetaResourceProvider.INSTANCE.getLabel(personContact);
							field =
                                fieldHelper.createComplexField(columnName, null, label, null, true);
							field.setTransient(true);
						} else {
                            columnName = getColumnName(columnObject);
							resource = (Resource) columnObject;
							String label = MetaResourceProvider.INSTANCE.getLabel(userObject) + ", "
								+ MetaResourceProvider.INSTANCE.getLabel(columnObject);
							field =
                                fieldHelper.createComplexField(columnName, null, label, null);
						}
						
						field.setFormatAndParser(this.numberFormat);
						if (isMember(resource, projList)) {
							// Profile data is recomputed for the column's resource, using the same
							// cache as for rows.
							allSkillProfilesForResource = new HashSet<>();
							usedSkillProfileToPSPEltMap = new HashMap<>();
                            if (this.resourceUsedSkillProfileMapping.containsKey(resource)) {
                                allSkillProfilesForResource = this.resourceUsedSkillProfileMapping.get(resource);
							} else {
								if (resource instanceof PersonContact) {
									Iterator<KnowledgeObject> skillProfileIterator =
                                        POSUtil.getAllSkillProfilesForContact((PersonContact) resource)
                                            .iterator();
									while (skillProfileIterator.hasNext()) {
										KnowledgeObject skillProfile = skillProfileIterator.next();
										allSkillProfilesForResource.add((UsedSkillProfile) WrapperFactory
                                            .getWrapper(skillProfile));
									}
								}
                                this.resourceUsedSkillProfileMapping.put(resource, allSkillProfilesForResource);
							}
                            usedSkillProfilesToContractMapping =
                                this.getUsedSkillProfilesToContractMappingFor(allSkillProfilesForResource);
							for (UsedSkillProfile skillProfile : allSkillProfilesForResource) {
								usedSkillProfileToPSPEltMap.put(skillProfile, getPSPElementForSkillProfile(skillProfile));
							}
							
                            // The column object is passed as is, so a PersonSum column also adds
                            // the person's skill-profile values inside computeTotal.
                            Double value = this.computeTotal(projList, columnObject, absolute,
                                    usedSkillProfilesToContractMapping,
                                    allSkillProfilesForResource,
									usedSkillProfileToPSPEltMap);
							field.initializeField(value);
							
							if (needsCheckForOverplanning(aNode)) {
								if (resource != null) {
                                    this.checkOverplanningRuntime(resource, field,
                                            resourceContractMapping.get(resource), dbResult);
								}
							}
							
							// PersonSum cells are transient and get no stable ID.
							if (!(columnObject instanceof PersonSum)) {
								if (resource instanceof UsedSkillProfile) {
                                    field.setStableIdSpecialCaseMarker(
                                        Arrays.asList(resource.getName(), userObject));
								} else {
									field.setStableIdSpecialCaseMarker(Arrays.asList(resource, userObject));
								}
							}
						} else {
							field.initializeField(null);
							field.setImmutable(true);
							field.set(NOT_ASSIGNED, Boolean.TRUE);
							field.setTooltip(getResString("disabled.notAssigned"));
						}
						formFields.put(columnName, field);
					}
				}
				break;
			case MONTH:
                // A row whose element list is empty gets no cells at MONTH level.
                if (!projList.getProjects().isEmpty()) {
                    for (Object columnObject : columnObjects) {
                        String name = getColumnName(columnObject);
                        String label = MetaResourceProvider.INSTANCE.getLabel(userObject) + ", "
                                + this.monthFormat.format(columnObject);
						ComplexField field =
                            fieldHelper.createComplexField(name, null, label, null);
						
                        // In RESOURCE mode a selected person sum row is read-only, because its
                        // values also contain the person's skill profiles.
                        if (this.state.isPersonSumRow && this.state.mode == Mode.RESOURCE) {
							field.setImmutable(true);
							if (isInEditMode()) {
								field.setTooltip(getResString("disabled.sumRowNotEditable"));
							}
						}

                        // Hours per month are capped at 24 hours times the days of that month, see
                        // createMaximumMonthHoursRangeConstraint.
                        if (this.state.unit == Unit.HOUR && columnObject instanceof Date) {
                            DoubleRangeConstraint theConstraint =
                                this.createMaximumMonthHoursRangeConstraint((Date) columnObject);
							field.addConstraint(theConstraint);
						}

						if (isMember(resource, projList)) {
							field.setFormatAndParser(this.numberFormat);
                            Double value = this.computeMonth(projList, resource, (Date) columnObject,
                                    absolute, resourceContractMapping.get(resource),
                                    usedSkillProfilesToContractMapping, allSkillProfilesForResource,
									usedSkillProfileToPSPEltMap, dbResult);
							field.initializeField(value);

							// A null value means the month lies outside every relevant element, so
							// the cell is locked and marked out of range.
							if (value == null) {
								field.setImmutable(true);
								field.set(OUT_OF_RANGE, Boolean.TRUE);
								field.setTooltip(getResString("disabled.outOfRange"));
							}

                            Date theMonth = (Date) columnObject;

                            if (needsCheckForOverplanning(aNode)) {
                                if (resource != null) {
                                    this.checkOverplanningMonth(resource, theMonth, field,
                                            resourceContractMapping.get(resource), dbResult);
								}
							}
							if (userObject instanceof UsedSkillProfile) {
                                field.setStableIdSpecialCaseMarker(
                                    Arrays.asList(columnObject, ((UsedSkillProfile) userObject).getName()));
							} else {
								field.setStableIdSpecialCaseMarker(Arrays.asList(columnObject, userObject));
							}
						} else {
							field.initializeField(null);
							field.setImmutable(true);
							field.set(NOT_ASSIGNED, Boolean.TRUE);
							field.setTooltip(getResString("disabled.notAssigned"));
						}
						formFields.put(name, field);
					}
				}
				break;
			case DAY:
                // Same structure as the MONTH case with day columns; a row with an empty element
                // list gets no cells.
                if (!projList.getProjects().isEmpty()) {
                    for (Object columnObject : columnObjects) {
                        String name = getColumnName(columnObject);
                        String label = MetaResourceProvider.INSTANCE.getLabel(userObject) + ", "
                                + this.dayFormat.format(columnObject);
						ComplexField field =
                            fieldHelper.createComplexField(name, null, label, null);

                        if (this.state.isPersonSumRow && this.state.mode == Mode.RESOURCE) {
							field.setImmutable(true);
							if (isInEditMode()) {
								field.setTooltip(getResString("disabled.sumRowNotEditable"));
							}
						}

                        if (this.state.unit == Unit.HOUR) {
							// A single day can hold at most 24 planned hours.
							field.addConstraint(new DoubleRangeConstraint(0, 24));
						}

						if (isMember(resource, projList)) {
							field.setFormatAndParser(this.numberFormat);
                            Double value = this.computeDay(projList, resource, (Date) columnObject,
                                    absolute, resourceContractMapping.get(resource),
                                    usedSkillProfilesToContractMapping, allSkillProfilesForResource,
									usedSkillProfileToPSPEltMap, dbResult);
                            field.initializeField(value);
                            // At DAY level overplanning is checked here only in ELEMENT mode.
                            if (this.state.mode == Mode.ELEMENT &&
                                    this.needsCheckForOverplanning(aNode) && resource != null) {
								Date theDay = (Date) columnObject;
                                this.checkOverplanningDay(resource, theDay, field,
                                        resourceContractMapping.get(resource), usedSkillProfilesToContractMapping,
                                        dbResult);
							}
                            if (value == null) {
								field.setImmutable(true);
								field.set(OUT_OF_RANGE, Boolean.TRUE);
								field.setTooltip(getResString("disabled.outOfRange"));
							}

							if (userObject instanceof UsedSkillProfile) {
                                field.setStableIdSpecialCaseMarker(
                                    Arrays.asList(columnObject, ((UsedSkillProfile) userObject).getName()));
							} else {
								field.setStableIdSpecialCaseMarker(Arrays.asList(columnObject, userObject));
							}
						} else {
							field.initializeField(null);
							field.setImmutable(true);
							field.set(NOT_ASSIGNED, Boolean.TRUE);
							field.setTooltip(getResString("disabled.notAssigned"));
						}
						formFields.put(name, field);
					}
                }

				break;
			default:
				break;
		}
		
		return formFields;
	}

    /**
     * Groups all contracts of type "WorkContract" by employee for the given resources in one pass;
     * every resource without a contract is then mapped to an empty list, so containsKey is true
     * for all of them.
     */
    private void createResourceContractMapping(Set<Object> persons) {
        List<WorkContract> allContracts =
            WorkContractFactory.getInstance().getAllContracts("WorkContract");
        for (WorkContract contract : allContracts) {
            PersonContact employee = contract.getEmployee();
            if (persons.contains(employee)) {
                if (this.resourceContractMapping.containsKey(employee)) {
                    List contracts = this.resourceContractMapping.get(employee);
					contracts.add(contract);
				} else {
					List contracts = new ArrayList<>();
					contracts.add(contract);
                    this.resourceContractMapping.put((Resource) employee, contracts);
				}
			}
		}
        for (Object columnObject : persons) {
            if (columnObject instanceof Resource && !this.resourceContractMapping.containsKey(columnObject)) {
                // An empty list leads computeTotal to its variant without contracts, as
                // CollectionUtil.isEmptyOrNull treats it like null.
                this.resourceContractMapping.put((Resource) columnObject, Collections.EMPTY_LIST);
			}
		}
	}

    /**
     * In ELEMENT mode only a node without parent or a row directly under the "sum_node" root is
     * checked, so profile and person rows inside a person sum row are not; without a sum row no
     * ELEMENT row is checked. In RESOURCE mode every row is.
     */
    private boolean needsCheckForOverplanning(DefaultMutableTLTreeNode aNode) {
        if (this.state.mode == Mode.ELEMENT) {
            DefaultMutableTLTreeNode parent = (DefaultMutableTLTreeNode) aNode.getParent();
            if (parent != null) {
				return parent.getBusinessObject() == "sum_node";
            } else {
				return true;
			}
		} else {
			return true;
		}
	}

	/**
	 * getActualMaximum gives the number of days of that month, e.g. 28 in a non-leap February
	 * gives a range of 0 to 672 hours.
	 */
	private DoubleRangeConstraint createMaximumMonthHoursRangeConstraint(Date aDate) {
		Calendar theCalendar = CalendarUtil.createCalendar(aDate);
		int numberOfDays = theCalendar.getActualMaximum(Calendar.DATE);
        DoubleRangeConstraint theConstraint = new DoubleRangeConstraint(0, numberOfDays * 24);
		return theConstraint;
	}
	
    /**
     * Only a positive numeric cell is checked; the resource's day workload including its skill
     * profiles must exceed 100 percent to flag the cell.
     */
    private void checkOverplanningDay(Resource resource, Date theDay, ComplexField field, List contracts,
            Map<UsedSkillProfile, List> usedSkillToContractsMap, StorageResult dbResult) {
		Object fieldValue = field.getValue();
		if (fieldValue instanceof Number && ((Number) fieldValue).doubleValue() > 0) {
            Double dayWorkloadSum =
                computeProjectDayWorkloadSum(resource, theDay, contracts, usedSkillToContractsMap, dbResult);
			if (dayWorkloadSum > 100) {
				if (showOverplanningTooltips) {
                    List<StructuredElement> plannedElements = this.getPlannedElementsFor(resource, theDay, dbResult);
                    this.createOverplannedDayTooltip(field, dayWorkloadSum, plannedElements);
				}
				field.set(PROPERTY_OVERPLANNED, true);
			}
		}
	}

	/**
	 * Turns the preloaded element IDs for that resource and day into wrappers; the tooltip
	 * builders skip null entries.
	 */
	private List<StructuredElement> getPlannedElementsFor(Resource resource, Date theDay, StorageResult dbResult) {
		List<TLID> plannedElementIDs = dbResult.getPlannedPSPElementsFor(resource, theDay);
		List<StructuredElement> plannedElements = new ArrayList<>(plannedElementIDs.size());
        for (TLID element : plannedElementIDs) {
            StructuredElement theElement =
                (StructuredElement) WrapperFactory.getWrapper(element, "StructuredElement");
			plannedElements.add(theElement);
		}
		return plannedElements;
	}

    /**
     * Starts with the localized message filled with the percentage and lists each planned
     * element's name on its own line, encoded for markup.
     */
    private void createOverplannedDayTooltip(ComplexField field, double dayWorkloadSum,
            List<StructuredElement> plannedElements) {
		StringBuilder tooltipBuilder =
			new StringBuilder(Resources.getInstance().getMessage(getResPrefix().key("overplannedDay"),
				new Object[] { Double.valueOf(dayWorkloadSum) }));

		for (StructuredElement element : plannedElements) {
			if (element != null) {
				tooltipBuilder.append("<br/>" + encodeText(element.getName()));
			}
		}
		field.setTooltip(tooltipBuilder.toString());
	}

	/** Encodes plain text for use within tooltip markup. */
	private static String encodeText(String text) {
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
			.replace("\"", "&quot;").replace("'", "&#39;");
	}

    /**
     * Checks the whole calendar month of the column: the cell is flagged when the most loaded day
     * of the month exceeds 100 percent.
     */
    private void checkOverplanningMonth(Resource resource, Date theMonth, ComplexField field, List contracts,
            StorageResult dbResult) {
		Object fieldValue = field.getValue();
		if (fieldValue instanceof Number && ((Number) fieldValue).doubleValue() > 0) {
			Date startDay = DateUtil.adjustDateToMonthBegin(theMonth);
			Date endDay = DateUtil.adjustDateToMonthEnd(theMonth);

            TupleFactory.Pair<Boolean, Map<Date, Double>> result =
                computeProjectWorkloadMaximumForRange(resource, startDay, endDay, contracts, dbResult);

			Boolean overplanned = (Boolean) result.getFirst();
			if (overplanned) {
				if (showOverplanningTooltips) {
                    this.createOverplannedMonthTooltip(field, resource, (Map<Date, Double>) result.getSecond(),
                            contracts, dbResult);
				}
				field.set(PROPERTY_OVERPLANNED, true);
			}
		}
	}

    /**
     * With more than five days in the map the days are summarised by IntervalTooltipProvider;
     * otherwise each day above 100 percent gets a line with percent, hours and the planned element
     * names sorted by label.
     */
    private void createOverplannedMonthTooltip(ComplexField field, Resource resource,
            Map<Date, Double> daySumMapping, List contracts, StorageResult dbResult) {
		StringBuilder tooltipBuilder =
			new StringBuilder(Resources.getInstance().getString(getResPrefix().key("overplannedMonth")));

		List<Date> days = new ArrayList<>(daySumMapping.keySet());
		Collections.sort(days);

		if (days.size() > 5) {
			IntervalTooltipProvider tooltipProvider = new IntervalTooltipProvider();
			tooltipProvider.createTooltip(days, tooltipBuilder);
		} else {
			Comparator order = LabelComparator.newCachingInstance(MetaLabelProvider.INSTANCE);

            for (Date theDay : days) {
				Double daySum = daySumMapping.get(theDay);
				// Converts the day's hours to percent with that day's contract hours, falling back
				// to 8 hours when none are found.
				double daySumPercent = convertHoursToPercent(resource, theDay, contracts, daySum);
				if (daySumPercent > 100) {
					String dayString = HTMLFormatter.getInstance().formatShortDate(theDay);
					tooltipBuilder
						.append(dayString + ":   " + this.numberFormat.format(daySumPercent) + " % / ");
					tooltipBuilder.append(this.numberFormat.format(daySum) + "h (");

                    List<StructuredElement> plannedElements = this.getPlannedElementsFor(resource, theDay, dbResult);
					Collections.sort(plannedElements, order);
					int counter = 0;
					for (StructuredElement element : plannedElements) {
						counter++;
						if (element != null) {
							tooltipBuilder.append(encodeText(element.getName()));
							if (counter != plannedElements.size()) {
								tooltipBuilder.append(", ");
							}
						}
					}
					tooltipBuilder.append(")<br />");
				}
			}
		}
		field.setTooltip(tooltipBuilder.toString());
	}
	
	/**
	 * Gets the contracts for the resource. If the resource is a {@link UsedSkillProfile} assigned
	 * to a {@link PersonContact}, the contracts of that person are returned.
	 */
	private List getContractsForResource(Object resource) {
		List contracts = new ArrayList<>();
		// Persons are queried from WorkContractWrapper; skill profiles use their person's cached
		// contracts if present; any other object, including the "sum_node" marker, yields an empty
		// list.
		if (resource instanceof PersonContact) {
			contracts = WorkContractWrapper.getAllContracts((PersonContact) resource);
		} else if (resource instanceof UsedSkillProfile) {
			PersonContact personContact = ((UsedSkillProfile) resource).getPersonContact();
			if (personContact != null) {
                if (this.resourceContractMapping.containsKey(personContact)) {
                    contracts = this.resourceContractMapping.get(personContact);
				} else {
					contracts = WorkContractWrapper.getAllContracts(personContact);
				}
			}
		}
		return contracts;
	}

    /**
     * Like checkOverplanningMonth, but over the whole selected range of the filter state.
     */
    private void checkOverplanningRuntime(Resource resource, ComplexField field, List contracts,
            StorageResult dbResult) {
		Object fieldValue = field.getValue();
		if (fieldValue instanceof Number && ((Number) fieldValue).doubleValue() > 0) {

            Date startDate = this.state.getSelectedRange()[0];
            Date endDate = this.state.getSelectedRange()[1];

            TupleFactory.Pair<Boolean, Map<Date, Double>> result =
                computeProjectWorkloadMaximumForRange(resource, startDate, endDate, contracts, dbResult);
			Boolean overplanned = (Boolean) result.getFirst();
			if (overplanned) {
				if (showOverplanningTooltips) {
                    this.createOverplannedRuntimeTooltip(field, resource, (Map<Date, Double>) result.getSecond(),
                            contracts);
				}
				field.set(PROPERTY_OVERPLANNED, true);
			}
		}
	}

    /**
     * Lists each month that has at least one day above 100 percent, sorted, as "<month> <year>";
     * after 30 months the rest is shown as "...", e.g. 35 bad months give 30 lines and "...".
     */
    private void createOverplannedRuntimeTooltip(ComplexField field, Resource resource,
            Map<Date, Double> daySumMapping, List contracts) {
		StringBuilder tooltipBuilder =
			new StringBuilder(Resources.getInstance().getString(getResPrefix().key("overplannedDuration")));

		Set<Date> badMonths = new HashSet<>();
		int numberOfMonthsShown = 0;

        for (Date theDay : daySumMapping.keySet()) {
			Date monthBegin = DateUtil.adjustDateToMonthBegin(theDay);
			// Once a month is known to be overplanned, its remaining days need no conversion.
			if (!badMonths.contains(monthBegin)) {
				Double daySum = daySumMapping.get(theDay);
				double daySumPercent = convertHoursToPercent(resource, theDay, contracts, daySum);
				if (daySumPercent > 100) {
					badMonths.add(monthBegin);
				}
			}
		}

		List<Date> overplannedMonths = new ArrayList<>(badMonths);
		Collections.sort(overplannedMonths);

		for (Date date : overplannedMonths) {
			if (numberOfMonthsShown < 30) {
				String formattedMonth = this.monthFormat.format(date);
				String formattedYear = this.yearFormat.format(date);
                tooltipBuilder.append(formattedMonth + " " + formattedYear + "<br/>");
				numberOfMonthsShown++;
			}
		}
		if (overplannedMonths.size() > numberOfMonthsShown) {
			tooltipBuilder.append("...");
		}
		field.setTooltip(tooltipBuilder.toString());
	}
	
    /**
     * Computes whether the resource is overplanned within the given range.
     * 
     * @return Whether the maximum day workload exceeds 100 percent, and a map with the sum for all
     *         days in this range.
     */
    private TupleFactory.Pair<Boolean, Map<Date, Double>> computeProjectWorkloadMaximumForRange(Resource resource,
            Date startDay, Date endDay, List contracts, StorageResult dbResult) {
        // A skill profile assigned to a person is evaluated as that person, because the stored day
        // values belong to the person.
        if (resource instanceof UsedSkillProfile) {
            PersonContact assignedPerson = ((UsedSkillProfile) resource).getPersonContact();
            if (assignedPerson != null) {
                if (assignedPerson instanceof Resource) {
                    resource = (Resource) assignedPerson;
                }
            }
        }
        Map<Date, Double> daySumMapping = dbResult.getValuesForRange(resource, startDay, endDay);
        Date theDay = startDay; // Only if none was found, return the range start as the day
        double maximumWorkload = 0.0;

        // Finds the day with the most planned hours, then converts only that maximum to percent;
        // e.g. 10 hours on a day with an 8-hour contract gives 125 percent, which is overplanned.
        for (Date day : daySumMapping.keySet()) {
            double daySum = daySumMapping.get(day);
            if (daySum > maximumWorkload) {
                maximumWorkload = daySum;
                theDay = day;
            }
        }

        maximumWorkload = convertHoursToPercent(resource, theDay, contracts, maximumWorkload);
        boolean overplanned = maximumWorkload > 100.0;
        return new TupleFactory.Pair<>(overplanned, daySumMapping);
    }

    /**
     * Computes the workload in percent of the resource on the given day, including the workload of
     * the skill profiles of a person.
     * 
     * @param usedSkillToContractsMap
     *            Mapping from UsedSkillProfile to WorkContracts.
     */
    private Double computeProjectDayWorkloadSum(Resource resource, Date theDay, List contracts,
            Map<UsedSkillProfile, List> usedSkillToContractsMap, StorageResult dbResult) {
        // Returns 0 for a null resource; a skill profile is replaced by its person, and a person's
        // percent from the StorageResult is increased by the percent of each of the person's skill
        // profiles.
        double theResult = 0.0;
        if (resource != null) {
            ResourceStorage resourceStorage = ResourceStorage.getInstance();
            if (resource instanceof UsedSkillProfile) {
                PersonContact assignedPerson = ((UsedSkillProfile) resource).getPersonContact();
                if (assignedPerson != null) {
                    if (assignedPerson instanceof Resource) {
                        resource = (Resource) assignedPerson;
                    }
                }
            }
            theResult = dbResult.getSumForDayInPercent(resource, theDay);
            if (resource instanceof PersonContact) {
                theResult = addUsedSkillsWorkload((PersonContact) resource, theDay, theResult, resourceStorage,
                        usedSkillToContractsMap, dbResult);
            }
        }
        return theResult;
    }

	private double addUsedSkillsWorkload(PersonContact person, Date theDay, double theResult,
			ResourceStorage resourceStorage, Map<UsedSkillProfile, List> usedSkillToContractsMap,
			StorageResult dbResult) {
		// The day key must be formatted with the storage's day range format, otherwise the storage
		// vector finds nothing.
		DateFormat format = dayRangeFormat();
        for (Iterator<KnowledgeObject> skillProfileIterator =
            POSUtil.getAllSkillProfilesForContact(person).iterator(); skillProfileIterator.hasNext();) {
            KnowledgeObject object = skillProfileIterator.next();
            UsedSkillProfile skillProfileForContact =
                (UsedSkillProfile) WrapperFactory.getWrapper(object);

            // The vector is profile, all elements, day and "p", so the sum covers the profile's
            // planned hours on every element for that day.
            Object[] profileVector = { KBUtils.getWrappedObjectName(skillProfileForContact),
                DimensionalStorage.ALL, format.format(theDay), "p" };
            double profileResult = resourceStorage.sum(profileVector);
            // With a profile-to-contract map the profile's listed contracts are used; otherwise
            // the contract hours are looked up without a list.
            if (usedSkillToContractsMap != null && !usedSkillToContractsMap.isEmpty()) {
                profileResult = convertHoursToPercent(skillProfileForContact, theDay,
                        usedSkillToContractsMap.get(skillProfileForContact), profileResult);
            } else {
                profileResult = convertHoursToPercent(skillProfileForContact, theDay, profileResult);
            }
            theResult += profileResult;
        }
		return theResult;
	}

    /**
     * Divides planned hours by the resource's working hours for that single day and scales to
     * percent; zero working hours, such as a weekend, count as 8, e.g. 6 planned hours on an
     * 8-hour day give 75 and 4 hours on a weekend give 50.
     */
    static double convertHoursToPercent(Resource resource, Date theDay, double theResult) {
		DayRange range = new DayRange(TLContext.getLocale(),
			DateUtil.adjustToDayBegin(theDay),
			DateUtil.adjustToDayEnd(theDay));
		double hour = WorkContractHelper.getHoursForResource(resource, range)[0];
		if (hour == 0) {
			hour = 8;
		}
        theResult = (theResult / hour) * 100;
        return theResult;
	}

	/**
	 * Same conversion, but working hours are taken from the given contracts.
	 */
	private double convertHoursToPercent(Resource resource, Date theDay, List contracts,
			double theResult) {
		DayRange range = new DayRange(TLContext.getLocale(),
			DateUtil.adjustToDayBegin(theDay),
			DateUtil.adjustToDayEnd(theDay));
		double hour = WorkContractHelper.getHoursForResource(resource, range, contracts)[0];
		if (hour == 0) {
			hour = 8;
		}
		theResult = (theResult / hour) * 100;
		return theResult;
	}

	/** Checks if the <code>resource</code> is a member of <code>pspList</code>. */
    private boolean isMember(Resource resource, ResourceModel pspList) {
        // In ELEMENT mode with an element list, any element listing the resource among all its
        // resources makes it a member; otherwise only the first element's directly assigned
        // resources count, so the model needs at least one element here.
        if (!(pspList instanceof SinglePSPElement) && this.state.mode == Mode.ELEMENT) {
            for (AbstractProjectElement pspElement : pspList.getProjects()) {
                List<Resource> allResources = ResourceResolver.getInstance().getAllResources(pspElement);
				if (allResources.contains(resource)) {
					return true;
				}
			}
			return false;
        } else {
            List<Resource> resourcesFor =
                ResourceResolver.getInstance().getResourcesFor(
                        (AttributedStructuredElementWrapper) pspList.getProjects().get(0));
			return resourcesFor.contains(resource);
		}
	}
	
	/** Computes the Hours for a resource for a given day for a project. */
    private Double computeDay(AbstractProjectElement element, Resource resource, Date day, boolean absolute,
			List contracts) {
        // A missing element or resource counts as 0, while a day outside the element's dates gives
        // null, which callers treat as out of range.
        if (element == null || resource == null) {
            return 0.0;
        }
        if (DateUtil.compareDatesByDay(day, element.getStartDate()) < 0 ||
            DateUtil.compareDatesByDay(day, element.getEndDate()) > 0) {
            return null;
        }
        Object[] vector = new Object[] { KBUtils.getWrappedObjectName(resource),
			KBUtils.getWrappedObjectName(element), dayRangeFormat().format(day),
            "p" };
        double value;
        try {
            // Reads the exact stored hours for resource, element, day and "p"; a storage failure
            // is rethrown with all inputs in the message.
            value = ResourceStorage.getInstance().getValue(vector);
        } catch (DimensionalException e) {
            throw new IllegalArgumentException(
                "Cannot compute day value: element: " + element + " resource: " + resource
                            + " date: " + day + " absolute: " + absolute,
                    e);
		}
		// Percent uses the given contracts for that day.
		if (!absolute) {
			value = convertHoursToPercent(resource, day, contracts, value);
		}
		
		return value;
	}

	/** Computes the Hours for a resource for a given day for a psp-element list. */
    private Double computeDay(ResourceModel pspList, Resource resource, Date day, boolean absolute,
            List contracts, Map<UsedSkillProfile, List> usedSkillProfilesToContractMapping,
            Set<UsedSkillProfile> allSkillProfilesForResource,
            Map<UsedSkillProfile, Object> usedSkillProfileToPSPEltMap, StorageResult dbResult) {
        // Collects the elements whose date range contains the day: in ELEMENT mode with an element
        // list each element plus its direct children where the resource is among the element's
        // persons, otherwise each element alone.
        List<AbstractProjectElement> relevantPSPElements = new ArrayList<>();
        for (AbstractProjectElement elt : pspList.getProjects()) {
            if (!(pspList instanceof SinglePSPElement)
                    && this.state.mode == Mode.ELEMENT) {
                collectStructureDay(elt, resource, day, relevantPSPElements);
            } else {
                collectDay(elt, resource, day, relevantPSPElements);
            }
        }

		// No relevant element means the day is out of range for this row, so null is returned.
		if (relevantPSPElements.isEmpty()) {
            return null;
        }
        double sum;
        try {
            sum = dbResult.getDayValue(day, relevantPSPElements, resource);
        } catch (DimensionalException e) {
            StringBuilder problem = new StringBuilder();
            problem.append("Cannot compute day value:");
            problem.append(" elements: ");
            problem.append(relevantPSPElements);
			problem.append(" resource: ");
			problem.append(resource);
			problem.append(" date: ");
            problem.append(day);

            throw new IllegalArgumentException(problem.toString(), e);
		}
		
        // This percent conversion uses the resource's working hours without a contract list.
        if (!absolute) {
            sum = convertHoursToPercent(resource, day, sum);
        }

        Object currentModel = this.getModel();
		// A person's own value is increased by the values of the person's skill profiles: for all
		// of them in ELEMENT mode of an org unit model, and only for the row's element in person
		// sum rows of RESOURCE mode.
		if (resource instanceof PersonContact) {
			if (currentModel instanceof POSOrgUnit) {
                if (this.state.mode == Mode.ELEMENT) {
                    sum =
                        addUsedSkillValues(resource, day, absolute, sum, null,
						usedSkillProfilesToContractMapping, allSkillProfilesForResource,
						usedSkillProfileToPSPEltMap);
                } else if (this.state.isPersonSumRow && pspList instanceof SinglePSPElement) {
                    sum =
                        addUsedSkillValues(resource, day, absolute, sum,
							((SinglePSPElement) pspList).getFirst(),
							usedSkillProfilesToContractMapping, allSkillProfilesForResource,
							usedSkillProfileToPSPEltMap);
				}
            } else if (this.state.mode != Mode.ELEMENT &&
                    this.state.isPersonSumRow && pspList instanceof SinglePSPElement) {
				sum =
                    addUsedSkillValues(resource, day, absolute, sum,
						((SinglePSPElement) pspList).getFirst(),
						usedSkillProfilesToContractMapping, allSkillProfilesForResource,
						usedSkillProfileToPSPEltMap);
			}
		}
		
		return sum;
	}

	/**
	 * Collect the {@link AbstractProjectElement} in result, that are involved in the planning of
	 * the resource.
	 */
    private void collectDay(AbstractProjectElement element, Resource resource, Date day,
            Collection<? super AbstractProjectElement> result) {
        // Adds the element only when resource and element exist and the day lies within the
        // element's start and end day inclusive.
        if (element == null || resource == null) {
			return;
		}
        if (DateUtil.compareDatesByDay(day, element.getStartDate()) < 0
			|| DateUtil.compareDatesByDay(day, element.getEndDate()) > 0) {
			return;
		}
		
		result.add(element);
	}

	/**
	 * Collects the element and its direct child elements that are involved in the planning of the
	 * resource on the given day.
	 */
    private void collectStructureDay(AbstractProjectElement elt, Resource resource, Date day,
            Collection<? super AbstractProjectElement> result) {
        // Only the element itself and its direct children are considered, unlike
        // collectStructureMonth which descends through the whole subtree.
        List<Resource> resources = ResourceResolver.getInstance().getAllPersons(elt);
        if (!resources.contains(resource)) {
			return;
		}

        collectDay(elt, resource, day, result);
        for (StructuredElement element : elt.getChildren()) {
            if (element instanceof AbstractProjectElement) {
                collectDay((AbstractProjectElement) element, resource, day, result);
            }
        }
	}
	
	/** Computes the Hours for a resource for a given month. Returns null if out of range. */
    protected Double computeMonth(AbstractProjectElement element, Resource resource, Date month,
			boolean absolute, List contracts) {
		// Returns 0 for missing inputs and null when the month does not overlap the element's
		// dates.
		if (element == null || resource == null) {
			return 0.0;
		}
		
		Date start = DateUtil.adjustDateToMonthBegin(month);
		Date end   = DateUtil.adjustDateToMonthEnd(month);
		
		if (start.after(element.getEndDate()) || end.before(element.getStartDate())) {
			// Value is out of range
			return null;
		}

		ResourceMonthStorage storage =
			new ResourceMonthStorage(ResourceStorage.getInstance());
		double result;
		if (absolute) {
            result =
                storage.getMonthSum(KBUtils.getWrappedObjectName(resource),
                    KBUtils.getWrappedObjectName(element), start, end, "p")[0];
		} else {
			// For percent, the range is clamped to the element's dates so a partial month is
			// measured against the working hours of the days actually covered.
			if (start.before(element.getStartDate())) start = element.getStartDate();
			if (end.after(element.getEndDate())) end = element.getEndDate();
			
            result =
                storage.getMonthPercent(resource, element, start, end,
                    "p", contracts)[0] * 100;
		}
		
		return result;
	}

    private Double computeMonth(ResourceModel pspList, Resource resource, Date month, boolean absolute,
            List contracts, Map<UsedSkillProfile, List> usedSkillProfilesToContractMapping,
            Set<UsedSkillProfile> allSkillProfilesForResource,
            Map<UsedSkillProfile, Object> usedSkillProfileToPSPEltMap, StorageResult dbResult) {
		// Covers the whole calendar month of the column date.
		Date start = DateUtil.adjustDateToMonthBegin(month);
		Date end = DateUtil.adjustDateToMonthEnd(month);
		
		ArrayList<AbstractProjectElement> relevantProjects = new ArrayList<>();
		Object currentModel = this.getModel();
        for (AbstractProjectElement elt : pspList.getProjects()) {
            // With an org unit model in ELEMENT mode each element's subtree is searched where the
            // resource is assigned; otherwise each element that overlaps the month is taken.
            if (currentModel instanceof POSOrgUnit &&
                    this.state.mode == Mode.ELEMENT) {
				collectStructureMonth(elt, resource, start, end, relevantProjects);
			} else {
				collectMonth(elt, resource, start, end, relevantProjects);
			}
		}
		
		if (relevantProjects.isEmpty()) {
			return null;
		}
		
		double sum = dbResult.getMonthSum(relevantProjects, resource, start, end);
        if (!absolute) {
            // Percent is hours divided by the resource's working hours for the month; a zero sum
            // skips the division, so no 0/0 occurs, e.g. 80 planned hours of 160 working hours
            // give 50.
            double[] hours = WorkContractHelper.getMonthHoursForResource(resource, start, end);
            if (sum != 0) {
                sum = sum / hours[0];
            }
            sum = sum * 100;
        }

        // Skill-profile values are added under the same conditions as in the day computation.
        if (resource instanceof PersonContact) {
            if (currentModel instanceof POSOrgUnit) {
                if (this.state.mode == Mode.ELEMENT) {
                    sum =
                        addUsedSkillValues(resource, month, absolute, sum, null,
						usedSkillProfilesToContractMapping, allSkillProfilesForResource,
						usedSkillProfileToPSPEltMap);
                } else if (this.state.isPersonSumRow && pspList instanceof SinglePSPElement) {
                    sum =
                        addUsedSkillValues(resource, month, absolute, sum,
							((SinglePSPElement) pspList).getFirst(),
							usedSkillProfilesToContractMapping, allSkillProfilesForResource,
							usedSkillProfileToPSPEltMap);
				}
            } else if (this.state.mode != Mode.ELEMENT &&
                    this.state.isPersonSumRow && pspList instanceof SinglePSPElement) {
				sum =
                    addUsedSkillValues(resource, month, absolute, sum,
						((SinglePSPElement) pspList).getFirst(),
						usedSkillProfilesToContractMapping, allSkillProfilesForResource,
						usedSkillProfileToPSPEltMap);
			}
		}
		
		return sum;
	}

    /**
     * Adds the value of each skill profile assigned to a project element, limited to the given
     * element when one is given; a null date adds the profile's total over its element, a date
     * adds its month or day value at the current level.
     */
    private Double addUsedSkillValues(Resource resource, Date aDate, boolean absolute, Double value,
            AbstractProjectElement pspElt, Map<UsedSkillProfile, List> usedSkillProfilesToContractMapping,
            Set<UsedSkillProfile> allSkillProfilesForResource,
            Map<UsedSkillProfile, Object> usedSkillProfileToPSPEltMap) {
		for (UsedSkillProfile skillProfileForResource : allSkillProfilesForResource) {
			List contracts;
			if (usedSkillProfilesToContractMapping != null) {
				contracts = usedSkillProfilesToContractMapping.get(skillProfileForResource);
			} else {
				contracts = getContractsForResource(skillProfileForResource);
			}
			Object pspElementForSkillProfile =
                usedSkillProfileToPSPEltMap.get(skillProfileForResource);
			if (pspElementForSkillProfile instanceof AbstractProjectElement &&
                    (pspElt == null || pspElementForSkillProfile == pspElt)) {
				Double virtualSkillValue = 0.0;
				if (aDate != null) {
					if (this.state.level == Level.MONTH) {
						virtualSkillValue = this.computeMonth(
							(AbstractProjectElement) pspElementForSkillProfile,
							skillProfileForResource, aDate, absolute, contracts);
                    } else if (this.state.level == Level.DAY) {
						virtualSkillValue = this.computeDay(
							(AbstractProjectElement) pspElementForSkillProfile,
							skillProfileForResource, aDate, absolute, contracts);
					}
				} else {
					virtualSkillValue = this.computeTotal(
						(AbstractProjectElement) pspElementForSkillProfile,
						skillProfileForResource, absolute);
                }

				// Profile values outside their element's range are null and skipped.
				if (virtualSkillValue != null) {
					value += virtualSkillValue;
				}
			}
		}
		return value;
	}

    private void collectMonth(AbstractProjectElement element, Resource resource, Date monthBegin,
            Date monthEnd, Collection<? super AbstractProjectElement> result) {
        // Adds the element when resource and element exist and the month overlaps the element's
        // dates, so an element ending mid-month still counts.
        if (element == null || resource == null) {
			return;
		}
        if (monthBegin.after(element.getEndDate()) || monthEnd.before(element.getStartDate())) {
			return;
		}
		
		result.add(element);
	}

	private void collectStructureMonth(AbstractProjectElement elt, Resource resource, Date start, Date end,
			Collection<? super AbstractProjectElement> result) {
        // Only subtrees where the resource is among the element's persons are searched; within
        // them every overlapping element at any depth is collected.
        List<Resource> resources = ResourceResolver.getInstance().getAllPersons(elt);
        if (!resources.contains(resource)) {
			return;
		}

		collectMonth(elt, resource, start, end, result);
		for (StructuredElement element : elt.getChildren()) {
            if (element instanceof AbstractProjectElement) {
                collectStructureMonth((AbstractProjectElement) element, resource, start, end, result);
			}
		}
		
	}
	
	/** Returns the psp element to which a {@link UsedSkillProfile} is assigned. */
	public static Object getPSPElementForSkillProfile(UsedSkillProfile usedSkillProfile) {
		try {
			// Finds the elements whose "VirtualResource" attribute holds the profile; the error is
			// logged for any count other than one, and the first found element, or null when none,
			// is returned.
			TLClass theMetaElement = ProjectRoot
                .getGlobalMetaElement("projElement.All");
			TLStructuredTypePart theMetaAttribute = 
				MetaElementUtil.getLocalMetaAttribute(theMetaElement, 
                    "VirtualResource");

            Collection result = WrapperMetaAttributeUtil.getWrappersWithValue(theMetaAttribute, usedSkillProfile);
			if (result.size() != 1) {
                Logger.error("UsedSkillProfile '" + usedSkillProfile.getName()
                        + "' is assigned to more than one psp element!", ResourcePlanningComponent.class);
			}
			return CollectionUtil.getFirst(result);
		} catch (NoSuchAttributeException e) {
            // A missing attribute definition is logged and treated as no element.
            Logger.error("Attribute projElement.All.VirtualResource not found.", e,
                ResourcePlanningComponent.class);
			return null;
		}
	}
	
	/** Computes the hours or percent for a resource without contracts. */
    public static Double computeTotal(AbstractProjectElement element, Resource resource, boolean absolute) {
		// Without contracts the storage uses its default working hours for the percent.
		return computeTotal(element, resource, absolute, null);
	}
	
    /**
     * Computes the hours or percent for a resource over the whole time range.
     */
    public static Double computeTotal(AbstractProjectElement element, Resource resource, boolean absolute,
            List contracts) {
        // Missing inputs count as 0.
        if (element == null || resource == null) {
            return 0.0;
        }

        ResourceGlobalStorage storage =
            new ResourceGlobalStorage(ResourceStorage.getInstance(), element,
                    "p");
        double[] result;
        // An empty contract list takes the same path as null.
        if (!CollectionUtil.isEmptyOrNull(contracts)) {
            result = storage.getGlobalUsage(element, resource, contracts);
        } else {
            result = storage.getGlobalUsage(element, resource);
        }

        // result[0] is hours and result[1] a fraction, so a fraction of 0.25 becomes 25 percent;
        // no storage result counts as 0.
        return result == null ? 0.0 : absolute ? result[0] : result[1] * 100;
	}

    /** Computes the hours or percent number for a resource over the whole time range. */
    protected Double computeTotal(ResourceModel pspList, Object resourceObject, boolean absolute,
            Map<UsedSkillProfile, List> usedSkillProfilesToContractMapping,
            Set<UsedSkillProfile> allSkillProfilesForResource,
            Map<UsedSkillProfile, Object> usedSkillProfileToPSPEltMap) {
        // Sums the resource's total over every element of the list that lists it among all its
        // resources, using its cached contracts where present; a PersonSum column is evaluated for
        // its person.
        double sum = 0.0;
        Resource resource;
        if (resourceObject instanceof PersonSum) {
            resource = (Resource) ((PersonSum) resourceObject).getPersonContact();
        } else {
            resource = (Resource) resourceObject;
        }

        for (AbstractProjectElement elt : pspList.getProjects()) {
            if (!ResourceResolver.getInstance().getAllResources(elt).contains(resource)) {
                continue;
            }

            if (this.resourceContractMapping.containsKey(resource)) {
                sum += computeTotal(elt, resource, absolute, this.resourceContractMapping.get(resource));
            } else {
                sum += computeTotal(elt, resource, absolute);
            }
        }

        Object currentModel = this.getModel();
        if (resource instanceof PersonContact) {
            // Skill-profile totals are added for persons of an org unit model and for PersonSum
            // columns, over all elements in ELEMENT mode or only the single element in RESOURCE
            // mode.
            if (currentModel instanceof POSOrgUnit || resourceObject instanceof PersonSum) {
                if (this.state.mode == Mode.ELEMENT) {
                    sum =
                        addUsedSkillValues(resource, null, absolute, sum, null,
						usedSkillProfilesToContractMapping, allSkillProfilesForResource,
						usedSkillProfileToPSPEltMap);
                } else if (this.state.mode == Mode.RESOURCE &&
                        pspList instanceof SinglePSPElement) {
					sum =
                        addUsedSkillValues(resource, null, absolute, sum,
							((SinglePSPElement) pspList).getFirst(),
							usedSkillProfilesToContractMapping, allSkillProfilesForResource,
							usedSkillProfileToPSPEltMap);
				}
			}
		}
		
		return sum;
	}
	
	/** Computes the plan complete value. */
	protected Double computePlanComplete() {
        // Without a state model there is nothing to show and the field stays empty.
        if (this.getStateModel() == null) return null;

        Date start = this.getStateModel().getStartDate();
        Date end = this.getStateModel().getEndDate();
		ResourceStorage storage = ResourceStorage.getInstance();
		DateFormat format = dayRangeFormat();
        // ELEMENT mode sums all resources' hours per element over the model's range; FTE divides
        // by 8, so 40 hours become 5 days.
        if (this.state.mode == Mode.ELEMENT) {
			double sum = 0.0;
            for (AbstractProjectElement elt : this.getStateModel().getProjects()) {
				TLID pspId = KBUtils.getWrappedObjectName(elt);
                Object[] from =
                    new Object[] { DimensionalStorage.ALL, pspId, format.format(start),
                        "p" };
                Object[] to =
                    new Object[] { DimensionalStorage.ALL, pspId, format.format(end),
                        "p" };
				
				double value = storage.sum(from, to);
                if (this.state.unit == Unit.FTE) {
					value = value / 8;
				}
				
				sum += value;
			}
			return sum;
        } else if (this.state.mode == Mode.RESOURCE) {
            // At DURATION level each element, children included, is summed over its own dates; FTE
            // divides by 8.
            if (this.state.level == Level.DURATION) {
				double value = 0.0;
                List<AbstractProjectElement> elements = this.getStateModel().getProjectsIncludingChildren();
				for (AbstractProjectElement element : elements) {
					TLID pspId = KBUtils.getWrappedObjectName(element);
                    Date elemStart = element.getStartDate();
                    Date elemEnd = element.getEndDate();
                    Object[] from =
                        new Object[] { null, pspId, format.format(elemStart),
                            "p" };
                    Object[] to =
                        new Object[] { null, pspId, format.format(elemEnd),
                            "p" };
					
					value += storage.sum(from, to);
				}
				
                if (this.state.unit == Unit.FTE) {
					value = value / 8;
				}

				return value;
            } else {
				double value = 0.0;
                // Without a selected resource there is no value.
                if (this.state.resource == null) {
					return null;
				}
                TLID resId = KBUtils.getWrappedObjectName(this.state.resource);
                List<AbstractProjectElement> elements = this.getStateModel().getProjectsIncludingChildren();
				for (AbstractProjectElement element : elements) {
					TLID pspId = KBUtils.getWrappedObjectName(element);
                    Date elemStart = element.getStartDate();
                    Date elemEnd = element.getEndDate();
					// The range is widened to cover every element, so FTE percent relates the
					// planned hours to the resource's working hours over that whole span.
					start = DateUtil.oldest(start, elemStart);
					end = DateUtil.newest(end, elemEnd);
                    Object[] from =
                        new Object[] { resId, pspId, format.format(elemStart),
                            "p" };
                    Object[] to =
                        new Object[] { resId, pspId, format.format(elemEnd),
                            "p" };
					
					value += storage.sum(from, to);
				}
				
                if (this.state.unit == Unit.FTE) {
                    double hours =
                        WorkContractHelper.getSumHoursForResource(this.state.resource, new DayRange(TLContext
                                .getLocale(), start, end));
					// Percent of working hours, e.g. 80 planned of 160 working hours gives 50.
					value = value / hours * 100;
				}
				
				return value;
			}
		}
		
		return null;
	}

	/** Sums the planned days of the EL effort lines of the given element. */
	protected double sumELEffortLines(AbstractProjectElement project) {
		// Only effort lines whose first effort type has the name "project.performance.type.el"
		// contribute their planned days; others add 0, and HOUR converts days at 8 hours per day.
		Collection<EffortLine> lines = project.getEffortLines();
		double sum = 0.0;
		for (EffortLine line : lines) {
			double value = 0.0;
			
			FastListElement performanceType = (FastListElement) CollectionUtil.getFirst(line.getEffortType());
			String performanceTypeName = performanceType == null ? null : performanceType.getName();
			
			if ("project.performance.type.el".equals(performanceTypeName)) {
				value = line.getPlanSumDays();
			}
			
            if (this.state.unit == Unit.HOUR) {
				value = value * 8;
			}
			
			sum += value;
		}
		
		return sum;
	}

	/** Computes the need complete value. */
	protected Double computeNeedComplete() {
        // ELEMENT mode and the DURATION level sum the planned days of the effort lines; the other
        // RESOURCE levels sum the selected resource's hours over the model's range.
        if (this.getStateModel() == null) return null;

        if (this.state.mode == Mode.ELEMENT) {
			double sum = 0.0;
            for (AbstractProjectElement elt : this.getStateModel().getProjects()) {
				sum += sumELEffortLines(elt);
			}
			return sum;
        } else if (this.state.mode == Mode.RESOURCE) {
            if (this.state.level == Level.DURATION) {
                List<AbstractProjectElement> elements = this.getStateModel().getProjectsIncludingChildren();
				double sum = 0.0;
				for (AbstractProjectElement element : elements) {
					sum += sumELEffortLines(element);
				}
				return sum;
            } else {
                if (this.state.resource == null) return null;

                TLID resId = KBUtils.getWrappedObjectName(this.state.resource);
                Date start = this.getStateModel().getStartDate();
                Date end = this.getStateModel().getEndDate();
				DateFormat format = dayRangeFormat();
                Object[] from =
                    new Object[] { resId, DimensionalStorage.ALL, format.format(start),
                        "p" };
                Object[] to =
                    new Object[] { resId, DimensionalStorage.ALL, format.format(end),
                        "p" };

				double value = ResourceStorage.getInstance().sum(from, to);
                // FTE converts to percent of the resource's working hours over the same range.
                if (this.state.unit == Unit.FTE) {
                    double hours =
                        WorkContractHelper.getSumHoursForResource(this.state.resource,
                            new DayRange(TLContext.getLocale(), start, end));
					value = value / hours * 100;
				}

				return value;
			}
		}
		
		return null;
	}

	/** Returns the {@link DateFormat} to format dates using the {@link ResourceStorage}. */
	private DateFormat dayRangeFormat() {
		// The day strings in storage vectors here and in the StorageResult come from this same
		// format, so both address the same day keys.
		return DayRange.getDayRangeFormat();
	}

	/** Computes the unit to display. */
	protected String computeUnit() {
        // ELEMENT mode and the DURATION level show FTE as days "d", otherwise FTE is percent "%";
        // HOUR is "h" everywhere, and any other unit gives an empty string.
        if (this.state.mode == Mode.ELEMENT) {
            return this.state.unit == Unit.FTE
				? "d"
                : (this.state.unit == Unit.HOUR
					? "h"
					: "");
		} else {
            if (this.state.level == Level.DURATION) {
                return this.state.unit == Unit.FTE
					? "d"
                    : (this.state.unit == Unit.HOUR
						? "h"
						: "");
			} else {
                return this.state.unit == Unit.FTE
					? "%"
                    : (this.state.unit == Unit.HOUR
						? "h"
						: "");
			}
		}
	}

	@Override
	public void createNodeGroup(FormTree aTree, FormGroup aNodeGroup, Object aNode) {
		// Each row group gets a constant "_self" field, a "_link" field for wrapper rows, and the
		// row's cell fields from formMembers.
		Object aUserObject = ((TLTreeNode<?>) aNode).getBusinessObject();
		if (aUserObject != null) {
            FormMember field =
                ConstantFieldProvider.INSTANCE.createField(aUserObject, IdentityAccessor.INSTANCE,
					"_self");
			aNodeGroup.addMember(field);

			// Additional "_link" field for wrapper rows.
			if (aUserObject instanceof Wrapper){
				aNodeGroup.addMember(
					ConstantFieldProvider.INSTANCE.createField(aUserObject,
						IdentityAccessor.INSTANCE, "_link"));
			}

            // Uses the same row-key rule as createFormFields, so the fields created there are
            // found here; a key with no entry in formMembers makes this call fail.
            if ("sum_node" != aUserObject &&
                    (((TLTreeNode<?>) aNode).isLeaf()
                    || this.state.mode != Mode.ELEMENT)) {
                aNodeGroup.addMembers(this.formMembers.get(aUserObject).values());
            } else {
                aNodeGroup.addMembers(this.formMembers.get(aUserObject + "SUM_ROW").values());
            }
        }
	}

	/** Creates the tree table renderer. */
	protected TreeTableRenderer createTreeTableRenderer(TableDeclaration aTableDeclaration) {
        // The complex header is used only in RESOURCE mode at DURATION level when a PERSON_SUM
        // column exists.
        boolean showComplexHeader = false;
        if (this.state.mode == Mode.RESOURCE &&
                this.state.level == Level.DURATION && containsPersonSumColumn(aTableDeclaration)) {
			showComplexHeader = true;
		}
		return new ResourcePlanningTreeTableRenderer(DefaultTreeTableImageProvider.INSTANCE,
			aTableDeclaration, showComplexHeader);
	}

	/**
	 * Recognises PERSON_SUM columns by the name prefix that getColumnName gives them.
	 */
	private boolean containsPersonSumColumn(TableDeclaration aTableDeclaration) {
		List<String> columnNames = aTableDeclaration.getColumnNames();
		for (String aColumnName : columnNames) {
			if (aColumnName.startsWith("PERSON_SUM")) {
				return true;
			}
		}
		return false;
	}
	
	/** Creates the table declaration for the tree table renderer. */
    protected TableDeclaration getTableDeclaration(List<Object> columnObjects) {
		// Builds one column declaration per resolved column: "default" is created with 0, every
		// other column with 1 and the component's control provider.
		Renderer theHeaderRenderer = getHeaderRenderer();
		ResourceProvider theNodeResourceProvider = getNodeResourceProvider();
		Accessor theNodeAccessor = getNodeAccessor();
		
		DefaultTableDeclaration tableDec =
			new DefaultTableDeclaration(getResPrefix(), MetaResourceProvider.INSTANCE);
		
		List<String> orgColumns = getColumns();
		
        for (String column : getResolvedColumns(columnObjects)) {
			DefaultColumnDeclaration columnDeclaration = null;
			if ("default".equals(column)) {  //$NON-NLS-1$
				columnDeclaration = new DefaultColumnDeclaration(0);
			} else {
				columnDeclaration = new DefaultColumnDeclaration(1);
				columnDeclaration
					.setControlProvider(getControlProvider(column));
			}
			columnDeclaration.setWidth(getColumnSize(column));
			columnDeclaration.setHeaderType(4);
			columnDeclaration.setHeaderRenderer(theHeaderRenderer);
			
			// Not align description and owner to the right
			if (!orgColumns.contains(column)) {
				String style = "text-align: right;"; //$NON-NLS-1$
                if (this.state.level == Level.DAY && isWeekend(column)) {
                    style = HTMLUtil.appendStyle(style, "background-color: lightgray;"); //$NON-NLS-1$
				}
				columnDeclaration.setStyle(style);
			}
			tableDec.addColumnDeclaration(column, columnDeclaration);
		}
		
		tableDec.setHasHeader(theHeaderRenderer != null);
		tableDec.setResourceProvider(theNodeResourceProvider);
		tableDec.setAccessor(theNodeAccessor);
		return tableDec;
	}

	/** 
	 * Returns the raw list of configured columns.
	 * 
	 * @see #getResolvedColumns(List)
	 */
	public List<String> getColumns() {
		// Splits the configured string at commas without resolving "_range".
		return StringServices.toList(columns, ',');
	}
	
	/**
	 * Returns column names considering the placeholder <code>_range</code> (configured with
	 * {@link Config#getColumns()}.
	 */
	protected List<String> getResolvedColumns(List<Object> columnObjects) {
		// Replaces "_range" in place by the names of all column objects, e.g. "default,_range" at
		// MONTH level with three months gives "default" followed by three "date:" names; the extra
		// capacity only presizes the list.
		List<String> configuredColumns = getColumns();
		List<String> resolvedColumns = new ArrayList<>(configuredColumns.size() + 32);
		for (String column : configuredColumns) {
			if ("_range".equals(column)) {
                for (Object columnObject : columnObjects) {
                    resolvedColumns.add(getColumnName(columnObject));
				}
            } else {
				resolvedColumns.add(column);
			}
		}
		
		return resolvedColumns;
	}

	/** Extracts the ID used for the given column by value. */
	protected String getColumnName(Object columnObject) {
		// A PersonSum name carries the number of columns of that person group: the person's skill
		// profiles that are model resources plus the person column plus the sum column, e.g. two
		// profiles give "PERSON_SUM4|wrapper:<type>$<id>".
		if (columnObject instanceof PersonSum) {
			Set<UsedSkillProfile> subElements = ((PersonSum) columnObject).getSubElements();
			// getSubElements returns a new set on each call, so narrowing it here does not affect
			// the PersonSum object.
			subElements.retainAll(getStateModel().getResources());
			int numberOfSubElements = subElements.size() + 1 + 1;
			columnObject = ((PersonSum) columnObject).getPersonContact();
			String koType = ((Wrapper) columnObject).tTable().getName();
            return "PERSON_SUM" + numberOfSubElements + "|wrapper:" + koType + "$"
                + IdentifierUtil.toExternalForm(KBUtils.getWrappedObjectName((Wrapper) columnObject));
		} else if (columnObject instanceof Wrapper) {
			String koType = ((Wrapper) columnObject).tTable().getName();
            return "wrapper:" + koType + "$"
				+ IdentifierUtil.toExternalForm(KBUtils.getWrappedObjectName((Wrapper) columnObject));
		} else if (columnObject instanceof Date) {
            // Dates are encoded by their milliseconds, so getColumnObject can rebuild the same
            // instant.
            return "date:" + Long.toString(((Date) columnObject).getTime());
		} else {
			// Plain strings such as "plan_complete" are used as they are.
			return columnObject.toString();
		}
	}

	/** Resolves the column size for the given column name. */
	protected String getColumnSize(String column) {
		// The tree column is widest, generated columns are narrow, and other configured columns
		// get a medium width.
		if ("default".equals(column)) {  //$NON-NLS-1$
			return "240px;"; //$NON-NLS-1$
		} else if (!getColumns().contains(column)) {
			return "75px;"; //$NON-NLS-1$
		} else {
			return "150px;"; //$NON-NLS-1$
		}
	}

    /** The {@link Renderer} to render the resource headers. */
	public Renderer getHeaderRenderer() {
		return headerRenderer;
	}

    /** The {@link ResourceProvider} to get labels for the resource nodes. */
	public ResourceProvider getNodeResourceProvider() {
		return nodeResourceProvider;
	}

    /** The {@link Accessor} to access the values of the resource {@link FormField}s. */
	public Accessor getNodeAccessor() {
		return nodeAccessor;
	}

    /** The {@link ControlProvider} for the {@link FormField}s. */
	public ControlProvider getControlProvider(String column) {
		return controlProvider;
	}
	
	/** The {@link FormTree} with the resources for the current model. */
	protected FormTree getFormTree() {
		return formTree;
	}
    
	/** Returns the list of days in the specified <code>TimeRangeIterator</code>s. */
	public static List<Date> getElements(TimeRangeIterator tri) {
		// Reads dates until the iterator returns null, presizing the list with the number of
		// ranges.
		List<Date> elements = new ArrayList<>(tri.getNumRanges());
		Date date;
		while ((date = tri.next()) != null) {
			elements.add(date);
		}
		return elements;
	}

    /** Inverse for {@link #getColumnName(Object)}. */
	public static Object getColumnObject(String columnName) {
        // Skips past "|" and "wrapper:", then splits at the first "$" into table type and external
        // ID, e.g. "PERSON_SUM3|wrapper:T$X" yields type "T" and ID "X"; the count after the
        // prefix is not needed to rebuild the PersonSum.
        if (columnName.startsWith("PERSON_SUM")) {
            columnName = columnName.substring(columnName.indexOf("|") + 1 + "wrapper:".length());

            int index = columnName.indexOf("$");
            String koType = columnName.substring(0, index);
            columnName = columnName.substring(index + "$".length());
            PersonContact personContact =
                (PersonContact) WrapperFactory.getWrapper(IdentifierUtil.fromExternalForm(columnName),
					koType);
			return new PersonSum(personContact);
        } else if (columnName.startsWith("wrapper:")) {
            columnName = columnName.substring("wrapper:".length());
			int index = columnName.indexOf("$");
			String koType = columnName.substring(0, index);
			columnName = columnName.substring(index + "$".length());
			return WrapperFactory.getWrapper(IdentifierUtil.fromExternalForm(columnName), koType);
        } else if (columnName.startsWith("date:")) {
			columnName = columnName.substring("date:".length());
			return new Date(Long.parseLong(columnName));
		} else {
			return columnName;
		}
	}

    /** Returns if the columnName is a weekend. */
	public static boolean isWeekend(String columnName) {
		// Only date columns can be weekends; a day counts as weekend when DateUtil does not
		// consider it a working day.
		Object columnObject = getColumnObject(columnName);
		if (columnObject instanceof Date) {
			return !DateUtil.isWorkDay((Date) columnObject);
		} else {
			return false;
		}
	}

    @Override
	public boolean isModelValid() {
		// Reporting an invalid model while a refresh is pending makes the framework call
		// validateModel.
		if (_needsTreeRefresh) {
			return false;
		}
		return super.isModelValid();
	}
	
	/**
	 * Marks the tree for rebuilding on the next validation instead of rebuilding immediately.
	 */
	void ensureTreeRefresh() {
		_needsTreeRefresh = true;
	}
	
	@Override
	public boolean validateModel(DisplayContext context) {
		// The superclass validates first; then the pending flag is cleared, the scroll position
		// reset and the tree rebuilt once.
		boolean validateModel = super.validateModel(context);
		if (_needsTreeRefresh) {
			_needsTreeRefresh = false;

            this._tableViewportState = new ViewportState();
			refreshTree();
		}
		return validateModel;
	}

	/**
	 * Copies the set into a list sorted by ResourceNameComparator.
	 */
	static List<Resource> getSortedResources(Set<Resource> resourceSet){
		//Use the ResourceNameComparator to compare the resources
		List<Resource> resources = new ArrayList<>(resourceSet);
		Collections.sort(resources, ResourceNameComparator.INSTANCE);
		return resources;
	}

	/** TypedConfiguration interface definition for {@link ResourcePlanningComponent}. */
	public interface Config extends EditComponent.Config {
		/** Column declaration for the table.
		 * Either:
		 * <ul>
		 *    <li><code>default</code>: The default column containing the resource's name</li>
		 *    <li><code>_range</code>: The columns representing the dates in either the 
		 *       configuration of <code>level</code>.</li>
		 * </ul>
		 */
		@Name("columns")
		@StringDefault("default")
		String getColumns();

		/** Renderer used to render table's column headers. */
		@Name("headerRenderer")
		@InstanceFormat
		Renderer<?> getHeaderRenderer();

		/** The {@link ResourceProvider} to resolve the labels of resource nodes. */
		@Name("nodeResourceProvider")
		@InstanceFormat
		ResourceProvider getNodeResourceProvider();

		/** The {@link Accessor} to resolve the values of resource {@link FormField}s. */
		@Name("nodeAccessor")
		@InstanceFormat
		@InstanceDefault(FormGroupAccessor.class)
		Accessor getNodeAccessor();

		/** The {@link ControlProvider} to use for creating table cell controls. */
		@Name("controlProvider")
		@InstanceFormat
		ControlProvider getControlProvider();
		
		/** Flag, if overall sum row shall be shown. */
		@BooleanDefault(false)
		@Name("showSumRow")
		boolean getShowSumRow();
		
		/** Flag, if overplanning tooltips should be shown. */
		@BooleanDefault(false)
		@Name("showOverplanningTooltips")
		boolean getShowOverplanningTooltips();

		/** The {@link ResourcePlanningFilterState}. */
		@Name("resourcePlanningFilterState")
		@ItemDefault
		@ImplementationClassDefault(ResourcePlanningFilterState.class)
		PolymorphicConfiguration<ResourcePlanningFilterState> getResourcePlanningFilterState();
		
		/**
		 * Default command names for apply and edit of this component.
		 */
		@Override
		@StringDefault("applyResourcePlanning")
		String getApplyCommand();
		
		@Override
		@StringDefault("editResourcePlanning")
		String getEditCommand();
	}

	/**
	 * Resource provider for the resource selector. Labels of person sum rows get a prefix, labels
	 * of skill profiles get the name of their element and, for sub elements, of the project
	 * appended.
	 */
	public static class ResourceSelectorResourceProvider extends TLTreeNodeResourceProvider {
		private ResPrefix _resPrefix;

		public ResourceSelectorResourceProvider(InstantiationContext context, Config config) {
			super(context, config);
			_resPrefix = config.getResPrefix();
		}
		
	 	@Override
		public String getLabel(Object object) {
			if (object instanceof DefaultMutableTLTreeNode) {
				if (!((DefaultMutableTLTreeNode)object).isLeaf()) {
					if (((DefaultMutableTLTreeNode)object).getBusinessObject().equals(Resources.getInstance().getString(_resPrefix.key(resourceTreeRootNode)))) {
						String label = Resources.getInstance().getString(_resPrefix.key(resourceTreeRootNode));
						return label;
					}
					String label = super.getLabel(object);
					label = Resources.getInstance().getString(_resPrefix.key(personSumRow)).concat(" " + label);
					return label;
				} else {
					Object businessObject = ((DefaultMutableTLTreeNode) object).getBusinessObject();
					if (businessObject instanceof UsedSkillProfile) {
						String label = super.getLabel(object);
						// The profile's element is looked up again for every label, see
						// getPSPElementForSkillProfile.
						AbstractProjectElement pspElementForSkillProfile = (AbstractProjectElement) ResourcePlanningComponent.getPSPElementForSkillProfile((UsedSkillProfile) businessObject);
						label = label.concat("(" + MetaLabelProvider.INSTANCE.getLabel((pspElementForSkillProfile)) + ")");
						if (pspElementForSkillProfile instanceof POSSubElement) {
							String labelProject = MetaLabelProvider.INSTANCE.getLabel(pspElementForSkillProfile.getProject());
							label = label.concat("(" + labelProject + ")");
						}
						return label;
					}
				}
			}
			return super.getLabel(object);
		}
		
		/**
		 * Creates a provider via a fresh typed configuration that carries only the implementation
		 * class and the resource prefix.
		 */
		public static ResourceSelectorResourceProvider newResourceSelectorResourceProvider(ResPrefix resPrefix) {
			Config config = TypedConfiguration.newConfigItem(Config.class);
			config.setImplementationClass(ResourceSelectorResourceProvider.class);
			config.setResPrefix(resPrefix);
			return (ResourceSelectorResourceProvider) TypedConfigUtil.createInstance(config);
		}

		/** Definition for the {@link ResourcePlanningComponent.ResourceSelectorResourceProvider}. */
		public interface Config extends
				AbstractMappingResourceProvider.Config<ResourceSelectorResourceProvider> {

			ResPrefix getResPrefix();

			void setResPrefix(ResPrefix theResPrefix);
		}
	}
	
	/** The {@link ControlProvider} for the planning elements. */
	class ResourcePlanningControlProvider extends DefaultFormFieldControlProvider {

		@Override
		public Control visitComplexField(ComplexField member, Void arg) {
		    // Narrows the input to three columns and right-aligns it, shading non-working days at
		    // DAY level.
		    TextInputControl control = (TextInputControl) super.visitComplexField(member,arg);
			control.setColumns(3);
			String style = "text-align: right;"; //$NON-NLS-1$
            if (ResourcePlanningComponent.this.state.level == Level.DAY &&
                    ResourcePlanningComponent.isWeekend(member.getName())) {
				style = HTMLUtil.appendStyle(style, "background-color: lightgray;"); //$NON-NLS-1$
			}
			control.setInputStyle(style);
			
            boolean showOverplanningMarker;
			// The overplanning marker is shown only when the field is flagged and not active.
			if (member.isSet(PROPERTY_OVERPLANNED)) {
				showOverplanningMarker =
					((Boolean) member.get(PROPERTY_OVERPLANNED)).booleanValue() && !member.isActive();
			} else {
				showOverplanningMarker = false;
			}
			
            if (showOverplanningMarker) {
				control.setStyle(HIGHLIGHT_COLOR);
			}
			
            final String unit;
            // A unit is shown with non-breaking spaces unless the cell is empty and marked out of
            // range or not assigned.
            if (member.getValue() != null
                || (!Utils.getbooleanValue(member.get(OUT_OF_RANGE))
					&& !Utils.getbooleanValue(member.get(NOT_ASSIGNED)))) {
                unit = "\u00A0" + ResourcePlanningComponent.this.state.getDisplayUnit() + "\u00A0";
            } else {
                unit = null;
            }

			// Wraps the input in a decorated cell: an outer span with the field's tooltip, an
			// optional warning icon, the input in a flexible span and the unit in a right-aligned
			// span.
			return new AbstractVisibleControl() {
				
				@Override
				protected String getTypeCssClass() {
					return "cDecoratedCell";
				}

				@Override
				public Object getModel() {
					return null;
				}
				
				@Override
				protected void internalWrite(DisplayContext context, TagWriter out) throws IOException {
					out.beginBeginTag("span");
					writeControlAttributes(out);
					
					// Only write special attributes if this control is visible.
					if (member.isVisible()) {
						String tooltip = member.getTooltip();
						String tooltipCaption = member.getTooltipCaption();
						if (!StringServices.isEmpty(tooltip)) {
							OverlibTooltipFragmentGenerator.INSTANCE.writeTooltipAttributes(out, tooltip, tooltipCaption);
						}
					}
					
					out.endBeginTag();
					
					if (showOverplanningMarker) {
						out.beginBeginTag("span");
						out.writeAttribute("class", "cError is-error");
						out.endBeginTag();

                        new ThemeImageView(IconErrorRenderer.WARNING_ICON).write(context, out);

						out.endTag("span");
					}
					
					// write out control in span of known size
					out.beginBeginTag("span");
					out.writeAttribute("class", "lFlexibleCustom");
                    out.writeAttribute("style", "width:100%;");
					out.endBeginTag();
					
					control.write(context, out);
					out.endTag("span");

					if (unit != null) {
						out.beginBeginTag("span");
						out.writeAttribute("class", "lFixedRight");
						out.endBeginTag();

						new SimpleConstantControl(unit).write(context, out);

						out.endTag("span");
					}
					
					out.endTag("span");
				}
			};
		}
	}


	/** Renderer used to render table's column headers. */
	public class ResourcePlanningHeaderRenderer implements Renderer<Object> {
		
		/** The default {@link Renderer}. */
		protected final Renderer defaultRenderer =
			ResourceRenderer
				.newResourceRenderer(new I18NResourceProvider(getResPrefix().append("column.")));

		@Override
		public void write(DisplayContext context, TagWriter out, Object value)
				throws IOException {
            // Column names are decoded again: PERSON_SUM columns show the "PERSON_SUM" resource
            // text, wrapper columns the object without link, dates the month or day format for the
            // level, and "default" the key "default.<mode>", e.g. "default.ELEMENT".
            if (value instanceof String) {
				Object columnObject = getColumnObject((String) value);
				if (columnObject instanceof PersonSum) {
					defaultRenderer.write(context, out, "PERSON_SUM");
				} else if (columnObject instanceof Wrapper) {
					ResourceRenderer.NO_LINK_INSTANCE.write(context, out, columnObject);
				} else if (columnObject instanceof Date) {
					ResourceRenderer.INSTANCE.write(context, out,
                        (ResourcePlanningComponent.this.state.level == Level.MONTH
								? ResourcePlanningComponent.this.monthFormat
								: ResourcePlanningComponent.this.dayFormat).format(columnObject));
				} else if ("default".equals(columnObject)) {
                    defaultRenderer.write(context, out, value + "." + ResourcePlanningComponent.this.state.mode);
				} else {
					defaultRenderer.write(context, out, value);
				}
            } else {
				defaultRenderer.write(context, out, value);
			}
		}
	}
	
	/** Object for a column listing the sum rows for persons and their skill profiles. */
	private static class PersonSum {
		/** The person. */
		private PersonContact _personContact;

		/**
		 * Column object for the sum of one person and the person's skill profiles; it has no own
		 * equals, so two instances for the same person are different objects.
		 */
		public PersonSum(PersonContact personContact) {
			_personContact = personContact;
		}

		public void setPersonContact(PersonContact personContact) {
			_personContact = personContact;
		}

		public PersonContact getPersonContact() {
			return _personContact;
		}
		
		/** Returns all skill profiles for this person. */
		public Set<UsedSkillProfile> getSubElements() {
            // Returns a new set of the person's skill profiles on each call, empty when no person
            // is set.
            Set<UsedSkillProfile> subElements = new HashSet<>();
			if (_personContact != null) {
                Iterator<KnowledgeObject> skillProfileIterator =
                    POSUtil.getAllSkillProfilesForContact(_personContact).iterator();

                while (skillProfileIterator.hasNext()) {
                    KnowledgeObject skillProfile = skillProfileIterator.next();
                    subElements.add((UsedSkillProfile) WrapperFactory.getWrapper(skillProfile));
                }
			}
			return subElements;
		}
	}

    /**
     * {@link TLTreeNodeResourceProvider} adding support for the <code>sum_node</code> business object.
     */
    public static class ResourcePlanningNodeResourceProvider extends TLTreeNodeResourceProvider {

		private ResPrefix _prefix;

		/** {@link ConfiguredInstance} constructor. */
		public ResourcePlanningNodeResourceProvider(InstantiationContext context, Config config) {
			super(context, config);
			_prefix = config.getResPrefix();
		}

		/** Creates a {@link ResourcePlanningNodeResourceProvider} with the given prefix. */
		public static ResourceProvider newProvider(ResPrefix resPrefix) {
			Config config = TypedConfiguration.newConfigItem(Config.class);
			config.setImplementationClass(ResourcePlanningNodeResourceProvider.class);
			config.setResPrefix(resPrefix);
			return (ResourceProvider) TypedConfigUtil.createInstance(config);
		}
		
        @Override
		public String getLabel(Object aObject) {
			// Maps the tree node to its business object first; the marker is compared by reference
			// with the same literal that createTreeModel sets.
			Object userObject = mapValue(aObject);

			if (userObject == "sum_node") {  //$NON-NLS-1$
				return Resources.getInstance().getString(_prefix.key("sum_node"));
			}
			return super.getLabel(aObject);
		}

		/** Definition of {@link ConfiguredInstance} options for 
		 * {@link ResourcePlanningNodeResourceProvider}. */
		public interface Config extends
				AbstractMappingResourceProvider.Config<ResourcePlanningNodeResourceProvider> {

			/** Property name for {@link #getResPrefix()}. */
            String RES_PREFIX_NAME = "resPrefix";

			/**
			 * The prefix is mandatory and must not be null, since every "sum_node" label is
			 * resolved under it.
			 */
			@Name(RES_PREFIX_NAME)
			@Mandatory
			@NonNullable
			ResPrefix getResPrefix();

			void setResPrefix(ResPrefix theResPrefix);
		}
	}

}
