/*
 * Edit component for entering actual ("IST") and remaining effort for one month across all effort
 * lines of a project tree. createFormContext builds a year and a month selector and a table whose
 * row 0 is a sum row, and marks initialization as pending. The next validateModel attaches the
 * per-row listeners and the month-selection listener, because they need the finished form context.
 * When the month changes, ApplyMonthSelection loads stored values into every row and sets base
 * values that DeltaUpdate later adds edits to. The chosen year and month live in component fields,
 * so they survive the form context being dropped in becomingInvisible.
 */
package com.cyrarix.project.pos.layout.effort;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.defaults.StringDefault;
import com.cyrarix.element.meta.form.AttributeFormContext;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.wrap.exceptions.WrapperRuntimeException;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.LabelProvider;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.VetoException;
import com.cyrarix.layout.basic.DirtyHandling;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.ValueListener;
import com.cyrarix.layout.form.component.EditComponent;
import com.cyrarix.layout.form.model.ComplexField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.TableField;
import com.cyrarix.layout.form.model.ValueVetoListener;
import com.cyrarix.layout.table.model.FormTableModel;
import com.cyrarix.layout.table.model.ObjectTableModel;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.project.stem.effort.EffortConfiguration;
import com.cyrarix.project.stem.effort.EffortStorageHelper;
import com.cyrarix.project.stem.effort.line.EffortLine;
import com.cyrarix.project.stem.effort.store.EffortStorage;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.util.FormFieldHelper;
import com.cyrarix.util.Resources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Erfasst Aufwand in Ist-Stunden.
 */
public class EffortActualComponent extends EditComponent implements ValueVetoListener {

	/**
	 * Name of the table field inside the form context; createTableConfiguration also uses it to
	 * look up the table configuration.
	 */
	public static final String TABLE_FIELD = "EffortActualTable";

	public static final String COLUMN_NUMBER = "number";
	
	public static final String COLUMN_PSP_ELEMENT = "pspElement";
	
	/**
	 * Per-line factor that links the day columns to the budget columns; every day/budget listener
	 * pair below is built from this column.
	 */
	public static final String COLUMN_DAY_FACTOR = "_budgetPerDay";
	
	public static final String COLUMN_ACTUAL_DAYS = "_actualDays";
	
	public static final String COLUMN_ACTUAL_BUDGET = "_actualBudget";
	
	public static final String COLUMN_REST_DAYS = "_restDays";
	
	public static final String COLUMN_REST_BUDGET = "_restBudget";
	
	public static final String COLUMN_SUM_PLAN_DAYS = "_sumPlanDays";
	
	public static final String COLUMN_SUM_PLAN_BUDGET = "_sumPlanBudget";
	
	public static final String COLUMN_SUM_ACTUAL_DAYS = "_sumActualDays";
	
	public static final String COLUMN_SUM_ACTUAL_BUDGET = "_sumActualBudget";
	
	public static final String COLUMN_SUM_REST_DAYS = "_sumRestDays";
	
	public static final String COLUMN_SUM_REST_BUDGET = "_sumRestBudget";
	
	/**
	 * Default column order, used when the configured columnNames is empty; initColumnNames joins
	 * it with commas and splits it again, so both cases take the same path.
	 */
	private static final String[] COLUMN_NAMES = new String[] { 
		COLUMN_NUMBER, 
		COLUMN_PSP_ELEMENT, 
		"effortType",
		"dimension1",
		"dimension2",
		"dimension3",
		COLUMN_DAY_FACTOR,
		COLUMN_ACTUAL_DAYS,
		COLUMN_ACTUAL_BUDGET,
		COLUMN_REST_DAYS,
		COLUMN_REST_BUDGET,
		COLUMN_SUM_PLAN_DAYS,
		COLUMN_SUM_PLAN_BUDGET,
		COLUMN_SUM_ACTUAL_DAYS,
		COLUMN_SUM_ACTUAL_BUDGET,
		COLUMN_SUM_REST_DAYS,
		COLUMN_SUM_REST_BUDGET
	};
	
	/**
	 * Columns that are summed into the sum row at index 0: they are handed to SumEffortLine and
	 * each gets the line's ColumnSum dependency in initColumnSum.
	 */
	private static final List<String> SUM_COLUMNS = Arrays.asList(new String[] {
		COLUMN_ACTUAL_DAYS,
		COLUMN_ACTUAL_BUDGET,
		COLUMN_REST_DAYS,
		COLUMN_REST_BUDGET,
		COLUMN_SUM_PLAN_DAYS,
		COLUMN_SUM_PLAN_BUDGET,
		COLUMN_SUM_ACTUAL_DAYS,
		COLUMN_SUM_ACTUAL_BUDGET,
		COLUMN_SUM_REST_DAYS,
		COLUMN_SUM_REST_BUDGET
	});
	
	/** {@link SelectField}, which selects the given year for which the actual values are edited. */
	public static final String YEAR_SELECTOR = "YearSelector";

	/** {@link SelectField}, which selects the given month for which the actual values are edited. */
	public static final String MONTH_SELECTOR = "MonthSelector";
	
