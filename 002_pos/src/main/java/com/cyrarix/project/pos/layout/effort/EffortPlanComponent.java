package com.cyrarix.project.pos.layout.effort;

import com.cyrarix.basic.ArrayUtil;
import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.col.ListBuilder;
import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.defaults.FormattedDefault;
import com.cyrarix.basic.config.annotation.defaults.StringDefault;
import com.cyrarix.basic.listener.EventType;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.dob.DataObject;
import com.cyrarix.dob.identifier.ObjectKey;
import com.cyrarix.dob.meta.MOStructure;
import com.cyrarix.dsa.DataAccessProxy;
import com.cyrarix.element.meta.form.AttributeFormContext;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.CommitHandler;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.service.Transaction;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.exceptions.WrapperRuntimeException;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.basic.Command;
import com.cyrarix.layout.form.CheckException;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.component.EditComponent;
import com.cyrarix.layout.form.constraints.AbstractDependency;
import com.cyrarix.layout.form.constraints.IsPositiveDoubleConstraint;
import com.cyrarix.layout.form.model.AbstractExecutabilityModel;
import com.cyrarix.layout.form.model.CommandField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.TableField;
import com.cyrarix.layout.scripting.recorder.ref.ValueNamingScheme;
import com.cyrarix.layout.table.TableModel;
import com.cyrarix.layout.table.model.EditableRowTableModel;
import com.cyrarix.layout.table.model.FormTableModel;
import com.cyrarix.layout.table.model.ObjectTableModel;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.mig.html.layout.CommandRegistry;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.VisibilityListener;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLClassifier;
import com.cyrarix.model.TLObject;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.project.stem.effort.EffortConfiguration;
import com.cyrarix.project.stem.effort.EffortStorageHelper;
import com.cyrarix.project.stem.effort.line.EffortLine;
import com.cyrarix.project.stem.effort.line.EffortLinesFactory;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.resources.model.Resource;
import com.cyrarix.resources.storage.ResourceStorage;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.CommandGroupReference;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;
import com.cyrarix.tool.execution.InViewModeExecutable;
import com.cyrarix.util.FormFieldHelper;
import com.cyrarix.util.Resources;
import com.cyrarix.util.Utils;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This is a table component for {@link EffortLine effort lines}.
 */
public class EffortPlanComponent extends EditComponent {

	/**
	 * Configuration of an {@link EffortPlanComponent}
	 */
	public interface Config extends EditComponent.Config {

		MethodHandles.Lookup LOOKUP = MethodHandles.lookup();

		/**
		 * A comma separated list of column names.
		 * 
		 * @see ObjectTableModel#ObjectTableModel(String[],
		 *      com.cyrarix.layout.table.model.TableConfiguration, List, boolean)
		 */
		@Name("columnNames")
		String getColumnNames();

		/**
		 * Name of the apply command.
		 */
		@StringDefault("ApplyEffortPlanCommand")
		String getApplyCommand();

		@Override
		default void modifyIntrinsicCommands(CommandRegistry registry) {
			// The transfer button is registered in addition to the standard edit commands.
			registry.registerButton(Effort2ResourceTransferCommandHandler.COMMAND_ID);
			EditComponent.Config.super.modifyIntrinsicCommands(registry);
		}

	}

	/** The component property that provides access to the {@link EffortPlanComponent} in the {@link FormContext}. */
	private static final TypedAnnotatable.Property<EffortPlanComponent> COMPONENT = TypedAnnotatable.property(EffortPlanComponent.class,
			"COMPONENT");
	
	/** The member of the component model that contains the effort plan table. */
	public static final String TABLE_FIELD = "EffortPlanTable";
	
	/**
	 * The index of the row containing the sum per column.
	 */
	public static final int INDEX_SUM_ROW = 1;

	/** Column name for the {@link EffortLine#getOrder()} column. */
	public static final String COLUMN_NUMBER = "number";

	/** Column name for the {@link EffortLine#getPspElement()} column. */
	public static final String COLUMN_PSP_ELEMENT = "pspElement";
	
	/** Column name for the {@link EffortLine#getDayFactor()} column. */
	public static final String COLUMN_DAY_FACTOR = "_budgetPerDay";

	/** Column name for the {@link EffortLine#getPlanSumDays()} column. */
	public static final String COLUMN_DAYS = "_planDays";

	/** Column name for 'Gesamt bzw. Value' column. */
	public static final String COLUMN_VALUE = "_planBudget";
	
	public static final String COLUMN_COMMANDS = "_commands";
	
	/**
	 * All columns of the effort plan table.
	 */
	protected static final String[] COLUMN_NAMES = new String[] {
		COLUMN_NUMBER,
		COLUMN_PSP_ELEMENT,
		"effortType",
		"dimension1",
		"dimension2",
		"dimension3",
		COLUMN_DAY_FACTOR,
		COLUMN_DAYS,
		COLUMN_VALUE,
		COLUMN_COMMANDS,
	};

	/**
	 * The dimensions that are displayed.
	 */
	protected static final List<String> DIMENSIONS_LIST = new ListBuilder<String>()
		.add("dimension1")
		.add("dimension2")
		.add("dimension3")
		.toList();

	/**
	 * The columns that should contain the sum of all efforts
	 */
	protected static final List<String> SUM_COLUMNS =
		Arrays.asList(new String[] {COLUMN_DAYS, COLUMN_VALUE});
	
	private String[] _columnNames;

	/** All fields that take part in the check for unique dimensions. */
	protected List<FormField> _dependentFormFields;

	private UniqueDimensionsDependency _uniqueDimensionsDependency;

	private boolean _initializationPending;

