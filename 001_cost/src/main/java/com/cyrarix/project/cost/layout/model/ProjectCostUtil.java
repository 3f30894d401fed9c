/*
 * Totals costs by cost category. It finds every CostType whose "costCategory" attribute refers to
 * a given list element. It then sums each type's yearly values over the project's planning date
 * range, treating missing values as zero.
 */
package com.cyrarix.project.cost.layout.model;

import com.cyrarix.basic.Logger;
import com.cyrarix.dob.ex.NoSuchAttributeException;
import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.element.meta.MetaElementUtil;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.project.cost.model.CostStructureFactory;
import com.cyrarix.project.cost.model.CostType;
import com.cyrarix.project.cost.model.CostUnitInternal;
import com.cyrarix.project.stem.project.AbstractProjectElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jfree.data.time.DateRange;

/**
 * Utility class for accessing cost sums depending on meta elements.
 *
 */
public class ProjectCostUtil {
	/**
	 * Gets the sum of all costs of the cost types referring the given category.
	 * 
	 * @param aProject the project to get the costs for
	 * @param anUnit the unit in which the sums have to be. Must not be <code>null</code>
	 * @param aFLE the {@link FastListElement} representing the category
	 * @return the cost sums.
	 */
	public static Number getValue(AbstractProjectElement aProject, CostUnitInternal anUnit, FastListElement aFLE) {
		// Starts at 0.0, so a category with no cost types, or a failed lookup, gives 0.0 rather
		// than null.
		Double theResult = 0.0;

		// One date range from the project is shared by all cost types, so every category member
		// covers the same years.
		DateRange theRange = CostTypePlanningComponent.getDateRange(aProject);
		for (CostType theCostType : getCostCategoryAttribute(aFLE)) {
			theResult += toDouble(theCostType.getValuesAsDouble(aProject, anUnit, theRange));
		}
		return theResult;
	}

	/**
	 * Gets all cost types which has the given {@link FastListElement} as value.
	 * 
	 * @param anElement the target or value to search for.
	 * @return the sources referring the target.
	 */
	public static Collection<CostType> getCostCategoryAttribute(FastListElement anElement) {
		Collection<CostType> theResult = new ArrayList<>();
		try {
			Set theReferers = AttributeOperations.getReferers(anElement, getCostCategoryMetaAttribute());
			for (Iterator theIt = theReferers.iterator(); theIt.hasNext();) {
				Object theObject = theIt.next();
				// Referers that are not CostType instances are silently skipped.
				if (theObject instanceof CostType) {
					theResult.add((CostType) theObject);
				}
			}
		} catch (NoSuchAttributeException ex) {
			// A missing attribute is logged, not thrown, and the empty result makes getValue
			// return 0.0.
			Logger.error("Failed to get cost type obejcts referring " + anElement, ex, ProjectCostUtil.class);
		}
		return theResult;
	}

	/**
	 * Sums all values in the collection ignoring null values.
	 */
	public static Double toDouble(List<Double> someValues) {
		Double theResult = 0.0;
		// An empty list gives 0.0, and null entries count as zero.
		for (Double theDouble : someValues) {
			if (theDouble != null) {
				theResult += theDouble;
			}
		}
		return theResult;
	}

	public static TLStructuredTypePart getCostCategoryMetaAttribute() throws NoSuchAttributeException {
		// Throws NoSuchAttributeException when the cost type base type has no local "costCategory"
		// attribute.
		return MetaElementUtil.getLocalMetaAttribute(
			CostStructureFactory.getInstance().getCostTypeBaseType(),
			"costCategory"
		);
	}
}