	/**
	 * The property to the base value of a given column for a given line in a FormTableModel
	 * 
	 * @see ApplyMonthSelection#updateEffortFields
	 */
	private static final TypedAnnotatable.Property<Object> BASE_VALUE_PROPERTY = TypedAnnotatable.property(Object.class,
		"BaseValue");

    /** The {@link SelectField} which manages the month to edit.
     * Must be set during initialization. */
    SelectField _monthSelection;

	/**
	 * Resolved once in the constructor from configuration and exposed to subclasses through
	 * getColumnNames.
	 */
	private String[] _columnNames;
	
	/**
	 * Kept on the component rather than only in the form, so a recreated form context starts from
	 * the last choice; YearSelectionCallback writes it, initSelectedYear re-checks it against the
	 * current options.
	 */
	private String _selectedYear = null;
	
	/**
	 * Same role as the selected year; written by MonthSelectionCallback and re-checked in
	 * addMonthSelection against the months possible for the selected year.
	 */
	private String _selectedMonth = null;

	/**
	 * True from createFormContext until validateModel has attached the row listeners; while it is
	 * true isModelValid reports false, which makes validateModel run the wiring.
	 */
	private boolean _initializationPending;

	/**
	 * Only stores the value; the select field itself is not touched, so calling this does not
	 * change what the form shows.
	 */
	protected void setSelectedYear(String theYear) {
		this._selectedYear = theYear;
	}
	
	protected void setSelectedMonth(String theMonth) {
		this._selectedMonth = theMonth;
	}

	/** Creates a {@link EffortActualComponent}. */
    public EffortActualComponent(InstantiationContext context, Config config) throws ConfigurationException {
        // Superclass setup must finish first; initColumnNames only needs the config and does not
        // depend on model state.
        super(context, config);
        initColumnNames(context, config);
    }

    protected void initColumnNames(InstantiationContext context, Config config) {
    	// An empty configured value falls back to the default list; a value such as
    	// "number,pspElement" yields a table with only those two columns.
    	String configuredColumns =
			config.getColumnNames().isEmpty() ? StringServices.join(COLUMN_NAMES, ',') : config.getColumnNames();
		_columnNames = StringServices.split(configuredColumns, ',');
	}

	private void addPeriodsSelection(FormContext context) {

		// The year must be chosen before the month field is built, because addMonthSelection reads
		// _selectedYear to compute its options.
		SelectField years = addYearSelection(context);
		addMonthSelection(context);

		// Added after both fields exist, since UpdateMonthSelection looks up the month field by
		// name through the year field's form context.
		years.addValueListener(new UpdateMonthSelection());
	}

	/**
	 * Picks the current year when it is offered, otherwise the first option; a value kept from an
	 * earlier form context is kept only while it is still among the options.
	 */
	private void initSelectedYear(List<String> theYears) {
		if (_selectedYear == null) {
			String currentYear = DateUtil.getYearAsStringFor(new Date());
			if (theYears.contains(currentYear)) {
				_selectedYear = theYears.get(theYears.indexOf(currentYear));
			} else {
				_selectedYear = (String) CollectionUtil.getFirst(theYears);
			}
		}
		// Catches a stored year from an earlier context that is no longer possible, for example
		// after the project's dates changed.
		if (!theYears.contains(_selectedYear)) {
			_selectedYear = (String) CollectionUtil.getFirst(theYears);
		}
	}

	/** Add {@link SelectField} for year to context.
	 * <p>
	 * The field does not inherit the deactivation of its container.</p> 
	 * 
	 * @return The year select field
	 */
    private SelectField addYearSelection(FormContext context) {
        // Years run from the project start up to the project end or the current year, whichever is
        // earlier.
        final List<String> years = getPossibleYears();
        final SelectField yearSelection;

        yearSelection = FormFactory.newSelectField(YEAR_SELECTOR, years, false, false);
        yearSelection.setInheritDeactivation(false);
        yearSelection.setTransient(true);
        yearSelection.setMandatory(true);

		// Must run before setAsSingleSelection so the field starts on a value that is among its
		// options.
		initSelectedYear(years);
		yearSelection.setAsSingleSelection(_selectedYear);

		// checkVeto runs before every selection change and lets DirtyHandling refuse the switch
		// while this component has unsaved edits.
		yearSelection.addValueVetoListener(this);
		// Keeps _selectedYear in sync with the field so the choice outlives the form context.
		yearSelection.addValueListener(new YearSelectionCallback());

		context.addMember(yearSelection);

        return yearSelection;
    }