	public EffortPlanComponent(InstantiationContext context, Config config) throws ConfigurationException {
		super(context, config);
		initColumnNames(config);
		_dependentFormFields = new LinkedList<>();
	}

	protected boolean supportsInternalModel(Object anObject) {
		return anObject instanceof AbstractProjectElement;
	}

	/**
	 * Sets the {@link #_columnNames} to the configured column names
	 * or to the default names if no column names were configured.
	 * 
	 * @see Config#getColumnNames()
	 * @see #COLUMN_NAMES
	 */
	protected void initColumnNames(Config config) {
		String configuredColumns = config.getColumnNames();
		// An empty setting selects the default columns. Otherwise the comma separated names are
		// used as given.
		if (configuredColumns.isEmpty()) {
			_columnNames = COLUMN_NAMES;
		} else {
			_columnNames = StringServices.split(configuredColumns, ',');
		}
	}

	/**
	 * Configured column names.
	 * 
	 * @see #initColumnNames(Config)
	 * @see Config#getColumnNames()
	 */
	protected String[] getConfiguredColumnNames() {
		return _columnNames;
	}

	public FormContext createFormContext() {
		// Fields from a previous form context must not stay in the uniqueness check, so the list
		// is emptied before new rows are built.
		_dependentFormFields.clear();
		AttributeFormContext context = new AttributeFormContext(getResPrefix());
		
		context.set(COMPONENT, this);
		
		ObjectTableModel objectTableModel = createTableModel();
		
		// create table form context
		FormContext tableFormContext = new FormContext("theRowGroup", getResPrefix());
		context.addMember(tableFormContext);

		// create table field
		FormTableModel tableModel = new FormTableModel (objectTableModel, tableFormContext);
		// The sum line always sits at row index 0. Every loop over effort rows therefore starts at
		// index 1.
		tableModel.insertRowObject(0, new SumEffortLine(tableModel, getSumColumns()));
		
		TableField tableField = FormFactory.newTableField(TABLE_FIELD, tableModel, true);
		tableField.setSelectable(false);

		context.addMember(tableField);

		// Constraints and dependencies need the fields of the finished table. They are attached
		// lazily in validateModel, and until then the model reports itself as invalid.
		_initializationPending = true;

		return context;
	}

	@Override
	public boolean isModelValid() {
		// The model only counts as valid once a form context exists and its pending field setup
		// has run.
		return super.isModelValid() && ! initializationRequired();
	}

	private boolean initializationRequired() {
		return ! hasFormContext()
				|| _initializationPending;
	}

	@Override
	public boolean validateModel(DisplayContext context) {
		// Runs once per created form context. The flag is cleared only after constraints and
		// dependencies are in place.
		if (initializationRequired()) {
			FormContext formContext = getFormContext();
			TableField tableField = (TableField) formContext.getMember(TABLE_FIELD);
			FormTableModel tableModel = (FormTableModel) tableField.getTableModel();
			
			createFieldConstraints(tableModel);
			updateDependencies(tableModel);

			_initializationPending = false;
		}
		return super.validateModel(context);
	}

	/**
	 * Columns in which all values should be sumarized.
	 */
	protected List<String> getSumColumns() {
		return SUM_COLUMNS;
	}

	private void updateDependencies(FormTableModel tableModel) {
		// The old dependency is detached first, so the fields of removed rows and the stale field
		// array stop being checked.
		if (_uniqueDimensionsDependency != null && _uniqueDimensionsDependency.isAttached()) {
			_uniqueDimensionsDependency.detach();
		}
		
		// The field array is copied now, so fields added later only take part after the next call.
		FormField[] relatedFields =
			_dependentFormFields.toArray(new FormField[_dependentFormFields.size()]);
		
		// Each row brings its PSP element, its effort type and its dimension columns.
		int fieldsPerRow = 2 + (int) DIMENSIONS_LIST.stream().filter(tableModel.getColumnNames()::contains).count();
		_uniqueDimensionsDependency = 
			new UniqueDimensionsDependency(relatedFields, fieldsPerRow);
		
		_uniqueDimensionsDependency.attach();
		
		FormContext formContext = (FormContext) tableModel.getFormContainer();
		// All fields are checked again, so existing duplicate combinations are reported right
		// after rows are added or removed.
		formContext.checkAll();
	}
	
	protected void createFieldConstraints(FormTableModel table) {
		// Starts at 1 to skip the sum line at row 0, which has no editable fields.
		for (int iRow = 1; iRow < table.getRowCount(); iRow ++) {
			createFieldConstraints(table, (EffortLine) table.getRowObject(iRow));
		}
	}

