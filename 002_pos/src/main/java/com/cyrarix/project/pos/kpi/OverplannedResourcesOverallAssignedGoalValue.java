package com.cyrarix.project.pos.kpi;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.resources.model.Resource;
import com.cyrarix.resources.storage.ResourceMonthStorage;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.AssignedGoalValueType;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;

/**
 * Assigned goal value, that computes the number of overplanned resources.
 * <p>
 * Resources are overplanned, if their overall allocation exceeds 100%.
 * </p>
 * <p>
 * If the next sync point lies in the future, the month of today (for a report in progress) or of
 * the report date is checked, otherwise the month of the sync point.
 * </p>
 * <p>
 * The current actual value consist of the overplanned resources. The current target value is always
 * <code>0</code>. The actual deviation is number of overplanned resources divided by the number of
 * resources, in percent.
 * </p>
 */
public class OverplannedResourcesOverallAssignedGoalValue<T> extends OverplannedResourcesAssignedGoalValue<T> {

	/**
	 * Creates a {@link OverplannedResourcesOverallAssignedGoalValue}.
	 */
	public OverplannedResourcesOverallAssignedGoalValue(AssignedGoalValueType aType,
			AssignedGoalValueAccessor anAccessor, String aConfiguration) {
		super(aType, anAccessor, aConfiguration);
	}

	@Override
	protected double computeMonth(ResourceMonthStorage aStorage,
			Collection<AbstractProjectElement> someElements, Resource aResource, Date aMonth) {
		Date theNow = new Date();
		Date theDate;
		// If the sync point is still in the future, a report in progress is checked against today,
		// and a finished report against its report date.
		if (theNow.before(aMonth)) {
			StatusReport theReport = findReport();
			theDate = theReport.isWorkInProgress() ? theNow : theReport.getDate();
		} else {
			theDate = aMonth;
		}
		Date theStart = DateUtil.adjustDateToMonthBegin(theDate);
		Date theEnd = DateUtil.adjustDateToMonthEnd(theDate);
		// Passing no elements asks the storage for the overall allocation of the resource, not
		// limited to project elements; the result is scaled from a fraction to percent.
		return aStorage.getMonthPercent(aResource, (Collection<AbstractProjectElement>) null, theStart, theEnd, "p", Collections.emptyList())[0] * 100;
	}

	@Override
	protected Collection<AbstractProjectElement> getProjectElements(StructuredElement aRoot) {
		// For the project root an empty collection is returned, so loading the resource map does
		// not traverse the whole project, since computeMonth here ignores the elements.
		if (aRoot.isRoot()) {
			// The overall allocation does not need the elements of the whole project.
			return Collections.emptyList();
		}
		return super.getProjectElements(aRoot);
	}
}
