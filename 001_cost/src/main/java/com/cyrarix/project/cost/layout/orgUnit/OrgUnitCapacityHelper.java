/*
 * Builds the rows of a table that shows, for one cost type and a set of org units, an amount per
 * project element and year over five years from the adjusted current date. The table model builder
 * reads the org unit, the children flag and the cost type from the filter value object, then
 * passes them to createData. createData gathers the project values, groups them into one
 * OrgUnitCapacity per project element keyed by year string, and returns the rows sorted. The
 * accessor reads cells by column name, where value columns carry their year after a fixed prefix,
 * and the column builder hands column expansion to ProjectCostElementAccessor.
 */
package com.cyrarix.project.cost.layout.orgUnit;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.element.core.TraversalFactory;
import com.cyrarix.element.core.util.AllElementVisitor;
import com.cyrarix.element.structured.wrap.StructuredElementWrapperFactory;
import com.cyrarix.knowledge.wrap.currency.Amount;
import com.cyrarix.layout.ReadOnlyAccessor;
import com.cyrarix.layout.table.DefaultColumnBuilder;
import com.cyrarix.layout.table.component.TableComponent;
import com.cyrarix.mig.html.ListModelBuilder;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.cost.layout.model.CostTypePlanningComponent;
import com.cyrarix.project.cost.layout.model.ProjectCostElementAccessor;
import com.cyrarix.project.cost.model.CostType;
import com.cyrarix.project.cost.model.util.CostTypeHelper;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;
import com.cyrarix.project.stem.project.AbstractProjectElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper for the table showing the values of a {@link CostType} per project and year for org units.
 */
public class OrgUnitCapacityHelper {

	public static final String COLUMN_PROJECT = "_project";
	/**
	 * Used as a prefix, not a whole name: a column named by this prefix followed by a year string
	 * Y reads the row's amount for Y.
	 */
	public static final String COLUMN_VALUE = "_costType";

	public static List<OrgUnitCapacity> createData(Collection<POSOrgUnit> someOrgUnits, CostType aCostType) {
		// Every loop key below is this start plus whole years, so it must be the same start passed
		// to getProjectValues4OrgUnit, or the map lookups by Date find nothing.
		Date theStart = CostTypePlanningComponent.adjustDate(new Date());
		Date theEnd = DateUtil.addYears(theStart, 5);

		Map<Date, List<CostTypeHelper.ProjectValue>> theValues = CostTypeHelper.getInstance()
			.getProjectValues4OrgUnit(aCostType, someOrgUnits, theStart, theEnd);

		Map<AbstractProjectElement, OrgUnitCapacity> theMap = new HashMap<>();

		// Because the end is excluded, this runs exactly five times: start, +1, +2, +3 and +4
		// years.
		for (Date theDate = theStart; theDate.before(theEnd); theDate = DateUtil.addYears(theDate, 1)) {
			List<CostTypeHelper.ProjectValue> theList = theValues.get(theDate);
			String theYear = DateUtil.getYearAsStringFor(theDate);
			if (theList != null) {
				for (CostTypeHelper.ProjectValue theValue : theList) {
					// Null values are skipped, so a project with only null values gets no row at
					// all.
					if (theValue.value != null) {
						// If one project element comes twice in the same year, the later value
						// replaces the earlier one, since the year map uses put.
						addValue(theMap, aCostType, theValue, theYear);
					}
				}
			}
		}

		List<OrgUnitCapacity> theResult = new ArrayList<>();

		// Rows follow the element comparator order, not the HashMap's order.
		for (AbstractProjectElement theElement : getProjectElements(theMap)) {
			theResult.add(theMap.get(theElement));
		}

		return theResult;
	}


	/** Builder for the model of the org unit capacity {@link TableComponent}. */
	public static class OrgUnitCapacityTableModelBuilder implements ListModelBuilder {

		public static final OrgUnitCapacityTableModelBuilder INSTANCE = new OrgUnitCapacityTableModelBuilder();

		/** Singleton constructor. */
		private OrgUnitCapacityTableModelBuilder() {
			// singleton
		}

		/**
		 * @see com.cyrarix.mig.html.ListModelBuilder#getModel(java.lang.Object, LayoutComponent)
		 */
		@Override
		public Object getModel(Object businessModel, LayoutComponent aComponent) {
			// Both helpers cast businessModel to the filter value object, so this needs a model
			// accepted by supportsModel.
			return createData(getOrgUnits(businessModel, aComponent), getCostType(businessModel, aComponent));
		}

		/**
		 * @see com.cyrarix.mig.html.ListModelBuilder#supportsModel(java.lang.Object, LayoutComponent)
		 */
		@Override
		public boolean supportsModel(Object aModel, LayoutComponent aComponent) {
			return aModel instanceof OrgUnitCapacityChartFilter.OrgUnitCapacityFilterVO;
		}

		/**
		 * @see com.cyrarix.mig.html.ListModelBuilder#supportsListElement(com.cyrarix.mig.html.layout.LayoutComponent,
		 *      java.lang.Object)
		 */
		@Override
		public boolean supportsListElement(LayoutComponent aComponent, Object anElement) {
			return anElement instanceof OrgUnitCapacity;
		}