	private SelectField addMonthSelection(FormContext context) {
		// Depends on _selectedYear, so addYearSelection must have run first; with no year there
		// are no months to offer.
		final List<String> possibleMonths = _selectedYear == null ? Collections.<String> emptyList() : getPossibleMonth(DateUtil.createYear(_selectedYear));

		_monthSelection = FormFactory.newSelectField(MONTH_SELECTOR, possibleMonths, false, false);

		_monthSelection.setInheritDeactivation(false);
		// Option values carry a year prefix before a dot; the label provider shows only the
		// localized month part.
		_monthSelection.setOptionLabelProvider(new EffortActualLabelProvider());
		_monthSelection.setTransient(true);
		_monthSelection.setMandatory(true);

		// Same rule as for the year: prefer the current month if it is offered, else the first
		// option; skipped when there are no options.
		if (_selectedMonth == null && !possibleMonths.isEmpty()) {
			String currentMonth = DateUtil.getMonthAsString(new Date());
			if (possibleMonths.contains(currentMonth)) {
				_selectedMonth = possibleMonths.get(possibleMonths.indexOf(currentMonth));
			} else {
				_selectedMonth = (String) CollectionUtil.getFirst(possibleMonths);
			}
		}
		// Also replaces a month kept from an earlier context that is not valid for the newly
		// selected year.
		if (!possibleMonths.contains(_selectedMonth)) {
			_selectedMonth = (String) CollectionUtil.getFirst(possibleMonths);
		}

		_monthSelection.setAsSingleSelection(_selectedMonth);
        _monthSelection.addValueVetoListener(this);
        // Stores each new month in _selectedMonth; the ApplyMonthSelection listener is attached
        // later in validateModel.
        _monthSelection.addValueListener(new MonthSelectionCallback());

        context.addMember(_monthSelection);
        
        return _monthSelection;
    }
    
    @Override
    public FormContext createFormContext() {
        FormContext context = new AttributeFormContext(getResPrefix());

		// Selectors are added first so that _monthSelection exists when validateModel wires the
		// table to it.
		addPeriodsSelection(context);
		ObjectTableModel objectTableModel = createTableModel();
		FormGroup theGroup = new FormGroup("theRowGroup", getResPrefix());
        context.addMember(theGroup);
		FormTableModel table = new FormTableModel(objectTableModel, theGroup);
		// The sum row occupies index 0, which is why every per-row loop in this class starts at 1.
		table.insertRowObject(0, new EffortPlanComponent.SumEffortLine(table, SUM_COLUMNS));

		TableField tableField = FormFactory.newTableField(TABLE_FIELD, table, true);
		tableField.setSelectable(false);

		context.addMember(tableField);

		// Field listeners are not attached here; validateModel does that once the context is
		// installed.
		_initializationPending = true;

        return context;
    }
    
	@Override
	public boolean isModelValid() {
		// Reporting an invalid model while wiring is pending forces validateModel to run before
		// the component is shown.
		return super.isModelValid() && !initializationRequired();
	}

	private boolean initializationRequired() {
		// A missing form context also counts as pending, since the wiring has nothing to attach
		// to.
		return !hasFormContext() || _initializationPending;
	}

    @Override
	public boolean validateModel(DisplayContext context) {
		if (initializationRequired()) {
			FormContext formContext = getFormContext();

			// The table field was registered under TABLE_FIELD in createFormContext, so this cast
			// matches what was built there.
			FormTableModel tableModel =
				(FormTableModel) ((TableField) formContext.getMember(TABLE_FIELD)).getTableModel();

			// Row listeners are attached before the month listener, so the values the month
			// listener loads pass through the day, budget and sum listeners.
			createFieldConstraints(tableModel);

			/* Make the fields in the past immutable and insert the actual */
			ApplyMonthSelection selection = new ApplyMonthSelection(tableModel);
			// Attaches ApplyMonthSelection to the month field through
			// FormFieldHelper.initDependency, which makes immutability and loaded values follow
			// the selected month.
			FormFieldHelper.initDependency(_monthSelection, selection);

			// Cleared only after wiring, so a later validateModel does not attach the listeners a
			// second time.
			_initializationPending = false;
		}
		return super.validateModel(context);
    }

    /**
     * Erzeugt die {@link ObjectTableModel} fuer die Effort-Linien
     * und liefert diese zurueck.
     */
    private ObjectTableModel createTableModel() {
		// The cast holds because supportsInternalModel accepts only AbstractProjectElement models.
		AbstractProjectElement project = (AbstractProjectElement) getModel();
        List<EffortLine> effortLines = new ArrayList<>();
		// Fills the list depth-first, parent before children, which gives the row order of the
		// table.
		collectEffortLines(project, effortLines);
        
    	TableConfiguration config = createTableConfiguration();
        ObjectTableModel objectTableModel = new ObjectTableModel(_columnNames, config, effortLines, true);
        return objectTableModel;
    }

	/**
	 * Sammelt rekursiv alle EffortLines des projects.
	 * Dadurch erhaelt man eine Liste von allen EffortLines.
	 */
	private void collectEffortLines(AbstractProjectElement project, List<EffortLine> lines) {
		// Every child is cast to AbstractProjectElement in the loop below, so the tree must
		// contain only such elements.
		List<? extends StructuredElement> theChilds = project.getChildren();
		Collection<EffortLine> effortLines = project.getEffortLines();

		if (CollectionUtil.isEmptyOrNull(effortLines)) {
			// An element without effort lines still gets one placeholder row; later listeners skip
			// this row type because it has no stored data.
			EffortLine line = new EffortPlanComponent.TransientEffortLine();
			// So a name can be displayed for this element
			line.setPspElement(project);
			lines.add(line);
		} else {
			lines.addAll(effortLines);
		}

		for (StructuredElement child : theChilds) {
			collectEffortLines((AbstractProjectElement) child, lines);
		}
	}