	/**
	 * Creates field constraints for the given row in the table
	 * 
	 * @param table
	 *        the table model
	 * @param line
	 *        the row line of the EffortPlanTable
	 */
	protected void createFieldConstraints(FormTableModel table, EffortLine line) {
		// Analyze dependencies and constraints between field members
		FormField pspElementField = 
			EffortTableHelper.getField(table, line, COLUMN_PSP_ELEMENT);
		// The PSP element of a row cannot be edited in the table. New rows take it from the row
		// they were created from.
		pspElementField.setImmutable(true);
		// The order of additions decides how fields are grouped per row in
		// UniqueDimensionsDependency: first the PSP element, then the type, then the dimension
		// columns that are present.
		_dependentFormFields.add(pspElementField);
		
		FormField dayFactorField = 
			EffortTableHelper.getField(table, line, COLUMN_DAY_FACTOR);

		FormField planDaysField = 
			EffortTableHelper.getField(table, line, COLUMN_DAYS);

		EffortTableHelper.UpdateGesamtField updatePlan =
			new EffortTableHelper.UpdateGesamtField(table, line, COLUMN_DAYS, COLUMN_DAY_FACTOR, COLUMN_VALUE);
		// A change of the day factor recomputes the total value of this row through updatePlan.
		dayFactorField.addValueListener(updatePlan);

		FormFieldHelper.initDependency(planDaysField, updatePlan);
		
		FormField valueField = 
			EffortTableHelper.getField(table, line, COLUMN_VALUE);
		
		// One listener serves both sum columns. It uses the name of the changed field to pick the
		// sum cell.
		ColumnSum updateSum = new ColumnSum(table, line);
		FormFieldHelper.initDependency(planDaysField, updateSum);
		FormFieldHelper.initDependency(valueField, updateSum);
		
		DefaultDayFactor defaultDayFactor = new DefaultDayFactor(table, line);
		// When the day factor field becomes visible without a value, it is filled with the default
		// for the selected effort type.
		dayFactorField.addListener(FormMember.VISIBLE_PROPERTY, defaultDayFactor);

		// When the days field becomes visible, the days are derived from the value and the day
		// factor.
		planDaysField.addListener(FormMember.VISIBLE_PROPERTY, new RecalculateDays(table, line, COLUMN_DAY_FACTOR, COLUMN_VALUE));
		
		// Set mandatory constrains
		FormField typeField =
			EffortTableHelper.getField(table, line, "effortType");

		// Field visibility and mandatory state of the row follow the selected effort type.
		FormFieldHelper.initDependency(typeField, 
			new InputDayFactorLogic(table, line, COLUMN_DAY_FACTOR, COLUMN_DAYS,
				COLUMN_VALUE));

		// Whether the effort type is mandatory depends on whether this is the only row and whether
		// it is empty.
		FormFieldHelper.initDependency(typeField, new DimensionMandatoryConstraint(table, line));
		_dependentFormFields.add(typeField);
		
		// Set dimensions constrains
		List<String> columnNames = table.getColumnNames();
		for (String columName : columnNames) {
			// Only dimension columns that are actually configured contribute fields, so rows built
			// from custom column lists can contribute fewer fields.
			if (  "dimension1".equals(columName) 
			   || "dimension2".equals(columName) 
			   || "dimension3".equals(columName)) {
				
				_dependentFormFields.add(
					EffortTableHelper.getField(table, line, columName));
			}
		}
	}

	/**
	 * A listener for each row of the table, which sets the mandatory state of the
	 * {@link EffortLine#getEffortType() Effort Type} field, based on the {@link TableModel} state.
	 */
	public static class DimensionMandatoryConstraint extends EffortTableHelper.TableRowListener {

		/** Listener for the field value updates for the given row. */
		public DimensionMandatoryConstraint(FormTableModel table, EffortLine line) {
			super(table, line);
		}

		@Override
		public void valueChanged(FormField field, Object oldValue, Object newValue) {
			FormField typeField = getField("effortType");
			// An empty row may keep an empty effort type, whether or not it is the only row. Any
			// other row must have one.
			if (EffortTableHelper.isSingleLine(_table, _line)) {
				if(EffortTableHelper.isEmptyLine(_table, _line)) {
					// First selection attempt. A empty value should be allowed
					typeField.setMandatory(false);
				} else {
					typeField.setMandatory(true);
				}
			} else {
				if (!EffortTableHelper.isEmptyLine(_table, _line)) {
					// select is mandatory if it is not the first selection attempt.
					typeField.setMandatory(true);
				} else {
					// If it is the first selection attempt, remove mandatory
					typeField.setMandatory(false);
				}
			}
		}
	}
	
	/**
	 * Adds for each row of the table a value listener for each
	 * value field, which sets a value in the sum row.
	 */
	public static class ColumnSum extends EffortTableHelper.TableRowListener {

		/** Listener for the value fields of the given row. */
		public ColumnSum(FormTableModel table, EffortLine line) {
			super(table, line);
		}

		@Override
		public void valueChanged(FormField field, Object oldValue, Object newValue) {
			String column = field.getName();

			// The sum line at row 0 computes its value from all visible fields of the column.
			// Re-initializing its field shows the new total without marking it as changed.
			EffortLine line = (EffortLine) _table.getRowObject(0);
			FormField sumField = EffortTableHelper.getField(_table, line, column);
			sumField.initializeField(line.getValue(column));
		}
	}

	/**
	 * A dependency between all {@link SelectField dimension fields} to check that there are no
	 * duplicate combinations of values for dimension fields in all rows of the effort plan.
	 */
	public static class UniqueDimensionsDependency extends AbstractDependency {

		private int rowModulo;

		/** Constructor for a dependency between fields. */
		public UniqueDimensionsDependency(FormField[] relatedFields,
				int relatedFieldsPerRow) {
			super(relatedFields);
			// The number of fields that need to be compared for each row
			this.rowModulo = relatedFieldsPerRow;
		}

		protected boolean check(int checkedFieldIndex, Object value) throws CheckException {
			
			// The position of the field in the row
			final int positionOfFieldInRow = checkedFieldIndex % this.rowModulo;
			// The index of the first field of the current row
			final int firstIndexOfCurrentRow = checkedFieldIndex - positionOfFieldInRow;
			
			// Comparing in each row of the table model the corresponding dimensions
			for (int row = 0; row < this.size(); row += this.rowModulo) {
				if (row == firstIndexOfCurrentRow) {
					// Ignore current row = same row with itself
					continue;
				}
				for (int column = 0; column < this.rowModulo; column++) {

					SelectField currentRowField =
						(SelectField) this.get(firstIndexOfCurrentRow + column);
					SelectField checkedRowField =
						(SelectField) this.get(row + column);

					// Ignore if at least one dimension of a row is empty 
					if (!checkedRowField.hasValue()
							|| checkedRowField.isSelectionEmpty()
							|| !currentRowField.hasValue()
							|| currentRowField.isSelectionEmpty()) {
						break;
					}

					if (currentRowField.getValue().equals(checkedRowField.getValue())) {
						
						// If all dimensions correspond, produce an exception
						if (column == this.rowModulo - 1) {
							throw new CheckException(Resources.getInstance().getString(
								I18NConstants.ERROR_DUPLICATE_DIMENSIONS));
						}
					} else {
						break; // go to next row
					}
				}
			}
			
			// Ok. We found no duplicated rows.
			return true;
		}
	}
	
