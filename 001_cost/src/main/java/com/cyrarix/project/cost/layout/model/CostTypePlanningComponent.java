package com.cyrarix.project.cost.layout.model;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.defaults.BooleanDefault;
import com.cyrarix.basic.config.annotation.defaults.StringDefault;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.event.ModelTrackingService;
import com.cyrarix.knowledge.service.CommitHandler;
import com.cyrarix.knowledge.wrap.AbstractWrapper;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperNameComparator;
import com.cyrarix.layout.Control;
import com.cyrarix.layout.Renderer;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.ResourceProvider;
import com.cyrarix.layout.basic.ResourceRenderer;
import com.cyrarix.layout.basic.SimpleConstantControl;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.ValueListener;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.component.SwitchEditCommandHandler;
import com.cyrarix.layout.form.control.AbstractFormMemberControl;
import com.cyrarix.layout.form.control.TextInputControl;
import com.cyrarix.layout.form.control.TooltipControl;
import com.cyrarix.layout.form.model.ComplexField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.FormTree;
import com.cyrarix.layout.form.model.NodeGroupInitializer;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.template.ControlProvider;
import com.cyrarix.layout.form.template.DefaultFormFieldControlProvider;
import com.cyrarix.layout.form.treetable.component.StructureEditComponent;
import com.cyrarix.layout.form.treetable.component.TableDeclarationProvider;
import com.cyrarix.layout.progress.DefaultProgressInfo;
import com.cyrarix.layout.table.I18NRenderer;
import com.cyrarix.layout.toolbar.ToolBar;
import com.cyrarix.layout.toolbar.ToolBarGroup;
import com.cyrarix.layout.tree.model.AbstractMutableTLTreeNode;
import com.cyrarix.layout.tree.model.DefaultMutableTLTreeModel;
import com.cyrarix.layout.tree.model.MutableTLTreeNode;
import com.cyrarix.layout.tree.model.TLTreeModel;
import com.cyrarix.layout.tree.model.TLTreeNode;
import com.cyrarix.layout.tree.model.TreeUIModel;
import com.cyrarix.layout.tree.renderer.TableDeclaration;
import com.cyrarix.layout.tree.renderer.TreeTableRenderer;
import com.cyrarix.mig.html.I18NResourceProvider;
import com.cyrarix.mig.html.layout.CommandRegistry;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.milestone.model.MSRange;
import com.cyrarix.project.cost.layout.model.renderer.SumRowTreeTableRenderer;
import com.cyrarix.project.cost.model.CostAwareOrgUnit;
import com.cyrarix.project.cost.model.CostRoot;
import com.cyrarix.project.cost.model.CostStructureFactory;
import com.cyrarix.project.cost.model.CostType;
import com.cyrarix.project.cost.model.CostTypeAll;
import com.cyrarix.project.cost.model.CostTypeBase;
import com.cyrarix.project.cost.model.CostUnitInternal;
import com.cyrarix.project.cost.model.util.CostTypeStorage;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.tool.execution.CombinedExecutabilityRule;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;
import com.cyrarix.tool.export.AbstractOfficeExportHandler;
import com.cyrarix.tool.export.ExportAware;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jfree.data.time.DateRange;