	/**
     * Erzeugt eine {@link TableConfiguration} fuer die Actual-Liste.
     */
    protected TableConfiguration createTableConfiguration() {
        TableConfiguration config = getTableConfiguration(TABLE_FIELD);
        return config;
    }
    
    protected void createFieldConstraints(FormTableModel table) {
    	// Starts at 1 to skip the sum row inserted at index 0.
    	for (int iRow = 1; iRow < table.getRowCount(); iRow++) {
			EffortLine line = (EffortLine) table.getRowObject(iRow);
			createFieldConstraints(table, line);
    	}
    }
    
    protected void createFieldConstraints(FormTableModel table, EffortLine line) {
    	// The effort type field controls the visibility and mutability of each day/budget pair;
    	// the same field drives both the rest pair and the actual pair.
    	FormField typeField = EffortTableHelper.getField(table, line, "effortType");
		
		FormFieldHelper.initDependency(typeField, new InputDayFactorLogic(table, line, COLUMN_DAY_FACTOR, COLUMN_REST_DAYS, COLUMN_REST_BUDGET));
		FormFieldHelper.initDependency(typeField, new InputDayFactorLogic(table, line, COLUMN_DAY_FACTOR, COLUMN_ACTUAL_DAYS, COLUMN_ACTUAL_BUDGET));
	 
		// Gesamt updates listen on the day column and recompute the budget column, while day
		// updates listen on the budget column and recompute days, so each pair follows edits in
		// either direction.
		initGesamtFieldUpdate(table, line, COLUMN_DAY_FACTOR, COLUMN_ACTUAL_DAYS, COLUMN_ACTUAL_BUDGET);
		initGesamtFieldUpdate(table, line, COLUMN_DAY_FACTOR, COLUMN_REST_DAYS, COLUMN_REST_BUDGET);
		initDayFieldUpdate(table, line, COLUMN_DAY_FACTOR, COLUMN_ACTUAL_DAYS, COLUMN_ACTUAL_BUDGET);
		initDayFieldUpdate(table, line, COLUMN_DAY_FACTOR, COLUMN_REST_DAYS, COLUMN_REST_BUDGET);
		// The sum columns only get the budget-to-days direction, so their day values follow
		// whatever is written into their budget fields.
		initDayFieldUpdate(table, line, COLUMN_DAY_FACTOR, COLUMN_SUM_ACTUAL_DAYS, COLUMN_SUM_ACTUAL_BUDGET);
		initDayFieldUpdate(table, line, COLUMN_DAY_FACTOR, COLUMN_SUM_REST_DAYS, COLUMN_SUM_REST_BUDGET);
		initDayFieldUpdate(table, line, COLUMN_DAY_FACTOR, COLUMN_SUM_PLAN_DAYS, COLUMN_SUM_PLAN_BUDGET);
		
		// Copies a changed rest budget into the rest-sum column, limited to the newest rest period
		// by UpdateRest.needsUpdate.
		FormFieldHelper.initDependency(EffortTableHelper.getField(table, line, COLUMN_REST_BUDGET), new UpdateRest(table, line));
		
		initRowSums(table, line);
		
		// Must come after the other listeners so that every summable column of this line reports
		// to the shared ColumnSum.
		initColumnSum(table, line, SUM_COLUMNS);
    }

    /**
    * Waehlt die Felder <code>summableColumns</code> fuer die entsprechende <code>line</code> zum Aufsummieren aus.
    * 
    * @param table
    *            Tabelle, in der sich die betreffenden Spalten befinden
    * @param line
    *            EffortLine, fuer die die SpaltenSumme benoetigt wird
    * @param summableColumns
    *            Spaltennamen, welche die aufzusummierenden Feldwerte enthalten
    */
    protected void initColumnSum(FormTableModel table, EffortLine line, List<String> summableColumns) {
        // One ColumnSum instance serves all summable columns of a line; each column's field gets
        // it as a dependency.
        EffortPlanComponent.ColumnSum update = new EffortPlanComponent.ColumnSum(table, line);
        
        for (String column : summableColumns) {
        	FormField field = EffortTableHelper.getField(table, line, column);
        	FormFieldHelper.initDependency(field, update);
        }
    }
    
    
    protected void initRowSums(FormTableModel table, EffortLine line) {
    	/* Update the ist sums */
		FormField istField = EffortTableHelper.getField(table, line, COLUMN_ACTUAL_BUDGET);
		// An edited monthly actual budget is added to the base value of the actual-sum budget
		// column, so the sum shows stored total plus the new month value.
		istField.addValueListener(new DeltaUpdate(table, line, COLUMN_SUM_ACTUAL_BUDGET));

		FormField istDayField = EffortTableHelper.getField(table, line, COLUMN_ACTUAL_DAYS);
		// Same scheme for days: the actual-sum days column becomes its base value plus the edited
		// monthly days.
		istDayField.addValueListener(new DeltaUpdate(table, line, COLUMN_SUM_ACTUAL_DAYS));
    }

    
    protected void initDayFieldUpdate(FormTableModel table, EffortLine line, String dayFactorColumn, String dayColumn, String valueColumn) {
    	EffortTableHelper.UpdateDayField update = new EffortTableHelper.UpdateDayField(table, line, dayFactorColumn, dayColumn, valueColumn);
		FormField valueField = EffortTableHelper.getField(table, line, valueColumn);
		valueField.addValueListener(update);
    }
    