	/**
	 * A visibility listener for the {@link EffortLine#getPlanSumDays()} field, which re-calculates
	 * the days from the {@link EffortLine#getPlanSum()} value and the
	 * {@link EffortLine#getDayFactor()} value, when the field becomes visible.
	 */
	public static class RecalculateDays
			extends EffortTableHelper.TableRowListener implements VisibilityListener {

		private final String _dayFactorColumn;
		private final String _valueColumn;

		/** Listener for the visibility of duration field for the given row. */
		public RecalculateDays(FormTableModel table, EffortLine line, String dayFactorColumn, String valueColumn) {
			super(table, line);
			_dayFactorColumn = dayFactorColumn;
			_valueColumn = valueColumn;
		}

		public EventType.Bubble handleVisibilityChange(Object sender, Boolean oldVisibility, Boolean newVisibility) {
			if (Utils.isTrue(newVisibility)) {
				FormField dayFactorField = getField(_dayFactorColumn);
				FormField valueField = getField(_valueColumn);
				FormField dayField = (FormField) sender;

				Double dayFactor = EffortTableHelper.asDouble(dayFactorField.getValue());
				Double value = EffortTableHelper.asDouble(valueField.getValue());
				
				// Nothing is recalculated unless both the day factor and the value can be read as
				// numbers.
				if (dayFactor != null && value != null) {
					// Guards the division, so a zero day factor yields 0 days instead of an
					// infinite or NaN value. For example, a value of 1200 with a factor of 400
					// gives 3 days.
					if (dayFactor == 0) {
						// A day factor of 0 results in 0 days.
						dayField.initializeField(0d);
					} else {
						dayField.initializeField(value / dayFactor);
					}
				}
			}
			// Visibility events are passed on to further listeners.
			return EventType.Bubble.BUBBLE;
		}
		
		@Override
		public void valueChanged(FormField field, Object oldValue, Object newValue) {
			// Only visibility changes matter here, so value changes are ignored.
			return;
		}
	}
	
	/**
	 * Default value, if {@link #COLUMN_DAY_FACTOR} becomes visible, but has no value.
	 */
	public static class DefaultDayFactor implements VisibilityListener {

		protected final FormTableModel _table;
		protected final EffortLine _line;

		public DefaultDayFactor(FormTableModel table, EffortLine line) {
			_table = table;
			_line = line;
		}

		public EventType.Bubble handleVisibilityChange(Object sender, Boolean oldVisibility, Boolean newVisibility) {
			if (Utils.isTrue(newVisibility)) {
				FormField dayFactorField = (FormField) sender;
				// An existing value, including one the user entered, is never replaced by the
				// default.
				if (dayFactorField.getValue() == null) {
					dayFactorField.initializeField(getDefaultDayFactor());
				}
			}
			return EventType.Bubble.BUBBLE;
		}

		/**
		 * Get the default value from {@link EffortConfiguration}.
		 * 
		 * @return The default value for a new set to be added.
		 */
		protected Double getDefaultDayFactor() {
			FormField typeField = getField("effortType");
			// Only the first selected effort type decides the default.
			FastListElement type = CollectionUtil.getFirst((Collection<FastListElement>) typeField.getValue());
			return EffortConfiguration.asDisplayValue(EffortConfiguration.getDefaultDayFactor(type));
		}

		protected FormField getField(String columnName) {
			return EffortTableHelper.getField(_table, _line, columnName);
		}

	}

	/**
	 * Listener for {@link EffortLine#getEffortType()}, which initializes the table rows
	 * depending of the field values.
	 */
	public static class InputDayFactorLogic extends EffortTableHelper.TableRowListener {

		private final String _dayFactorField;
		private final String _dayField;
		private final String _gesamtField;

		/** Listener for the effort type field of the given row. */
		public InputDayFactorLogic(FormTableModel table, EffortLine line, String dayFactorField,
				String dayField, String gesamtField) {
			super(table, line);
			_dayFactorField = dayFactorField;
			_dayField = dayField;
			_gesamtField = gesamtField;
		}

		@Override
		public void valueChanged(FormField field, Object oldValue, Object newValue) {
			SelectField typeField = (SelectField) field;
			FastListElement element = (FastListElement) typeField.getSingleSelection();
			
			FormField daysField = getField(_dayField);
			FormField dayFactorField = getField(_dayFactorField);
			FormField gesamtField = getField(_gesamtField);
			
			// No selected type hides days, day factor and value, and none of them is mandatory
			// then.
			if (element != null) {
				boolean isInputPerDay = isInputPerDay(element);
				updateDayFactorField(dayFactorField, isInputPerDay);
				updateDayField(daysField, isInputPerDay);
				updateGesamtField(gesamtField, isInputPerDay);
			} else {
				// === Empty effort type =================================================
				daysField.setVisible(false);
				daysField.setMandatory(false);
				
				dayFactorField.setVisible(false);
				dayFactorField.setMandatory(false);

				gesamtField.setVisible(false);
				gesamtField.setImmutable(false);
				gesamtField.setMandatory(false);
			}
		}

