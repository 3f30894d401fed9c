/*
 * Maps table column names to per-year cost amounts and cost sums for project elements, and builds
 * or rewrites the matching column lists and table configurations. A yearly column is named by
 * COLUMN_PREFIX_COST_TYPE plus a four-digit year; the static helpers create those names and
 * getValue parses them back through getCostValue. getCostSum walks year by year from a start date
 * and adds up the cost type's values. Every cost read goes first through getCorrectElement4Cost,
 * so a subclass that returns a budget version tag redirects all lookups to that tag's element.
 */
package com.cyrarix.project.cost.layout.model;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.StringServices;
import com.cyrarix.knowledge.wrap.WrapperAccessor;
import com.cyrarix.knowledge.wrap.currency.Amount;
import com.cyrarix.knowledge.wrap.unit.Unit;
import com.cyrarix.layout.ReadOnlyAccessor;
import com.cyrarix.layout.table.model.ColumnConfiguration;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.project.cost.model.BudgetVersionTag;
import com.cyrarix.project.cost.model.CostType;
import com.cyrarix.project.cost.model.CostUnitInternal;
import com.cyrarix.project.cost.model.util.CostTypeKey;
import com.cyrarix.project.cost.model.util.CostTypeValueCache;
import com.cyrarix.project.stem.project.AbstractProjectElement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class wraps and extends the behaviour of {@link WrapperAccessor} by yearly cost columns
 * and a cost sum column.
 */
public class ProjectCostElementAccessor extends ReadOnlyAccessor {

	/**
	 * Column-name prefix for yearly costs: the bare name is a placeholder that the
	 * adaptCostColumns methods replace, and "_costType2024" is read as the year 2024.
	 */
	public static final String COLUMN_PREFIX_COST_TYPE = "_costType";

	public static final String COLUMN_COST_SUM = "_costSum";

	/**
	 * Unit passed to every cost lookup; it is null when the accessor is built from a CostType.
	 */
	private CostUnitInternal costUnit;

	/**
	 * When true, getCostSum covers the element's own start-to-end years; when false, it covers
	 * five years from today.
	 */
	private final boolean useProjectDuration;

	/**
	 * Cost type summed by getCostSum; the unit-based constructors use the cache's default cost
	 * type.
	 */
	private final CostType costType;

	public ProjectCostElementAccessor(boolean useProjectDuration) {
		this((CostUnitInternal) null, useProjectDuration);
	}
	public ProjectCostElementAccessor(CostUnitInternal aCostUnit, boolean useProjectDuration) {
		costType = CostTypeValueCache.getInstance().getDefaultCostType();
		costUnit = aCostUnit;
		this.useProjectDuration = useProjectDuration;
	}
	public ProjectCostElementAccessor(CostType aCostType, boolean useProjectDuration) {
		costType = aCostType;
		costUnit = null;
		this.useProjectDuration = useProjectDuration;
	}

	@Override
	public Object getValue(Object anObject, String aProperty) {
		// Objects that are not project elements always yield null; properties other than the two
		// cost forms fall through to the plain wrapper attribute lookup.
		if (anObject instanceof AbstractProjectElement) {
			AbstractProjectElement theElement = (AbstractProjectElement) anObject;
			if (aProperty.equals(COLUMN_COST_SUM)) {
				return getCostSum(theElement);
			}
			else if (aProperty.startsWith(COLUMN_PREFIX_COST_TYPE)) {
				return getCostValue(theElement, aProperty);
			}
			else {
				return WrapperAccessor.INSTANCE.getValue(theElement, aProperty);
			}
		}
		return null;
	}

	/**
	 * Gets correct BudgetVersionTag for given anElement.
	 * 
	 * @param anElement the element whose BudgetVersionTag should be proofed.
	 * @return Returns null always.
	 */
	protected BudgetVersionTag getCorrectBudgetVersionTag(AbstractProjectElement anElement) {
		return null;
	}
	
	/**
	 * The cost type comes from getCostTypeKey, which is always the default cost type, not the
	 * costType field.
	 */
	protected Amount getCostValue(AbstractProjectElement anElement, String aProperty) {
		AbstractProjectElement theElement = getCorrectElement4Cost(anElement);
		CostTypeKey theKey = getCostTypeKey(theElement, aProperty);
		CostType theType   = theKey.getCostType();
		String   theYearStr = aProperty.substring(COLUMN_PREFIX_COST_TYPE.length());
		if (!StringServices.isEmpty(theYearStr)) {
			theKey.setYear(theYearStr);
		}
		// A property with nothing after the prefix, such as the bare placeholder, has an empty
		// year and yields null.
		return theType != null && !StringServices.isEmpty(theYearStr) 
					? theType.getValue(theElement, costUnit, theKey.getDate()) : null;
	}

	protected Amount getCostSum(AbstractProjectElement anElement) {
		if (costType != null) {
			Double theResult = null;
			AbstractProjectElement theElement = getCorrectElement4Cost(anElement);
			// Both branches pass through adjustDate, so summing starts from the adjusted start,
			// not the raw date.
			Date theStart = useProjectDuration
				? theElement.getStartDate()
				: new Date();
			Date theDate  = CostTypePlanningComponent.adjustDate(theStart);
			int  theYears;
			if (useProjectDuration) {
				int startYear = DateUtil.getYearOfDate(theStart);
				int endYear   = DateUtil.getYearOfDate(CostTypePlanningComponent.adjustDate(theElement.getEndDate()));
				// Example: a start in 2021 and an adjusted end in 2023 give 2023 - 2021 + 1 = 3
				// yearly lookups.
				theYears = endYear - startYear + 1;
			}
			else {
				theYears = 5;
			}
			for (int thePos = 0; thePos < theYears; thePos++) {
				Double theValue = costType.getValueAsDouble(theElement, costUnit, theDate);
				// The first year's value is taken even if it is null; a later non-null value then
				// replaces it, later nulls are skipped, and if every year is null the method
				// returns null.
				if (theResult == null) {
					theResult = theValue;
				}
				else if (theValue != null) {
					theResult += theValue;
				}
				theDate = DateUtil.addYears(theDate, 1);
			}
			if (theResult != null) {
				// The sum is treated as a base-unit value; for a non-base unit it is wrapped in
				// the base unit and converted to the cost type's own unit.
				Unit theUnit = (Unit) costType.getUnit();
				if (theUnit.isBaseUnit()) {
					return new Amount(theResult, theUnit);
				} else {
					return new Amount(theResult, theUnit.getBaseUnit()).convert(theUnit, null);
				}
			}
			else {
				return null;
			}
		}
		else {
			return null;
		}
	}