    protected void initGesamtFieldUpdate(FormTableModel table, EffortLine line, String dayFactorColumn, String dayColumn, String valueColumn) {
    	EffortTableHelper.UpdateGesamtField update = new EffortTableHelper.UpdateGesamtField(table, line, dayFactorColumn, dayColumn, valueColumn, true);
    	FormField dayField = EffortTableHelper.getField(table, line, dayColumn);
    	dayField.addValueListener(update);
    }
    
    /**
     * Liefert das aktuelle Projekt, versteckt das Model-Casting.
     */
	protected final AbstractProjectElement getProject() {
		return (AbstractProjectElement) getModel();
	}

	/**
	 * Example: a project that ended before the current year offers start..end; a project still
	 * running offers start..current year, so future years are never offered.
	 */
	private List<String> getPossibleYears() {
		AbstractProjectElement project = getProject();
		Date start = project.getStartDate();
		Date end = project.getEndDate();

		// Parses the current year string into a date, used as the upper bound when the project
		// ends later.
		Date currentYear = DateUtil.createYear(DateUtil.getYearAsStringFor(new Date()));
		if (end.before(currentYear)) {
			return DateUtil.getYearsAsStrings(start, end);
		}
		return DateUtil.getYearsAsStrings(start, currentYear);
	}

	/**
	 * Returns the months of the selected year that lie inside the project period, and for the
	 * current year only up to now; null gives an empty list.
	 */
	private List<String> getPossibleMonth(Date selectedYear) {
		if (selectedYear == null) {
			return Collections.<String> emptyList();
		}
		
		AbstractProjectElement project = getProject();
		Date projectStart = project.getStartDate();
		Date projectEnd = project.getEndDate();

		Date yearStart = DateUtil.adjustDateToYearBegin(selectedYear);
		Date yearEnd = DateUtil.adjustDateToYearEnd(yearStart);

		Date now = new Date();
		// Takes the later of project start and year start and the earlier of project end and year
		// end: the overlap of both ranges.
		Date start = DateUtil.newest(projectStart, yearStart);
		Date end = DateUtil.oldest(projectEnd, yearEnd);
		// In the current year, months after today are cut off, so actual values cannot be entered
		// for future months.
		if (DateUtil.sameYear(now, yearStart)) {
			end = DateUtil.oldest(now, end);
		}

		return DateUtil.getMonthsAsStrings(start, end);
	}
	
	/**
	 * Liefert die Spaltennamen die in der Komponente dargestellt werden sollen.
	 * 
	 * @return Die Spaltennamen der Komponente
	 * @see #COLUMN_NAMES
	 */
	protected String[] getColumnNames() {
		return _columnNames;
	}
	/**
     * Entfernt den Form-Kontext, sobald die Komponente unsichtbar wird.
     * 
     * @see com.cyrarix.layout.basic.AbstractComponent#becomingInvisible()
     */
    @Override
	protected void becomingInvisible() {
        super.becomingInvisible();

        removeFormContext();
    }

    @Override
	protected boolean supportsInternalModel(Object anObject) {
    	return (anObject instanceof AbstractProjectElement);
    }

	/**
	 * Uses the period of the row's own project element, not of the component model, so child
	 * elements with shorter periods lock their fields independently.
	 */
	protected void setImmutable(FormField field, FormTableModel table, EffortLine line, Date selectedPeriod) {
		AbstractProjectElement project = (AbstractProjectElement) line.getPspElement();
		Date start = project.getStartDate();
		Date end = project.getEndDate();
		// Immutable when no month is selected or the month is outside the element's start/end
		// month interval.
		boolean isImmutable = (selectedPeriod == null || !DateUtil.inMonthInterval(selectedPeriod, start, end));

		field.setImmutable(isImmutable);
	}

	@Override
	public void checkVeto(FormField field, Object newValue) throws VetoException {
		// Checks dirty state of this component alone; a thrown VetoException stops the year or
		// month change so unsaved edits are not lost.
		DirtyHandling.checkVeto(Arrays.asList(new EffortActualComponent[] { this }));
	}

	public interface Config extends EditComponent.Config {

		/**
		 * Die Spaltennamen, die in der Komponente dargestellt werden sollen.
		 * <p>
		 * Wenn nicht gesetzt, wird {@link EffortActualComponent#COLUMN_NAMES} benutzt.
		 * </p>
		 */
		@Name("columnNames")
		public String getColumnNames();

		/**
		 * Command name used to apply the edited values unless the configuration names another.
		 */
		@StringDefault("ApplyEffortActualCommand")
		String getApplyCommand();
	}

	/**
	 * {@link ValueListener} updating the rest sum field of the line, when the rest budget field changes.
	 */
	public static class UpdateRest extends EffortTableHelper.TableRowListener {