		/** Update the dayFactor field to change its state.  */
		protected void updateDayFactorField(FormField field, boolean isInputPerDay) {
			// === DayFactor Field ===========================
			field.setMandatory(isInputPerDay);
			field.setVisible(isInputPerDay);
			
			// The constraint is removed first, so it is never added twice when the type changes
			// repeatedly.
			field.removeConstraint(IsPositiveDoubleConstraint.INSTANCE);
			if (isInputPerDay) {
				field.addConstraint(IsPositiveDoubleConstraint.INSTANCE);
			}
		}

		/** Update the days field to change its state.  */
		protected void updateDayField(FormField field, boolean isInputPerDay) {
			// === Day Field ===========================
			field.setMandatory(isInputPerDay);
			field.setVisible(isInputPerDay);

			field.removeConstraint(IsPositiveDoubleConstraint.INSTANCE);
			if (isInputPerDay) {
				field.addConstraint(IsPositiveDoubleConstraint.INSTANCE);
			}
		}

		/** Update the value field to change its state.  */
		protected void updateGesamtField(FormField field, boolean isInputPerDay) {
			// The value field is always shown for a chosen type. With per-day input it is
			// computed, so it is read-only, and otherwise it is the mandatory input.
			field.setVisible(true);
			field.setImmutable(isInputPerDay);
			field.setMandatory(!isInputPerDay);
			
			field.removeConstraint(IsPositiveDoubleConstraint.INSTANCE);
			if (!isInputPerDay) {
				field.addConstraint(IsPositiveDoubleConstraint.INSTANCE);
			}
		}

		/** Returns whether the input facet per day is chosen. */
		protected boolean isInputPerDay(FastListElement element) {
			return EffortConfiguration.needsDayFactor(element);
		}
		
	}
	
	/** {@link EffortLine} with factory default values. */
	public static class TransientEffortLine implements EffortLine {

		private final Map<String, Object> _values = new HashMap<>();

		@Override
		public TLObject getPspElement() {
			// Only the PSP element and values set through setValue are stored. All other
			// attributes of this line read as null or are ignored.
			return (TLObject) _values.get("pspElement");
		}

		@Override
		public void setPspElement(TLObject newValue) {
			_values.put("pspElement", newValue);
		}

		@Override
		public TLClassifier getEffortType() {
			// Effort Type is not needed. At the transient line, for the user it does not exist.
			return null;
		}

		public void setEffortType(TLClassifier newValue) {
			// Nothing to do.
			return;
		}

		@Override
		public TLObject getDimension1() {
			// Dimension is not needed. At the transient line, for the user it does not exist.
			return null;
		}

		public void setDimension1(TLObject newValue) {
			// Nothing to do.
			return;
		}

		public TLObject getDimension2() {
			// Dimension is not needed. At the transient line, for the user it does not exist.
			return null;
		}

		public void setDimension2(TLObject newValue) {
			// Nothing to do.
			return;
		}

		public TLObject getDimension3() {
			// Dimension is not needed. At the transient line, for the user it does not exist.
			return null;
		}

		public void setDimension3(TLObject newValue) {
			// Nothing to do.
			return;
		}

		public Long getOrder() {
			// Order is not needed. At the transient line, for the user it does not exist.
			return null;
		}

		public void setOrder(Long newValue) {
			// Nothing to do.
			return;
		}

		@Override
		public Double getDayFactor() {
			return null;
		}

		@Override
		public void setDayFactor(Double newValue) {
			// Nothing to do.
			return;
		}

		@Override
		public Double getPlanSum() {
			// Plan is not needed. At the transient line, for the user it does not exist.
			return null;
		}

		public void setPlanSum(Double newValue) {
			// Nothing to do.
			return;
		}

		@Override
		public Double getPlanSumDays() {
			return null;
		}

		@Override
		public Double getIstSum() {
			return null;
		}

		public void setIstSum(Double newValue) {
			// Nothing to do.
			return;
		}

		public Double getIstSumDays() {
			return null;
		}

		@Override
		public Double getRestActual() {
			return null;
		}

		public void setRestActual(Double newValue) {
			// Nothing to do.
			return;
		}

		public Double getRestActualDays() {
			return null;
		}

		@Override
		public ExecutableState isDeletable() {
			// Effort lines might be deleted, because this is a transient mutable line.
			return ExecutableState.EXECUTABLE;
		}

		@Override
		public Date getRestActualPeriod() {
			return null;
		}

		public void setRestActualPeriod(Date newValue) {
			// Nothing to do.
			return;
		}

		@Override
		public Object getValue(String anAttribute) {
			return _values.get(anAttribute);
		}

		@Override
		public void setValue(String key, Object value) {
			_values.put(key, value);
		}

		public String getName() throws WrapperRuntimeException {
			return null;
		}

		public Long getLastModified() {
			return null;
		}

		public Date getModified() {
			return null;
		}

		public Person getModifier() {
			return null;
		}

		public Date getCreated() {
			return null;
		}

		public Person getCreator() {
			return null;
		}

		public final KnowledgeObject getWrappedObject() {
			return tHandle();
		}

		@Override
		public MOStructure tTable() {
			return null;
		}

		public DataAccessProxy getDAP() {
			return null;
		}

		public String getDSN() {
			return null;
		}

		public DataObject getProperties() {
			return null;
		}

		public KnowledgeBase getKnowledgeBase() {
			return null;
		}

		@Deprecated
		public final boolean isValid() {
			return tValid();
		}

		public boolean tValid() {
			return true;
		}

		@Override
		public void tDelete() {
			// Nothing to delete.
			return;
		}

		public void refetchWrapper() {
			return;
		}

		@Override
		public int compareTo(Wrapper o) {
			return 0;
		}

		@Override
		public KnowledgeObject tHandle() {
			return null;
		}