	/**
	 * Gets correct element for cost calulation.
	 * 
	 * @param anElement the element whose correct element for cost should be proofed.
	 * @return The element of the budget version tag of anElement, or anElement if there is no such tag.
	 */
	protected AbstractProjectElement getCorrectElement4Cost(AbstractProjectElement anElement) {
		// getCorrectBudgetVersionTag returns null here, so the element itself is used unless a
		// subclass supplies a tag.
		BudgetVersionTag theTag           = getCorrectBudgetVersionTag(anElement);
		return           theTag != null ? (AbstractProjectElement) theTag.getWrapper(anElement) : anElement;
	}
	
	protected Date getMilestoneDate(AbstractProjectElement anElement, String aName) {
		Milestone theMS = getMilestone(anElement, aName);
		return theMS == null ? null : theMS.getDate();
	}
	
	/**
	 * Gets the milestone named by aName without its first character, in upper case.
	 */
	protected Milestone getMilestone(AbstractProjectElement anElement, String aName) {
		// aName must have at least one character, or substring throws; for example "_start" looks
		// up "START".
		return anElement.getMilestone(aName.substring(1).toUpperCase());
	}
	
	public static CostTypeKey getCostTypeKey(AbstractProjectElement anElement, String aColumnName) {
		CostTypeKey theKey = new CostTypeKey();
		theKey.setElement(anElement);
		theKey.setCostType(CostTypeValueCache.getInstance().getDefaultCostType());
		// Takes the year from everything after the prefix, e.g. "_costType2025" gives "2025".
		theKey.setYear(aColumnName.substring(COLUMN_PREFIX_COST_TYPE.length()));

		return theKey;
	}

	public static void adaptCostColumns(TableConfiguration config) {
		adaptCostColumns(config, new Date(), 5);
	}

	/**
	 * The placeholder is removed if present, but year columns are added whenever aStartYear is
	 * non-null, even without a placeholder.
	 */
	public static void adaptCostColumns(TableConfiguration config, Date aStartYear, int aYearCount) {
		ColumnConfiguration column = config.getDeclaredColumn(COLUMN_PREFIX_COST_TYPE);
		if (column != null) {
			config.removeColumn(COLUMN_PREFIX_COST_TYPE);
		}
		if (aStartYear != null) {
			addYearColumns(config, aYearCount, aStartYear);
		}
	}

	public static void adaptCostColumns(List<String> someColumns) {
		adaptCostColumns(someColumns, new Date(), 5);
	}

	/**
	 * Unlike the configuration variant, year columns are inserted only when the placeholder was
	 * found, and at its former index.
	 */
	public static void adaptCostColumns(List<String> someColumns, Date aStartYear, int aYearCount) {
		int theColNr     = someColumns.indexOf(COLUMN_PREFIX_COST_TYPE);
		if (theColNr >= 0) {
			someColumns.remove(theColNr);
			if (aStartYear != null) {
				addYearColumns(someColumns, aYearCount, theColNr, aStartYear);
			}
		}
	}
	
	public static List<String> addYearColumns(List<String> someColumns) {
		return addYearColumns(someColumns, 5, someColumns.size());
	}
	
	public static List<String> getCostColumns(AbstractProjectElement anElement) {
		int theStart = DateUtil.getYearOfDate(anElement.getStartDate());
		int theEnd   = DateUtil.getYearOfDate(anElement.getEndDate());
		
		// Yields one column per year from the start year to the end year: a 2020–2023
		// element gives four names starting at 2020.
		return addYearColumns(new ArrayList<String>(), theEnd - theStart + 1, 0, anElement.getStartDate());
	}

	public static List<String> addYearColumns(List<String> someColumns, int aYearNumber, int aStart) {
		return addYearColumns(someColumns, aYearNumber, aStart, new Date());
	}

	public static List<String> addYearColumns(List<String> someColumns, int aYearNumber, int aStart, Date aStartYear) {
		int theYear = DateUtil.getYearOfDate(aStartYear);

		for (int thePos = 0; thePos < aYearNumber; thePos++) {
			// Each name is inserted at aStart + thePos, so the years keep ascending order at the
			// insertion point.
			someColumns.add(aStart + thePos, COLUMN_PREFIX_COST_TYPE + Integer.toString(theYear + thePos));
		}

		return someColumns;
	}

	private static void addYearColumns(TableConfiguration config, int aYearNumber, Date aStartYear) {
		int theYear = DateUtil.getYearOfDate(aStartYear);

		for (int thePos = 0; thePos < aYearNumber; thePos++) {
			String          theName   = Integer.toString(theYear + thePos);
			// Declares for example "_costType2024" with the plain label "2024".
			ColumnConfiguration column = config.declareColumn(COLUMN_PREFIX_COST_TYPE + theName);
			column.setColumnLabel(theName);
		}
	}

}