			/**
			 * The line passed here is what needsUpdate and valueChanged read as _line.
			 */
			public UpdateRest(FormTableModel table, EffortLine line) {
				super(table, line);
			}

			@Override
		public void valueChanged(FormField field, Object oldValue, Object newValue) {
				// Returns early for placeholder rows and for months before the stored rest period,
				// so older months never overwrite the newest rest sum.
				if (!needsUpdate(field, newValue)) {
					return;
				}

				Double newRest = null;
				// A cleared or non-numeric value shows the stored rest value again in the sum
				// column instead of leaving it empty.
				if (newValue instanceof Number) {
					newRest = ((Number) newValue).doubleValue();
				} else {
					newRest = EffortConfiguration.asDisplayValue(_line.getRestActual());
				}
				// initializeField is used so the sum column shows the new value without being
				// counted as a user edit.
				getField(COLUMN_SUM_REST_BUDGET).initializeField(newRest);
		}

			protected boolean needsUpdate(FormField field, Object newValue) {

				if (_line instanceof EffortPlanComponent.TransientEffortLine) {
					// TransientEffortLine do not contain data at all
					return false;
				}

				// A line without a stored rest period has no newer value to protect, so any value
				// is taken over.
				Date actualPeriod = _line.getRestActualPeriod();
				if (actualPeriod == null) {
					// Change of initial value or setting the first value
					return true;
				}

				// Reads the month from the form rather than from _selectedMonth, so it works
				// without a reference to the component.
				SelectField monthSelection = (SelectField) field.getFormContext().getField(MONTH_SELECTOR);
				Date selectedPeriod = DateUtil.getDateFromMonthString((String) monthSelection.getSingleSelection());
				if (selectedPeriod == null) {
					// No valid period
					return false;
				}

				// Example: stored rest period is month 5; selecting month 5 or later updates the
				// sum, selecting month 3 does not.
				if (DateUtil.compareDatesByMonth(selectedPeriod, actualPeriod) >= 0) {
					// Selected period is not before the period of the actual rest
					return true;
				}
				return false;
			}
	}

	/**
	 * {@link ValueListener} setting a target field to its base value increased by the value of the listened field.
	 * <p>
	 * The target field is the field of the same line with the given target column. Its base value is stored in
	 * {@link EffortActualComponent#BASE_VALUE_PROPERTY}.
	 */
	public static class DeltaUpdate extends EffortTableHelper.TableRowListener {

		/**
		 * Column name of the field on the same line that receives base value plus delta.
		 */
		private final String _targetField;

		/**
		 * Creates a {@link com.cyrarix.project.pos.layout.effort.EffortActualComponent.DeltaUpdate}.
		 * 
		 * @see EffortTableHelper.TableRowListener#TableRowListener(FormTableModel, EffortLine)
		 */
		public DeltaUpdate(FormTableModel table, EffortLine line, String targetField) {
			super(table, line);
			this._targetField = targetField;
		}

		@Override
		public void valueChanged(FormField field, Object oldValue, Object newValue) {
			FormField targetField = getField(_targetField);
			
			// The base value is set by ApplyMonthSelection.addSumActualFieldBaseValues; without a
			// numeric base the target is left unchanged.
			Object baseValue = targetField.get(BASE_VALUE_PROPERTY);
			if (baseValue instanceof Number) {
				final Number result;
				if (newValue instanceof Number) {
					// Example: base 70 and an entered month value of 45 give 115 in the sum field.
					result = Double.valueOf(((Number) baseValue).doubleValue() + ((Number) newValue).doubleValue());
				} else {
					// A cleared month value leaves just the base, so the sum drops back to the
					// stored total without this month.
					result = Double.valueOf(((Number) baseValue).doubleValue());
				}
				targetField.initializeField(result);
			}
		}
	}

	/**
	 * Variant for actual entry: the day factor can never be edited here, only the day or budget
	 * field, depending on the effort type.
	 */
	public static class InputDayFactorLogic extends EffortPlanComponent.InputDayFactorLogic {

		public InputDayFactorLogic(FormTableModel table, EffortLine line, String dayFactorField, String dayField,
				String gesamtField) {
			super(table, line, dayFactorField, dayField, gesamtField);
		}

		@Override
		protected void updateDayFactorField(FormField field, boolean isInputPerDay) {
			// The factor stays visible as information for converting between days and budget, but
			// is never editable or required.
			field.setVisible(true); // Always visible
			field.setImmutable(true);
			field.setMandatory(false);
		}

		@Override
		protected void updateDayField(FormField field, boolean isInputPerDay) {
			// Days appear and are editable only for per-day input; otherwise they are hidden.
			field.setVisible(isInputPerDay);
			field.setImmutable(!isInputPerDay);
			field.setMandatory(false);
		}

		@Override
		protected void updateGesamtField(FormField field, boolean isInputPerDay) {
			// The budget stays visible but is locked for per-day input, where it is derived from
			// days.
			field.setMandatory(false);
			field.setVisible(true); // Always visible
			field.setImmutable(isInputPerDay);
		}
		
	}