		@Override
		public TLClass tType() {
			return EffortLinesFactory.getInstance().getEffortLineType();
		}

		public Object tValue(TLStructuredTypePart part) {
			return getValue(part.getName());
		}

		public void tUpdate(TLStructuredTypePart part, Object value) {
			// Updates through the model part API are rejected. Values can only be changed through
			// setValue.
			throw new UnsupportedOperationException();
		}

		@Deprecated
		public final ObjectKey getObjectKey() {
			return tId();
		}

		public ObjectKey tId() {
			return null;
		}
		
	}

	/** Naming scheme for an {@link EffortLine}. */
	public static class EffortLineNaming extends ValueNamingScheme<EffortLine> {
	
		// Marker values
		private static final String KEY_PSP = "psp";
		private static final String KEY_PERFORMANCE_TYPE = "performanceType";
		private static final String KEY_EFFORT_TYPE = "effortType";
	
		public Class<EffortLine> getModelClass() {
			return EffortLine.class;
		}
	
		@Override
		public Map<String, Object> getName(EffortLine model) {
			HashMap<String, Object> name = new HashMap<>();
			name.put(KEY_PSP, model.getPspElement());
			name.put(KEY_PERFORMANCE_TYPE, model.getEffortType());
			// The dimension1 value is stored under the key named effort type, and the effort type
			// under the performance type key. matches reads the same keys, so both must change
			// together.
			name.put(KEY_EFFORT_TYPE, model.getDimension1());
			return name;
		}
	
		@Override
		public boolean matches(Map<String, Object> name, EffortLine model) {
			return 
				name.get(KEY_PSP).equals(model.getPspElement()) &&
				Utils.equals(name.get(KEY_PERFORMANCE_TYPE), model.getEffortType()) &&
				Utils.equals(name.get(KEY_EFFORT_TYPE), model.getDimension1());
		}
	}

	/**
	 * An {@link EffortLine} that sums up the other {@link EffortLine} of an {@link EffortPlanComponent}.
	 * 
	 * @see EffortPlanComponent#INDEX_SUM_ROW
	 */
	public static class SumEffortLine extends TransientEffortLine {

		private final FormTableModel _table;
		private final Collection<String> _columns;

		/** Constructor for creating a row, which displays a summarization for the given columns. */
		public SumEffortLine(FormTableModel table, Collection<String> columns) {
			_table = table;
			_columns = columns;
		}

		@Override
		public Object getValue(String anAttribute) {
			// Only the configured sum columns are computed. Every other attribute falls back to
			// the transient values, which are empty for this line.
			if (_columns.contains(anAttribute)) {
				return sum(anAttribute);
			}
			return super.getValue(anAttribute);
		}

		/**
		 * Sum up the field values of all rows except the sum row. Values of invisible fields are
		 * ignored.
		 */
		protected Double sum(String column) {
			Double sum = 0D;
			for (int iRow = 1; iRow < _table.getRowCount(); iRow ++) {
				FormField field = EffortTableHelper.getField(_table, (EffortLine) _table.getRowObject(iRow), column);
				
				// Invisible fields belong to effort types that do not use this column, so their
				// leftover values must not count.
				if (field.isVisible()) { // Skip invisible fields.
					Object value = field.getValue();
					// Empty or non-numeric fields add nothing, so a table with only empty rows
					// sums to 0.
					if (value instanceof Number) {
						sum += ((Number) value).doubleValue();
					}
				}
			}
			return sum;
		}

	}
	
	public static abstract class AbstractTableCommand extends AbstractExecutabilityModel implements Command {

		/**
		 * The row of this command.
		 */
		protected final EffortLine _row;

		/** Current command */
		protected CommandField _command;

		/** Constructor. */
		public AbstractTableCommand(CommandField command, EffortLine row) {
			_row = row;
			_command = command;
		}
		
		/**
		 * Sets the command field.
		 */
		public void setCommandField(CommandField command) {
			_command = command;
		}
		
		protected EffortPlanComponent getComponent() {
			FormContext context = getFormContext();
			if (context == null) {
				return null;
			}
			// The component is found through the property set in createFormContext, not through
			// the command itself.
			return (EffortPlanComponent) context.get(COMPONENT);
		}

		protected FormContext getFormContext() {
			return _command.getFormContext();
		}
		
		protected TableField getTableField() {
			FormContext context = getFormContext();
			if (context == null) {
				return null;
			}
			return (TableField) context.getMember(TABLE_FIELD);
		}

		protected EditableRowTableModel getTableModel() {
			TableField table = getTableField();
			if (table == null) {
				return null;
			}
			return (EditableRowTableModel) table.getTableModel();
		}

		protected ExecutableState calculateExecutability() {
			EffortPlanComponent component = getComponent();
			// All row commands are disabled while the component is in view mode.
			if ((component != null) && component.isInViewMode()) {
				return setDisabled(I18NConstants.REMOVE_DISABLED_COMPONENT_VIEWMODE);
			}
			return ExecutableState.EXECUTABLE;
		}

		/** Set the current command to disabled with a reason. */
		protected ExecutableState setDisabled(ResKey resKey) {
			// Disabling also marks the command field, so the reason is shown on the button.
			_command.setDisabled(true);
			_command.setNotExecutableReasonKey(resKey);
			return ExecutableState.createDisabledState(resKey);
		}

	}

	/** Default implementation to insert a new row in the effort table. */
	public static class AddRowCommand extends AbstractTableCommand {

		/** Constructor. */
		public AddRowCommand(CommandField command, EffortLine row) {
			super(command, row);
		}