		/**
		 * @see com.cyrarix.mig.html.ListModelBuilder#retrieveModelFromListElement(com.cyrarix.mig.html.layout.LayoutComponent,
		 *      java.lang.Object)
		 */
		@Override
		public Object retrieveModelFromListElement(LayoutComponent aComponent, Object anElement) {
			return null;
		}

		/** The org unit of the filter, together with its sub units if the filter asks for children. */
		public static List<POSOrgUnit> getOrgUnits(Object businessModel, LayoutComponent aComponent) {
			OrgUnitCapacityChartFilter.OrgUnitCapacityFilterVO theFilter =
				(OrgUnitCapacityChartFilter.OrgUnitCapacityFilterVO) businessModel;

			// With children, every element the traversal visits from the filter's org unit is
			// collected; otherwise only that org unit itself is used.
			if (theFilter.useChildren()) {
				AllElementVisitor theVisitor = new AllElementVisitor();

				TraversalFactory.traverse(theFilter.getOrgUnit(), theVisitor, 2);
				return CollectionUtil.dynamicCastView(POSOrgUnit.class, theVisitor.getElements());
			}

			return CollectionUtil.intoListNotNull(theFilter.getOrgUnit());
		}

		/** The costType for the values. */
		public static CostType getCostType(Object businessModel, LayoutComponent aComponent) {
			OrgUnitCapacityChartFilter.OrgUnitCapacityFilterVO theFilter =
				(OrgUnitCapacityChartFilter.OrgUnitCapacityFilterVO) businessModel;

			return theFilter.getCostType();
		}
	}

	/** Column builder for the columns of the org unit capacity {@link TableComponent}. */
	public static class OrgUnitCapacityColumnBuilder extends DefaultColumnBuilder {

		/**
		 * @see com.cyrarix.layout.table.DefaultColumnBuilder#getColumnNames(com.cyrarix.layout.table.component.TableComponent,
		 *      java.lang.String[])
		 */
		@Override
		public String[] getColumnNames(TableComponent aComponent, String[] someColumns) {
			List<String> theColumns = new ArrayList<>();
			// Copied into an ArrayList because the list from Arrays.asList has a fixed size, while
			// adaptCostColumns gets a list it may change.
			theColumns.addAll(Arrays.asList(someColumns));
			ProjectCostElementAccessor.adaptCostColumns(theColumns);

			return theColumns.toArray(new String[theColumns.size()]);
		}

	}

	/** Accessor for the data of the org unit capacity {@link TableComponent}. */
	public static class OrgUnitCapacityAccessor extends ReadOnlyAccessor<OrgUnitCapacity> {

		@Override
		public Object getValue(OrgUnitCapacity anObject, String aProperty) {
			// The project column is matched exactly; all other names are tested by prefix, and any
			// name matching neither gives null.
			if (COLUMN_PROJECT.equals(aProperty)) {
				return anObject.project;
			} else if (aProperty.startsWith(COLUMN_VALUE)) {
				// Stripping the prefix leaves the year string that addValue used as the key.
				return anObject.getValue(aProperty.substring(COLUMN_VALUE.length()));
			}

			return null;
		}

	}

	/**
	 * Container for the {@link Amount}s of a {@link CostType} of one project element, stored per year.
	 */
	public static class OrgUnitCapacity {
		public final AbstractProjectElement project;
		public final CostType costType;
		/**
		 * Keyed by the year string from DateUtil.getYearAsStringFor, the same text that follows
		 * COLUMN_VALUE in a column name.
		 */
		private final Map<String, Amount> values;

		/**
		 * Creates a {@link OrgUnitCapacity}.
		 */
		public OrgUnitCapacity(AbstractProjectElement aProject, CostType aCostType) {
			this.project = aProject;
			this.costType = aCostType;
			this.values = new HashMap<>();
		}

		/** Return the value of the given year. Null if no value was set for that year. */
		public Amount getValue(String aYear) {
			return this.values.get(aYear);
		}

		/**
		 * Sets the value for a given year.
		 * 
		 * @return the previous value.
		 */
		protected Amount addValue(String aYear, Amount aValue) {
			// Replaces any amount already stored for that year.
			return this.values.put(aYear, aValue);
		}

	}

	/**
	 * Gets the row of the value's project element or creates and registers it on first sight, then
	 * stores the amount under the year and returns the replaced amount, if any.
	 */
	protected static Amount addValue(Map<AbstractProjectElement, OrgUnitCapacity> aMap, CostType aCostType,
			CostTypeHelper.ProjectValue aValue, String aYear) {

		OrgUnitCapacity theCapacity = aMap.get(aValue.element);

		if (theCapacity == null) {
			theCapacity = new OrgUnitCapacity(aValue.element, aCostType);
			aMap.put(aValue.element, theCapacity);
		}

		return theCapacity.addValue(aYear, aValue.value);
	}

	protected static List<AbstractProjectElement> getProjectElements(
			Map<AbstractProjectElement, OrgUnitCapacity> aMap) {

		List<AbstractProjectElement> theList = CollectionUtil.toList(aMap.keySet());

		Collections.sort(theList, StructuredElementWrapperFactory.DEFAULT_COMPARATOR);

		return theList;
	}

}