/** {@link LayoutComponent} for planning {@link CostType}s for a certain {@link CostUnit}. */
public abstract class CostTypePlanningComponent extends StructureEditComponent implements
		ExportAware {

	/** Constant for the {@link ToolBar} {@link ToolBarGroup} where the {@link CostUnit} control is placed in. */ 
	public static final String COST_UNIT_GROUP = "costUnitGroup";

	/** Property to access the current {@link CostType} instance in a field group */
	public static final TypedAnnotatable.Property<Object> COST_TYPE = TypedAnnotatable.property(Object.class, "costType");

	/** Property to access the current {@link CostUnitInternal} through the {@link FormContext}. */
	public static final TypedAnnotatable.Property<CostUnitInternal> COST_UNIT = TypedAnnotatable.property(CostUnitInternal.class, "costUnit");

	/**
	 * Holds the component model in the form context, set on every context creation, whether or not
	 * a cost unit is selected.
	 */
	public static final TypedAnnotatable.Property<Object> MODEL = TypedAnnotatable.property(Object.class, "model");
	
	/** Name of the field that holds the {@link CostUnit} selection. */
	public static final String FIELD_COST_UNIT = "_costUnit";
	
	/** Prefix for date columns. */ 
	protected static final String DATA_COLUMN_PREFIX = "_costType";
	/** Name of the column for the sum row values. */
	protected static final String DATA_COLUMN_SUM = "_costSum";

	/** Name of the column for units. */
	public static final String DATA_COLUMN_UNIT = "unit";
	
	/** Name of config value */
	private static final String XML_NAME_USE_RELEVANT_COST_UNITS = "useRelevantCostUnits";

	/**
	 * Null means "all cost units": the tree then gets one child row per cost unit below each base
	 * cost type, and editing is disabled.
	 */
	private CostUnitInternal costUnit;

	/** Flag to switch on/off filter - show only relevant cost types */
	protected boolean useRelevantCostUnits;
	
    /**
	 * Creates a {@link CostTypePlanningComponent}.
	 * 
	 * @param context
	 *        The context to resolve configuration.
	 * @param someAtts
	 *        the component configuration.
	 * @throws ConfigurationException
	 */
	public CostTypePlanningComponent(InstantiationContext context, Config someAtts) throws ConfigurationException {
		super(context, someAtts);
		
		// When true, cost types and cost unit rows are pruned to units for which
		// isCostTypeRelevant holds; the config default is true.
		useRelevantCostUnits = someAtts.getUseRelevantCostUnits();
	}

	/** 
	 * One {@link FormMember} is created for each tree node, that renders the value(s) for the
	 * corresponding {@link CostType}.
	 */
	@Override
	public FormContext createFormContext() {
		FormContext theContext = super.createFormContext();
		Object theModel = this.getModel();
		CostUnitInternal theCostUnit = this.getCostUnit();

		// Collapse the tree below the second level:
		if (theCostUnit == null) {
			FormTree theFormTree   = this.getFormTree();
			TreeUIModel theTreeModel = theFormTree.getTreeModel();
	
			MutableTLTreeNode theRoot = (MutableTLTreeNode) theTreeModel.getRoot();
			this.expandChildNodes(theRoot, theTreeModel, 2);
		} else {
			// add current CostUnit
			theContext.set(COST_UNIT, theCostUnit);
		}

		// May be null; createCostUnitDisplay then looks up FIELD_COST_UNIT anyway, so subclasses
		// returning null must not have a toolbar.
		SelectField theField = this.createCostUnitField();
		if (theField != null) {
			theContext.addMember(theField);
		}
		
		// add current wrapper
		theContext.set(MODEL, theModel);
		// add cost unit display
		this.createCostUnitDisplay(this.getToolBar());
		return theContext;
	}

	/**
	 * Adjusts the {@link #getCostUnit() selected CostUnit} if the current
	 * {@link #getModel() component model} has no {@link CostUnit}
	 * relation to selected {@link #getCostUnit() CostUnit}.
	 */
	@Override
	protected void afterModelSet(Object oldModel, Object newModel) {
		super.afterModelSet(oldModel, newModel);
		// A selection that is not among the new model's cost units would show and store values for
		// a foreign unit, so it is dropped; models that are not CostUnitAware keep it.
		if (this.costUnit != null && newModel instanceof CostUnitAware) {
			Collection<CostUnitInternal> theCostUnits = ((CostUnitAware) newModel).getCostUnitsInternal();
			if (!theCostUnits.contains(this.costUnit)) {
				// reset the selected CostUnit
				this.costUnit = null;
			}
		}
	}
	
	/**
	 * Creates a {@link TLTreeModel} with the tree nodes as hierarchical structure.
	 */
	@Override
	protected TLTreeModel createTreeModel() {
		DefaultMutableTLTreeModel theModel    = new DefaultMutableTLTreeModel();
		CostRoot                  theCostRoot = this.getCostTypeRoot();

		AbstractMutableTLTreeNode root = theModel.getRoot();
		// With a selection only that unit is considered, so base cost types get no per-unit child
		// rows (createCostUnitTreeNodes returns false).
		List<CostUnitInternal> theCostUnits = getCostUnit() != null ? Collections.singletonList(getCostUnit()) : getCostUnits();
		
		// The root holds the cost type root, its children are the cost types.
		root.setBusinessObject(theCostRoot);
		this.createTreeNodes(root, theCostRoot, theCostUnits);
		
		return theModel;
	}

	/** Returns the root of the cost type structure. */
	protected CostRoot getCostTypeRoot() {
		return CostStructureFactory.getInstance().getRootCostStructure();
	}

	/**
	 * The cost units offered for selection and used for the tree when none is selected.
	 */
	protected abstract List<CostUnitInternal> getCostUnits ();

	/**
	 * Overridden to create an {@link TreeTableRenderer} for sum rows.
	 */
	@Override
	protected TreeTableRenderer createTreeTableRenderer(TableDeclaration aTableDeclaration) {
		return new SumRowTreeTableRenderer(this);
	}
	
	/**
	 * Relies on the inherited fixedColumnCount; kept as an explicit override so the sum row
	 * renderer sees the same count.
	 */
	@Override
	public int getFixedColumnCount() {
		return this.fixedColumnCount;
	}
	
	/**
	 * Creates the {@link NodeGroupInitializer} that creates the cost fields for each row.
	 */
	@Override
	protected NodeGroupInitializer getNodeGroupInitializer() {
		return new CostTypeNodeGroupInitializer();
	}
	
	/**
	 * Provides the columns for the years of the data range.
	 */
	@Override
	protected TableDeclarationProvider getTableDeclarationProvider() {
		return new CostTypePlannungTableDeclarationProvider(getResPrefix(), this.getDataRange());
	}

	@Override
	protected boolean isSelectable() {
		return false;
	}

	@Override
	protected void onSetToolBar(ToolBar oldValue, ToolBar newValue) {
		super.onSetToolBar(oldValue, newValue);
		// The group is removed from the previous toolbar first, otherwise the cost unit control
		// would stay there as well.
		if(oldValue != null){
			oldValue.removeGroup(COST_UNIT_GROUP);
		}
		// The display needs the FIELD_COST_UNIT member, so it is only built once a form context
		// exists; createFormContext builds it otherwise.
		if(hasFormContext()) {
			this.createCostUnitDisplay(newValue);
		}
	}
	
	private void createCostUnitDisplay(ToolBar toolbar) {
		if (toolbar == null) {
			return;
		}
		ControlProvider theProvider = DefaultFormFieldControlProvider.INSTANCE;
		ToolBarGroup group = toolbar.defineGroup(COST_UNIT_GROUP);
		group.addView(new SimpleConstantControl("costUnit", new I18NRenderer(this.getResPrefix())));
		group.addView(new TooltipControl((AbstractFormMemberControl) theProvider.createControl(this.getFormContext().getField(FIELD_COST_UNIT))));
	}
	
	protected abstract SelectField createCostUnitField();
	
	/**
	 * Creates a SelectField that contains the selected CostUnit as default selection
	 * and a the nullary selection as option.
	 */
	protected SelectField createCostUnitField (List<CostUnitInternal> costUnits, CostUnitInternal aCostUnit) {
		List<CostUnitInternal> theInitial = aCostUnit == null ? Collections.<CostUnitInternal>emptyList() : Collections.singletonList(aCostUnit);
		SelectField theField =
			FormFactory.newSelectField(FIELD_COST_UNIT, costUnits, false, theInitial, false);
		// The selection must stay usable when the rest of the form is deactivated, hence no
		// inherited deactivation; transient keeps it out of the changed members that apply stores.
		theField.setInheritDeactivation(false);
		theField.setTransient(true);
		// Switching unit rebuilds the form context, which would discard pending edits, so the
		// field is locked while in edit mode.
		theField.setDisabled(this.isInEditMode());
		theField.setEmptyLabel(this.getResString("costUnit.empty"));
		theField.addValueListener(new ValueListener() {
			@Override
			public void valueChanged(FormField aField, Object anOldValue, Object aNewValue) {
				// The select field value is a list; an empty list yields null, meaning "all cost
				// units".
				Object theValue = CollectionUtil.getSingleValueFrom(aNewValue);
				CostTypePlanningComponent.this.setCostUnit((CostUnitInternal) theValue);
			}
		});
		return theField;
	}
	
	/**
	 * Collapses all nodes at the given depth below the given node.
	 * 
	 * @param   aNode    The node to start with.
	 * @param   aModel   The tree's data model.
	 * @param  aLevel    Depth below the given node at which the nodes are collapsed. 
	 */
	protected void expandChildNodes(MutableTLTreeNode aNode, TreeUIModel aModel, int aLevel) {
		// Level 2 called on the root collapses the grandchildren, so root and its direct children
		// stay open. A level of 0 collapses the given node itself.
		if (aLevel == 0) {
			aModel.setExpanded(aNode, false);
		} else {
			int theLevel = aLevel - 1;
			Iterator theChilds = aNode.getChildren().iterator();
			while (theChilds.hasNext()) {
				MutableTLTreeNode theChild = (MutableTLTreeNode) theChilds.next();
				this.expandChildNodes(theChild, aModel, theLevel);
			}
		}
	}
	
	/**
	 * Creates the tree nodes for the given cost type and its children.
	 */
	protected void createTreeNodes(MutableTLTreeNode aNode, CostTypeAll aCostType, List<CostUnitInternal> someCostUnits) {
		List<? extends StructuredElement> theChildren = aCostType.getChildren();
		boolean hasChildren = !theChildren.isEmpty();
		
		// Only base cost types carry per-unit child rows; other types just nest further cost
		// types.
		if (aCostType instanceof CostTypeBase) {
			// add children for CostunitInternals
			hasChildren |= this.createCostUnitTreeNodes(aNode, this.getCostUnit(), someCostUnits);
		}
	
		for (StructuredElement theElement : theChildren) {
			CostTypeAll theType = (CostTypeAll) theElement;

			List<CostUnitInternal> relevantCostUnits;
			// Without the filter the parent's list is passed on unchanged; with it a fresh list is
			// built so siblings do not share one.
			if (useRelevantCostUnits) {
				relevantCostUnits = new ArrayList<>();
			} else {
				relevantCostUnits = someCostUnits;
			}

			if (useRelevantCostUnits) {
				for (CostUnitInternal theUnit : someCostUnits) {
					if (theUnit.isCostTypeRelevant(theType)) {
						relevantCostUnits.add(theUnit);
					}
				}
			}
			
			// Only create nodes for cost types with relevant cost units.
			if (!relevantCostUnits.isEmpty()) {
				this.createTreeNodes(aNode.createChild(theElement), (CostTypeAll) theElement, relevantCostUnits);
			}
		}
	}
	
	/**
	 * Creates the tree nodes as children for the given CostUnit under the given node.
	 * @see #createTreeModel()
	 */
	protected boolean createCostUnitTreeNodes(MutableTLTreeNode aNode, CostUnitInternal aCostUnit, List<CostUnitInternal> someCostUnits) {
		// Per-unit rows are only created when no unit is selected; the return value reports
		// whether such rows were attempted, not whether any passed the filter.
		if ((aCostUnit == null) && (!CollectionUtil.isEmptyOrNull(someCostUnits))) {
			CostTypeBase theCostType = (CostTypeBase) aNode.getBusinessObject();
			for (CostUnitInternal theCostUnit : someCostUnits) {
				if (useRelevantCostUnits && !theCostUnit.isCostTypeRelevant(theCostType)) {
					continue;
				}
				aNode.createChild(theCostUnit);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the CostUnit that is currently set.
	 */
	public CostUnitInternal getCostUnit() {
		return this.costUnit;
	}
	
	/**
	 * Method called from the form field's ValueListener to set the CostUnit.
	 */
	protected void setCostUnit(CostUnitInternal aValue) {
		// Identity comparison: the same selection again does not rebuild the form, so no pending
		// input is lost.
		if (aValue != this.costUnit) {
			this.costUnit = aValue;
			
			// create a new form context
			if (this.hasFormContext()) {
				// Dropping the form context forces createFormContext and with it createTreeModel
				// to run again for the new unit.
				this.removeFormContext();
				this.invalidate();
			}
		}
	}
	
	/**
	 * Get a new {@link DateRange} from the start and end date of the given element.
	 * 
	 * If the returned {@link DateRange} will be completely inside the element's timeframe,
	 * is not specified.
	 */
	public static DateRange getDateRange(MSRange anElement) {
		return new DateRange(anElement.getStartDate(), anElement.getEndDate());
	}
	
	/**
	 * Get the number of years between the start and end of aRange, counting
	 * any partial year also as full one.
	 */
	public static int countTimeSlots(DateRange aRange) {
		return countTimeSlots(aRange.getLowerDate(), aRange.getUpperDate());
	}
	
	/**
	 * Get the number of years between the start and end of the project, counting
	 * any partial year also as full one.
	 */
	public static int countTimeSlots(AbstractProjectElement project) {
		return countTimeSlots(project.getStartDate(), project.getEndDate());
	}
	
	static int countTimeSlots(Date startDate, Date endDate) {
		// Now take into account that the end date may be specified for some different day in the
		// year.
		final Date startYear = adjustDate(startDate);
		final Date endYear = adjustDate(endDate);

		// Only the calendar years count, e.g. start 2020-11-15 and end 2022-02-01 gives 2022 -
		// 2020 + 1 = 3 slots. An end before the start gives zero or less.
		return DateUtil.getYearOfDate(endYear) - DateUtil.getYearOfDate(startYear) + 1;
	}
	
	/**
	 * Convert the given Date to a value that can be compared/used with other dates adjusted in the
	 * same way.
	 */
	public static Date adjustDate(Date aDate) {
		return DateUtil.adjustDateToYearEnd(aDate);
	}

	/**
	 * Compute the years between the given start and end date (inclusive).
	 * 
	 * @see #getYears(Date, Date)
	 */
	public static List<Date> getYears(DateRange dateRange) {
		return getYears(dateRange.getLowerDate(), dateRange.getUpperDate());
	}
	
	/**
	 * Compute the years between the given start and end date (inclusive).
	 * 
	 * @see #getYears(DateRange)
	 */
	public static List<Date> getYears(AbstractProjectElement project) {
		return getYears(project.getStartDate(), project.getEndDate());
	}
	
	/**
	 * Compute the years between the given start and end date (inclusive).
	 * 
	 * @return The days that specify the year. Each day represents adjusted end of the corresponding
	 * year.
	 */
	public static List<Date> getYears(Date startDate, Date endDate) {
		// Each entry is the adjusted year end, the same form the apply handler builds from a
		// column's year, so values match by date.
		int count = countTimeSlots(startDate, endDate);
	
		ArrayList<Date> result = new ArrayList<>(count);
	
		Date year = adjustDate(startDate);
		for (int n = 0; n < count; n++) {
			result.add(year);
			year = DateUtil.addYears(year, 1);
		}
		return result;
	}

	public static List<CostUnitInternal> getCostUnits( CostUnitAware anElement ) {
		Collection<CostUnitInternal> theValue = anElement.getCostUnitsInternal();
		if( theValue == null ) {
			// A null collection is treated like no cost units, so callers never need a null check.
			return new ArrayList( );
		}

		List<CostUnitInternal> theResult;

		theResult = new ArrayList( theValue );
		// The result is a sorted copy, so sorting does not touch the model's own collection.
		Collections.sort( theResult, WrapperNameComparator.getInstance( ) );

		return theResult;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected RowContext<?,?> createRowContext( boolean isEditable, CostUnitInternal costUnit, CostType costType ) {
		DateRange dateRange = this.getDataRange( );
		return new RowContext(createCostProvider(), dateRange, costType, costUnit, isEditable );
	}

	/** The {@link DateRange} whose years are shown as columns. */
	protected abstract DateRange getDataRange( );

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected CostProvider<?,?> createCostProvider() {
		/** {@link CostProvider} reading the cost values of the component model. */
		class DefaultCostProvider implements CostProvider<DefaultCostValue, DefaultSumValue> {

			private final Wrapper wrapper;

			public DefaultCostProvider(Wrapper model) {
				this.wrapper = model;
			}

			@Override
			public boolean isEditable(CostProvider.CostContext context, Date year) {
				// Whether a cell is editable is decided by the cost type per model, unit and year,
				// not by the component mode alone.
				return context.getCostType().isEditable(this.wrapper, context.getCostUnit(), year);
			}

			@Override
			public DefaultSumValue createSumValue() {
				return new DefaultSumValue(CostTypePlanningComponent.this);
			}

			@Override
			public DefaultCostValue getCostValue(CostProvider.CostContext context, Date year) {
				DefaultCostValue costValue;
				if (this.wrapper instanceof AbstractProjectElement) {
					Double value = context.getValue(this.wrapper, year);
					costValue = new DefaultCostValue(CostTypePlanningComponent.this, year, value);
				} else if (this.wrapper instanceof CostAwareOrgUnit) {
					CostAwareOrgUnit relevantOrgUnit = null;
					CostUnitInternal costUnit = context.getCostUnit();
					if (costUnit != null) {
						// For an org unit model with a selected unit, values live at the org unit
						// belonging to that unit, not at the model itself; the apply handler
						// stores to the same place.
						relevantOrgUnit = CostAwareOrgUnit.getCostAwareOrgUnit(costUnit);
					} else {
						relevantOrgUnit = (CostAwareOrgUnit) this.wrapper;
					}
					Double value = context.getValue(relevantOrgUnit, year);
					costValue = new DefaultCostValue(CostTypePlanningComponent.this, year, value);
				} else {
					throw new RuntimeException("do not know how to get value from "
						+ CostTypePlanningComponent.this.getModel());
				}
				return costValue;
			}
		}
		// The model is cast to Wrapper here, so the component model must be a wrapper when rows
		// are built.
		return new DefaultCostProvider((Wrapper) getModel());
	}
	
	/**
	 * Creates the data needed for export to excel.
	 * 
	 * @see ExportAware
	 */
	@Override
	public AbstractOfficeExportHandler.OfficeExportValueHolder getExportValues(DefaultProgressInfo progressInfo, Map arguments) {
		// Export assumes a POSProject model; any other model fails with a ClassCastException.
		POSProject project = (POSProject) this.getModel();
		CostUnitInternal costUnit = getCostUnit();
		CostTypePlanningExporter exporter = new CostTypePlanningExporter();
		return exporter.getExcelExportData(project, costUnit, null);
	}
	
	@SuppressWarnings("javadoc")
	public interface Config extends StructureEditComponent.Config {

		public static final MethodHandles.Lookup LOOKUP = MethodHandles.lookup();

		@BooleanDefault(true)
		@Name(XML_NAME_USE_RELEVANT_COST_UNITS)
		boolean getUseRelevantCostUnits();

		@Override
		@StringDefault("costTypePlanningApply")
		String getApplyCommand();
		
		@Override
		@StringDefault("costTypePlanningSwitchEditCommand")
		String getEditCommand();

		@Override
		default void modifyIntrinsicCommands(CommandRegistry registry) {
			StructureEditComponent.Config.super.modifyIntrinsicCommands(registry);
			// Makes the template export button available on every component of this configuration.
			registry.registerButton("exportExcelTemplateSheet");
		}
	}

	/**
	 * Creates the cost fields for the group of each tree node.
	 */
	public class CostTypeNodeGroupInitializer implements NodeGroupInitializer {

		/**
		 * Create the cost fields for the given node.
		 */
		@Override
		public void createNodeGroup(FormTree aFormTree, FormGroup aNodeGroup, Object aNode) {
			TLTreeNode theNode = (TLTreeNode) aNode;
			Object theBO = theNode.getBusinessObject();
			RowContext<?, ?> row = getRowContext(aFormTree, theNode, theBO);
			// Rows whose business object is neither a cost type nor a cost unit, such as the root,
			// get no cost fields.
			if (row.getCostType() != null) {
				aNodeGroup.set(COST_TYPE, theBO);
				row.createFields(aNodeGroup);
			}
		}

		private RowContext<?, ?> getRowContext(FormTree aFormTree, TLTreeNode theNode, Object theBO) {
			CostType costType;
			CostUnitInternal costUnit;
			boolean isEditable;
			// A cost unit row shows the values of the nearest cost type above it and is always
			// read-only.
			if (theBO instanceof CostUnitInternal) {
				costUnit = (CostUnitInternal) theBO;
				costType = findCostType(theNode.getParent());
				isEditable = false;
			} else if (theBO instanceof CostType) {
				costUnit =
					((CostTypePlanningComponent) componentForMember(aFormTree)).getCostUnit();
				isEditable = true;
				costType = (CostType) theBO;
			} else {
				costType = null;
				costUnit = null;
				isEditable = true;
			}
			RowContext<?, ?> row = CostTypePlanningComponent.this.createRowContext(isEditable, costUnit, costType);
			return row;
		}
		
		protected CostType findCostType(TLTreeNode aNode) {
			if (aNode == null) {
				return null;
			}
			Object theBO = aNode.getBusinessObject();
			return (theBO instanceof CostType) ? (CostType) theBO : findCostType(aNode.getParent());
		}
	}
	
	/** 
	 * {@link TableDeclarationProvider} for the cost type planning table.
	 * 
	 * Adds a column for each year of the data range and a sum column.
	 */
	public class CostTypePlannungTableDeclarationProvider extends
			StructureEditTableDeclarationProvider {

		private final DateRange dateRange;

		private final ResPrefix prefix;

		/**
		 * Creates a new CostTypePlannungTableDeclarationProvider.
		 */
		public CostTypePlannungTableDeclarationProvider (ResPrefix resPrefix, DateRange aDateRange) {
			super(CostTypePlanningComponent.this);
			this.prefix    = resPrefix;
			this.dateRange = aDateRange;
		}

		/**
		 * Extends the default columns by a column for each year and a sum column.
		 */
		@Override
		public String[] getColumns() {
			List<String> theColumns = new ArrayList<>(Arrays.asList(super.getColumns()));
			int theSlots = CostTypePlanningComponent.countTimeSlots(this.dateRange);
			int theYear = DateUtil.getYearOfDate(this.dateRange.getLowerDate());
			for (int thePos = 0; thePos < theSlots; thePos++) {
				// Column ids encode the year, e.g. "_costType2021"; the header provider and the
				// apply handler parse the year back from this suffix.
				theColumns.add(DATA_COLUMN_PREFIX + (theYear + thePos));
			}
			theColumns.add(DATA_COLUMN_SUM);
			return theColumns.toArray(new String[theColumns.size()]);
		}

		/**
		 * Must be overridden to set different fixed column sizes.
		 */
		@Override
		public String getColumnSize(String aColumn) {
			if (aColumn.startsWith(DATA_COLUMN_PREFIX) || aColumn.equals( DATA_COLUMN_SUM)) {
				return "110px";
			}
			if(DATA_COLUMN_UNIT.equals(aColumn)){
				return "40px";
			}
			if("default".equals(aColumn)){
				// This value also carries a semicolon, unlike the other sizes returned here.
				return "300px;";
			}
			return super.getColumnSize(aColumn);
		}
		
		@Override
		protected String getContentColumnStyle(String aColumn) {
			if (aColumn.startsWith(DATA_COLUMN_PREFIX) || aColumn.equals(DATA_COLUMN_SUM)) {
				return "text-align: right;";
			}
			if(DATA_COLUMN_UNIT.equals(aColumn)){
				return "text-align: center;";
			}
			return null;
		}

		/**
		 * Returns the renderer used to render the table header.
		 */
		@Override
		protected Renderer<Object> getHeaderRenderer() {
			ResourceProvider provider =
				new CostTypeTableHeaderResourceProvider(this.prefix.append("column."));
			return ResourceRenderer.newResourceRenderer(provider);
		}
	}
		
	public static class CostTypePlanningControlProvider extends DefaultFormFieldControlProvider {

		public static final CostTypePlanningControlProvider INSTANCE = new CostTypePlanningControlProvider();

		private CostTypePlanningControlProvider() {
			// Singleton constructor.
		}

		/**
		 * Sets the width of text input controls to 12 columns.
		 */
		@Override
		public Control visitComplexField(ComplexField aMember, Void arg) {
			Control theControl = super.visitComplexField(aMember, arg);
			if (theControl instanceof TextInputControl) {
				((TextInputControl) theControl).setColumns(12);
			}
			return theControl;
		}
	}
	
	/**
	 * {@link I18NResourceProvider} for the header rendering. It converts the year column ids into
	 * the years.
	 */
	protected static class CostTypeTableHeaderResourceProvider extends I18NResourceProvider {
	
		public CostTypeTableHeaderResourceProvider(ResPrefix aPrefix) {
			super(aPrefix);
		}
	
		@Override
		public String getLabel(Object anObject) {
			// Generate column name from year column id.
			if (anObject instanceof String && ((String) anObject).startsWith(DATA_COLUMN_PREFIX)) {
				String theString = (String) anObject;
				// The sum id "_costSum" does not start with the year prefix "_costType", so it
				// never reaches the parse; the check only guards against that case.
				if (!theString.equals(DATA_COLUMN_SUM)) {
					int theYear = Integer.parseInt(theString.substring(DATA_COLUMN_PREFIX.length()));
					return Integer.toString(theYear);
				}
			}
			// Apply regular column id -> column name translation.
			return super.getLabel(anObject);
		}
	}
	
	/**
	 * Applies all changes on the {@link AbstractWrapper#getKnowledgeObject() KO} of the component
	 * model.
	 */
	public static class CostTypePlanningApplyCommandHandler extends AbstractApplyCommandHandler {

		public static final String COMMAND_ID = "costTypePlanningApply";
		
		public CostTypePlanningApplyCommandHandler(InstantiationContext context, Config config) {
			super(context, config);
		}

		@Override
		protected boolean storeChanges(LayoutComponent component, FormContext formContext, Object model) {

			if (model instanceof AbstractWrapper) {
				AbstractWrapper theElement = (AbstractWrapper) model;
				CostUnitInternal theCostUnit =
					(CostUnitInternal) formContext.get(CostTypePlanningComponent.COST_UNIT);

				FormTree theTree = (FormTree) formContext.getMember( "formTree" );
				Collection theFields = theTree.getChangedMembers();
				boolean hasChanged = ! theFields.isEmpty();
				// Storing is only started when something changed, and the return value tells the
				// caller whether a commit is needed.
				if (hasChanged) {
					// Begin storing the cost type changes.
					CostTypeStorage.getInstance().begin((CommitHandler) theElement.getKnowledgeBase());
					for (Iterator<?> theIt = theFields.iterator(); theIt.hasNext();) {
						FormMember theMember = (FormMember) theIt.next();
						// Immutable fields such as read-only per-unit rows and transient fields
						// like the sum are not written back.
						if ((theMember instanceof ComplexField) && !theMember.isImmutable()) {
							ComplexField theField = (ComplexField) theMember;
							FormContainer theGroup = theField.getParent();
							CostType theType =
								(CostType) theGroup.get(CostTypePlanningComponent.COST_TYPE);
							// Column name consists of DATA_COLUMN_PREFIX plus year as number, e.g.
							// 1956.
							String theName = theField.getName();
							int theYear =
								Integer.parseInt(theName.substring(DATA_COLUMN_PREFIX.length()));
							// Turns the column's year into the adjusted year end date, e.g. year
							// 2021 to the end date of 2021 as used by getYears.
							Date theDate = adjustDate(DateUtil.createYear(theYear));
							Object theValue = theField.getValue();
							Double theNumber =
								theValue != null ? Double.valueOf(((Number) theValue).doubleValue()) : null;
							if (theElement instanceof AbstractProjectElement) {
								theType.setValue(theElement, theCostUnit, theDate, theNumber);
							} else if (theElement instanceof CostAwareOrgUnit) {
								CostAwareOrgUnit relevantOrgUnit =
									CostAwareOrgUnit.getCostAwareOrgUnit(theCostUnit);
								theType.setValue(relevantOrgUnit, theCostUnit, theDate, theNumber);
								relevantOrgUnit.touch();
							} else {
								throw new RuntimeException("do not know how to store cost values for " + theElement);
							}
						}
					}
					theElement.touch();
					// Notifies listeners that the budget data of the model changed, after all
					// values are stored and the model touched.
					ModelTrackingService.sendEvent(theElement, theElement, "budgetData");
				}
				return hasChanged;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Handler for switching to edit mode. See {@link EditSelectedOrgUnitExecutable} for details.
	 */
	public static class CostTypePlanningSwitchEditCommandHandler extends SwitchEditCommandHandler {

		public static final String COMMAND_ID = "costTypePlanningSwitchEditCommand";
		
		public CostTypePlanningSwitchEditCommandHandler(InstantiationContext context, Config config) {
			super(context, config);
		}
		
		/**
		 * Constrain the {@link SwitchEditCommandHandler}s {@link ExecutabilityRule} with
		 * {@link EditSelectedOrgUnitExecutable}.
		 */
		@Override
		public ExecutabilityRule createExecutabilityRule() {
			return CombinedExecutabilityRule.combine(
				super.createExecutabilityRule(),
				EditSelectedOrgUnitExecutable.INSTANCE
			);
		}
	}
	
	protected static class EditSelectedOrgUnitExecutable implements ExecutabilityRule {

		public static final ExecutabilityRule INSTANCE = new EditSelectedOrgUnitExecutable();
		
		/** State used when no cost unit is selected. */
		private static final ExecutableState EXEC_STATE_DISABLED =
			ExecutableState.createDisabledState(I18NConstants.NOT_SELECTED);

		/**
		 * Edit is only allowed, if a {@link CostUnit} is selected.
		 */
		@Override
		public ExecutableState isExecutable(LayoutComponent aComponent, Object model, Map someValues) {
			CostUnitInternal theCostUnit =
				((CostTypePlanningComponent) aComponent).getCostUnit();
			// Editing is limited to a single selected unit because changes are stored against
			// exactly that unit.
			return theCostUnit != null ? ExecutableState.EXECUTABLE : EXEC_STATE_DISABLED;
		}
	}
}