		public HandlerResult executeCommand(DisplayContext displayContext) {
			EditableRowTableModel rows = getTableModel();
			// The new row is placed directly below the row of the command and inherits its PSP
			// element.
			int newIndex = rows.getRowOfObject(_row) + 1;
			getComponent().createEffortLine(rows, newIndex, _row);
			return HandlerResult.DEFAULT_RESULT;
		}

		@Override
		protected ExecutableState calculateExecutability() {
			ExecutableState exec = super.calculateExecutability();
			if (!exec.isExecutable()) {
				return exec;
			}
			return ExecutableState.EXECUTABLE;
		}

	}
	
	/** Default implementation to remove the selected row from the effort table. */
	public static class RemoveRowComand extends AbstractTableCommand {

		/** Constructor. */
		public RemoveRowComand(CommandField command, EffortLine row) {
			super(command, row);
		}

		public HandlerResult executeCommand(DisplayContext displayContext) {
			EditableRowTableModel rows = getTableModel();
			getComponent().removeEffortLine(rows, _row);
			
			return HandlerResult.DEFAULT_RESULT;
		}

		@Override
		protected ExecutableState calculateExecutability() {
			ExecutableState exec = super.calculateExecutability();
			if (!exec.isExecutable()) {
				return exec;
			}

			// A line that may not be deleted keeps its own reason as the disabled reason.
			exec = _row.isDeletable();
			if (!exec.isExecutable()) {
				return setDisabled(exec.getI18NReasonKey());
			}

			EditableRowTableModel rows = getTableModel();
			if (rows == null) {
				return ExecutableState.EXECUTABLE;
			}
			
			// Several rows can always be removed. The only row may only be removed, which means
			// cleared, when it has content.
			if (!EffortTableHelper.isSingleLine(rows, _row)) {
				return ExecutableState.EXECUTABLE;
			}
			
			if (EffortTableHelper.isEmptyLine(rows, _row)) {
				return setDisabled(I18NConstants.REMOVE_DISABLED_IS_EMPTY_LINE);
			} else {
				return ExecutableState.EXECUTABLE;
			}
		}

	}

	protected EffortLine createEffortLine(EditableRowTableModel rows, int rowIndex, EffortLine copyFrom) {
		EffortLine newLine = new TransientEffortLine();
		newLine.setPspElement(copyFrom.getPspElement());
		// The row must already be in the model before the constraints are created, because its
		// fields are looked up through the table.
		rows.insertRowObject(rowIndex, newLine);
			
		createFieldConstraints((FormTableModel) rows, newLine);

		// The uniqueness check is rebuilt so the new row's fields take part in it.
		updateDependencies((FormTableModel) rows);
		return newLine;
	}

	protected void removeEffortLine(EditableRowTableModel rows, EffortLine currentLine) {
		// The only row is never removed. It is replaced by an empty line at the same position.
		if (EffortTableHelper.isSingleLine(rows, currentLine)) {
			cleanRow(rows, currentLine);
		} else {
			// Remove the fields of the line from the dependent fields.
			removeDependencyFields(rows, currentLine);
			
			rows.removeRowObject(currentLine);
			
			updateDependencies((FormTableModel) rows);
		}
	}

	private void removeDependencyFields(EditableRowTableModel rows, EffortLine currentLine) {
		FormField pspElememnt = 
			EffortTableHelper.getField((FormTableModel) rows, currentLine, COLUMN_PSP_ELEMENT);
		_dependentFormFields.remove(pspElememnt);

		FormField performanceType =
			EffortTableHelper.getField((FormTableModel) rows, currentLine, "effortType");
		_dependentFormFields.remove(performanceType);

		for (String dimension : DIMENSIONS_LIST) {
			// The same configured-column test as in createFieldConstraints, so only fields that
			// were added get removed.
			if(ArrayUtil.contains(_columnNames, dimension)) {
				FormField effortType =
					EffortTableHelper.getField((FormTableModel) rows, currentLine, dimension);
				_dependentFormFields.remove(effortType);
			}
		}
	}

	protected void cleanRow(EditableRowTableModel rows, EffortLine currentLine) {
		// The index is read before removal, so the empty replacement takes the same position.
		int newIndex = rows.getRowOfObject(currentLine);

		// Only single line, but all values must be removed from line.
		removeDependencyFields(rows, currentLine);
		rows.removeRowObject(currentLine);
		
		// Only the PSP element is copied into the new empty line, and it gets fresh constraints
		// and dependencies.
		createEffortLine(rows, newIndex, currentLine);
	}

	protected ObjectTableModel createTableModel() {
		AbstractProjectElement project = (AbstractProjectElement) getModel();
		List<EffortLine> effortLines = new ArrayList<>();
		collectEffortLines(project, effortLines);

		TableConfiguration config = createTableConfiguration();
		
		ObjectTableModel objectTableModel = 
			new ObjectTableModel(getColumnsForTableModel(), config, effortLines, true);
		return objectTableModel;
	}

	/**
	 * Columns for creating the {@link TableModel}.
	 */
	protected String[] getColumnsForTableModel() {
		return getConfiguredColumnNames();
	}

	/**
	 * The configuration for a created {@link TableModel} for the effort table.
	 * 
	 * @see #createTableModel()
	 */
	protected TableConfiguration createTableConfiguration() {
		TableConfiguration config = getTableConfiguration(TABLE_FIELD);
		return config;
	}
	