	private class MonthSelectionCallback implements ValueListener {
		@Override
		public void valueChanged(FormField field, Object oldValue, Object newValue) {
			// Stores the selection so that a recreated form context starts on the same month.
			setSelectedMonth((String) CollectionUtil.getSingleValueFrom(newValue));
		}
	}

	private class YearSelectionCallback implements ValueListener {
		@Override
		public void valueChanged(FormField field, Object oldValue, Object newValue) {
			// Stores the year only; updating the month options is done by UpdateMonthSelection.
			setSelectedYear((String) CollectionUtil.getSingleValueFrom(newValue));
		}
	}

	/** A {@link ValueListener} which updates the given month selection when a new year is selected. */
	public class UpdateMonthSelection implements ValueListener {
		@Override
		public void valueChanged(FormField field, Object oldValue, Object newValue) {
			// An empty year selection leaves the month options unchanged.
			final String newYear = (String) CollectionUtil.getSingleValueFrom(newValue);
			if (StringServices.isEmpty(newYear)) {
				return;
			}
			final SelectField monthSelection = (SelectField) field.getFormContext().getField(MONTH_SELECTOR);
			final String currentSelection = (String) monthSelection.getSingleSelection();
			// Keeps only the part after the first dot; a value without a dot is kept whole.
			final String currentMonth = currentSelection.substring(currentSelection.indexOf('.') + 1);

			final List<String> possibleMonths = getPossibleMonth(DateUtil.createYear(newYear));
			// Options are replaced before selecting so the new selection is one of the allowed
			// values.
			monthSelection.setOptions(possibleMonths);
			/* Try to keep the previous selected month when changing the selected year. */
			final String newMonth = newYear + "." + currentMonth;
			if (possibleMonths.contains(newMonth)) {
				monthSelection.setAsSingleSelection(newMonth);
			} else {
				monthSelection.setAsSingleSelection(CollectionUtil.getFirst(possibleMonths));
			}
		}
	}
	
	/**
	 * {@link ValueListener} to update the fields of the table when the period of the month selection changes, making the
	 * values outside the project period immutable.
	 */
	public class ApplyMonthSelection extends EffortTableHelper.TableRowListener {

		/**
		 * Create a {@link ApplyMonthSelection}. This listener has no line of its own but handles all rows.
		 */
		public ApplyMonthSelection(FormTableModel table) {
			// No single line; valueChanged iterates all table rows itself.
			super(table, null);
		}

		@Override
		public void valueChanged(FormField field, Object oldValue, Object newValue) {
			String newMonth = (String) CollectionUtil.getSingleValueFrom(newValue);
			// The month string is turned into a date; a date that cannot be parsed leads to every
			// editable field being locked by setImmutable.
			Date selectedPeriod = DateUtil.getDateFromMonthString(newMonth);

			// Row 0 is the sum row and has no effort line of its own, so the loop starts at 1.
			for (int iRow = 1; iRow < _table.getRowCount(); iRow++) {
				EffortLine line = (EffortLine) _table.getRowObject(iRow);

				/* Make all fields outside the project period immutable */
				setImmutable(EffortTableHelper.getField(_table, line, COLUMN_ACTUAL_BUDGET), _table, line,
					selectedPeriod);
				setImmutable(EffortTableHelper.getField(_table, line, COLUMN_ACTUAL_DAYS), _table, line, selectedPeriod);
				setImmutable(EffortTableHelper.getField(_table, line, COLUMN_REST_BUDGET), _table, line, selectedPeriod);
				setImmutable(EffortTableHelper.getField(_table, line, COLUMN_REST_DAYS), _table, line, selectedPeriod);

				/* Insert the value from the persistent storage corresponding to the current period */
				updateEffortFields(line, selectedPeriod);
			}
		}