	/**
	 * Collects the {@link EffortLine effort lines} of the given project element and all its
	 * children. Elements without effort lines get a transient {@link EffortLine}.
	 * 
	 * @param project A possible container for {@link EffortLine effort plans}
	 * @param lines The list of current {@link EffortLine}
	 */
	protected void collectEffortLines(AbstractProjectElement project, List<EffortLine> lines) {
		List<? extends StructuredElement> theChilds = project.getChildren();
		
		Collection<EffortLine> effortLines = project.getEffortLines();
		// Every element, including those without stored lines, gets at least one row, so efforts
		// can be entered for it.
		if (CollectionUtil.isEmptyOrNull(effortLines)) {
			EffortLine line = new TransientEffortLine();
			line.setPspElement(project);
			lines.add(line);
		} else {
			lines.addAll(effortLines);
		}
		
		// Children are collected depth-first after their parent, which fixes the row order of the
		// table. Each child is assumed to be an AbstractProjectElement.
		for (StructuredElement child : theChilds) {
			collectEffortLines((AbstractProjectElement) child, lines);
		}
	}
	
	/** Command implementation to transfer the effort lines to resource entries. */
	public static class Effort2ResourceTransferCommandHandler extends AbstractCommandHandler {

		/** ID of this command. */
		public static final String COMMAND_ID = "effort2resourceCommand";

		/** Constructor. */
		public Effort2ResourceTransferCommandHandler(InstantiationContext context, Config config) {
			super(context, config);
		}
		
		public ExecutabilityRule createExecutabilityRule() {
			// Disable button in viewMode. Enable button in editMode.
			return InViewModeExecutable.INSTANCE;
		}

		public boolean needsConfirm() {
			return true;
		}

		public HandlerResult handleCommand(DisplayContext aContext, LayoutComponent aComponent,
				Object model, Map<String, Object> someArguments) {

			// Other components are ignored and still get the default result.
			if (aComponent instanceof EffortPlanComponent) {
				try {
					// Try to transfer day values to the resource planning.
					transferValuesToResourcePlanning(getDayEffortsPerPSP(aComponent));
				} catch (Exception ex) {
					Logger.error("Error while trying to transfer effort values to resource planning!", ex, this);
					return HandlerResult.error(COMMAND_ID, EffortPlanComponent.class, ex);
				}
			}
			return HandlerResult.DEFAULT_RESULT;
		}

		/**
		 * 
		 * Get the effort days which are booked per psp element .
		 * 
		 * @param aComponent
		 *        The {@link EffortPlanComponent} from which the filled hours per day values should
		 *        be calculated.
		 * @return the filled hours per day values in a map where the key of the map is the
		 *         psp element, the value is the effort hours.
		 */
		private Map<AbstractProjectElement, Double> getDayEffortsPerPSP(LayoutComponent aComponent) {

			Map<AbstractProjectElement, Double> pspToEffortMap = new HashMap<>();

			TableField tableField = (TableField) ((EffortPlanComponent) aComponent).getFormContext().getMember(TABLE_FIELD);
			TableModel tableModel = tableField.getTableModel();

			// Start the iteration with the second row (due to the sum row).
			for (int i = 1; i < tableModel.getRowCount(); i++) {
				EffortLine line = (EffortLine) tableModel.getRowObject(i);
				AbstractProjectElement pspElement = (AbstractProjectElement) line.getPspElement();

				Double planSumDays = line.getPlanSumDays();
				TLClassifier effortType = line.getEffortType();

				// Only lines whose effort type has exactly this name are transferred. Lines
				// without planned days are skipped before the effort type is read.
				if (planSumDays != null && "project.performance.type.el".equals(effortType.getName())) {

					// Add to the hours already collected for this element.
					Double hoursSum = Utils.getdoubleValue(pspToEffortMap.get(pspElement));
					// Converts planned days into the hours stored per element. For example, 2.5
					// days become 20 hours. Several lines of the same element add up, so 2.5 and 1
					// days give 28 hours.
					hoursSum += planSumDays * 8d;
					pspToEffortMap.put(pspElement, hoursSum);
				}
			}

			return pspToEffortMap;
		}

		/**
		 * Write the transferred effort values to the resource planning.
		 * 
		 * @param pspToEffortMap
		 *         Contains all pspElements with corresponding day values which should be transfered
		 *         to the resource planning.
		 */
		private void transferValuesToResourcePlanning(Map<AbstractProjectElement, Double> pspToEffortMap)
				throws Exception {

			// With no collected values there is no element to take the knowledge base from, so
			// nothing is started.
			if (!pspToEffortMap.isEmpty()) {
				ResourceStorage resStor = ResourceStorage.getInstance();
				Set<AbstractProjectElement> pspElements = pspToEffortMap.keySet();
				// All elements are assumed to share the knowledge base of the first one, because a
				// single transaction covers all of them.
				KnowledgeBase knowledgeBase =
					CollectionUtil.getFirst(pspElements).getKnowledgeBase();

				// Transfer the values to the resource planning in one transaction.
				try (Transaction transaction = knowledgeBase.beginTransaction()){

					// The resource storage is bound to the same knowledge base before any values
					// are distributed, so its changes are committed together with the transaction.
					resStor.begin((CommitHandler) knowledgeBase);
					// A missing map entry is not possible here, because the keys are taken from
					// the same map.
					for (AbstractProjectElement pspElt : pspElements) {
						PersonContact responsible = pspElt.getResponsible();
						// Elements whose responsible contact is not a Resource are left out of the
						// transfer.
						if (responsible instanceof Resource) {
							EffortStorageHelper.distributeValues(pspElt, (Resource) responsible, pspElt.getStartDate(), pspElt.getEndDate(), pspToEffortMap.get(pspElt).doubleValue());
						}
					}
					// If distributing values throws, commit is never reached and the transaction
					// is closed without committing. The exception then reaches handleCommand,
					// which logs it and reports an error result.
					transaction.commit();
				}
			}
			
		}

		/** Configuration of an {@link Effort2ResourceTransferCommandHandler}. */
		public interface Config extends AbstractCommandHandler.Config {
			@FormattedDefault("Write")
			public CommandGroupReference getGroup();
		}

	}

}