		/**
		 * Initializes the actual and rest fields based on the month selection and the data from the persistent storage.
		 * 
		 * @param line The table row which is about to be updated
		 * @param selectedPeriod The month to change and the month that will be shown
		 */
		protected void updateEffortFields(EffortLine line, Date selectedPeriod) {

			// Placeholder rows have nothing in effort storage, so their fields keep their
			// defaults.
			if (line instanceof EffortPlanComponent.TransientEffortLine) {
				/* EffortLine is not created, no month values can be set */
				return;
			}

			try {

				// Stored rest value for exactly the selected month, or null if none was stored.
				final Double restValue = EffortStorageHelper.getInstance().getValue(line, EffortStorage.TYPE.REST, selectedPeriod);

				final Double dayFactor = line.getDayFactor();
				// Example: rest 1200 with day factor 800 gives 1.5 days; in this branch only the
				// days field is written, the budget field is not set directly.
				if (dayFactor != null && dayFactor.doubleValue() != 0 && restValue != null) {
					Double days = restValue / dayFactor;
					FormField restField = EffortTableHelper.getField(_table, line, COLUMN_REST_DAYS);
					restField.initializeField(days);
				} else {
					// Without a non-zero factor or value, the budget field shows the display form of the
					// stored value and the days field is cleared.
					FormField restField = EffortTableHelper.getField(_table, line, COLUMN_REST_BUDGET);
					restField.initializeField(EffortConfiguration.asDisplayValue(restValue));
					FormField restDaysField = EffortTableHelper.getField(_table, line, COLUMN_REST_DAYS);
					restDaysField.initializeField(null);
				}

				Double istValue = EffortStorageHelper.getInstance().getValue(line, EffortStorage.TYPE.IST, selectedPeriod);

				if (dayFactor != null && dayFactor.doubleValue() != 0 && istValue != null) {
					Double days = istValue / dayFactor;
					// Base values are set before the month fields, so a DeltaUpdate reacting to
					// the month value adds onto this month's base.
					addSumActualFieldBaseValues(line, istValue, days);
					
					FormField istDaysField = EffortTableHelper.getField(_table, line, COLUMN_ACTUAL_DAYS);
					istDaysField.initializeField(days);
				} else {
					// No day value is passed, so the days sum base stays equal to the stored
					// total.
					addSumActualFieldBaseValues(line, istValue, null);
					
					FormField istBudgetField = EffortTableHelper.getField(_table, line, COLUMN_ACTUAL_BUDGET);
					istBudgetField.initializeField(EffortConfiguration.asDisplayValue(istValue));
					
					FormField istDaysField = EffortTableHelper.getField(_table, line, COLUMN_ACTUAL_DAYS);
					istDaysField.initializeField(null);
				}
			} catch (Exception e) {
				// Storage access may throw checked exceptions; they are rethrown unchecked so
				// valueChanged keeps the listener signature.
				throw new WrapperRuntimeException(e);
			}

		}

		/**
		 * Sets the base values of the actual sum fields.
		 * 
		 * <p>
		 * If the month wasn't filled, the base value is the stored sum.<br/>
		 * If the month was filled, the base value is the stored sum minus the month value, so that changes in the
		 * month can be added.
		 * </p>
		 * 
		 * @param line 			The line to whose the sum values will be updated
		 * @param monthBudgetValue    The budget value for the month
		 * @param monthDaysValue    The days value for the month
		 */
		private void addSumActualFieldBaseValues(EffortLine line, Double monthBudgetValue, Double monthDaysValue) {
			
			// Stored total of actual days for the line; when it is not a number, the days sum
			// field keeps its previous base value.
			final Object sumDaysDBValue = line.getValue("istSumDays");
			
			if (sumDaysDBValue instanceof Number) {
				
				double sumDaysFieldBaseValue;
				// Example: stored total 100 days with 30 days already stored for this month gives
				// base 70, so entering 45 later shows 115 rather than 145.
				if (monthDaysValue != null) {
					// this month has values -> it's not a new month
					sumDaysFieldBaseValue = ((Number) sumDaysDBValue).doubleValue() - monthDaysValue;
				} else {
					// this month has no values -> it's a new month
					sumDaysFieldBaseValue = ((Number) sumDaysDBValue).doubleValue();
				}
				
				final ComplexField istDaySumField = (ComplexField) EffortTableHelper.getField(_table, line,
					COLUMN_SUM_ACTUAL_DAYS);
				istDaySumField.set(BASE_VALUE_PROPERTY, sumDaysFieldBaseValue);
			}
			
			// Same scheme for the actual budget total; the month value subtracted is the raw
			// stored value, not its display form.
			final Object sumBudgetDBValue = line.getValue("istSum");
			
			if (sumBudgetDBValue instanceof Number) {
				
				double sumBudgetFieldBaseValue;
				if (monthBudgetValue != null) {
					// this month has values -> it's not a new month
					sumBudgetFieldBaseValue = ((Number) sumBudgetDBValue).doubleValue() - monthBudgetValue;
				} else {
					// this month has no values -> it's a new month
					sumBudgetFieldBaseValue = ((Number) sumBudgetDBValue).doubleValue();
				}
				
				final ComplexField istBudgetSumField = (ComplexField) EffortTableHelper.getField(_table, line,
					COLUMN_SUM_ACTUAL_BUDGET);
				istBudgetSumField.set(BASE_VALUE_PROPERTY, sumBudgetFieldBaseValue);
			}
			
		}
	}

	/**
	 * {@link LabelProvider} for month. Translates the internal identifier for the month into
	 * the user visible nomenclature.
	 */
	public static class EffortActualLabelProvider implements LabelProvider{
		/**
		 * Prefix for looking up month labels; the key is the month part of the option value.
		 */
		private static final ResPrefix resourcePrefix = I18NConstants.BUDGET_TABLE;
		
		/** Translates the month part of the given identifier.
		 * 
		 * @see com.cyrarix.layout.LabelProvider#getLabel(java.lang.Object)
		 */
		@Override
		public String getLabel(Object object) {
			if (object instanceof String) {
				final Resources theResources = Resources.getInstance();
				// Takes the text after the first dot, so "Y.07" is looked up under the key for
				// "07" with the budget table prefix.
				String monthPrefix = ((String) object).substring(((String) object).indexOf(".") + 1, ((String) object).length());
				return theResources.getString(resourcePrefix.key(monthPrefix));
			}
			// Non-string options get no label.
			return null;
		}
	}

}
