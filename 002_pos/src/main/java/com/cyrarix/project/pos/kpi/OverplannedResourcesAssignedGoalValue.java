package com.cyrarix.project.pos.kpi;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.util.StopWatch;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.element.core.TraversalFactory;
import com.cyrarix.element.core.util.AllElementVisitor;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.milestone.model.MSRange;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.project.pos.layout.resources.PSPElementList;
import com.cyrarix.project.stem.kpi.StatusReportDetailBasedAssignedGoalValue;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.resources.model.Resource;
import com.cyrarix.resources.storage.ResourceMonthStorage;
import com.cyrarix.resources.storage.ResourceStorage;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.AssignedGoalValueImpl;
import com.cyrarix.risk.base.kpi.AssignedGoalValueType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Assigned goal value, that computes the number of overplanned resources.
 * <p>
 * The relevant resources are the person contacts assigned to the elements below the owner of the
 * status report. A resource is overplanned, if its allocation in the month of the next sync point
 * (the first milestone not yet reached, otherwise the end of the range) exceeds 100%. A month in
 * the future is replaced by the current month.
 * </p>
 * <p>
 * The current actual value consist of the overplanned resources. The current target value is always
 * <code>0</code>. The deviation is the share of overplanned resources in percent.
 * </p>
 */
public class OverplannedResourcesAssignedGoalValue<T> extends StatusReportDetailBasedAssignedGoalValue<T> {

	/**
	 * Creates a {@link OverplannedResourcesAssignedGoalValue}.
	 */
	public OverplannedResourcesAssignedGoalValue(AssignedGoalValueType aType,
			AssignedGoalValueAccessor anAccessor, String aConfiguration) {
		super(aType, anAccessor, aConfiguration);
	}

	@Override
	protected void calculateValue() {
		// The measured time covers collecting resources, computing their allocation and storing
		// the values; only runs over 200 ms are logged.
		StopWatch theWatch = new StopWatch().start();
		List<Resource> theResources = getRelevantResources();
		List<Resource> theOverplanned = getOverplannedResources(theResources);
		updateValues(theOverplanned, theResources.size());
		if (theWatch.stop().getElapsedMillis() > 200) {
			Logger.info(
					"Calculated overplanned resources in '" + theWatch.toString() + "' for: "
							+ getAssignedGoalContext(),
					OverplannedResourcesAssignedGoalValue.class);
		}
	}

	/**
	 * Returns the allocation of the resource in the month of the given date, in percent, over
	 * those elements that overlap that month. A month starting after today is replaced by the
	 * current month. Returns 0 if no element overlaps the month.
	 */
	protected double computeMonth(ResourceMonthStorage aStorage, Collection<AbstractProjectElement> someElements, Resource aResource, Date aMonth) {
		Date theNow = new Date();
		Date theStart = DateUtil.adjustDateToMonthBegin(aMonth);
		Date theEnd = DateUtil.adjustDateToMonthEnd(aMonth);
		if (theNow.before(theStart)) {
			theStart = DateUtil.adjustDateToMonthBegin(theNow);
			theEnd = DateUtil.adjustDateToMonthEnd(theNow);
		}
		List<AbstractProjectElement> theElements = getRelevantElements(someElements, theStart, theEnd);
		if (theElements.isEmpty()) {
			return 0;
		}
		// The storage returns a fraction, so 1.25 becomes 125 percent; only the first entry of the
		// result is used.
		return aStorage.getMonthPercent(aResource, theElements, theStart, theEnd, "p", Collections.emptyList())[0] * 100;
	}

	protected Collection<AbstractProjectElement> getProjectElements(StructuredElement aRoot) {
		AllElementVisitor theVisitor = new AllElementVisitor();
		// Traverses the given root with depth 2 and collects the visited elements; only those that
		// are project elements are kept in the returned view.
		TraversalFactory.traverse(aRoot, theVisitor, 2, true);
		return CollectionUtil.dynamicCastView(AbstractProjectElement.class,
				theVisitor.getElements());
	}

	/**
	 * Keeps only resources whose allocation is strictly above 100 percent, so exactly 100 is not
	 * overplanned. An empty input skips loading the allocations altogether.
	 */
	private List<Resource> getOverplannedResources(Collection<Resource> someResources) {
		List<Resource> theResult = new ArrayList<>();
		if (!someResources.isEmpty()) {
			Map<Resource, Double> theMap = loadResourceMap(someResources);
			for (Map.Entry<Resource, Double> theEntry : theMap.entrySet()) {
				Double theDouble = theEntry.getValue();
				if (theDouble > 100) {
					theResult.add(theEntry.getKey());
				}
			}
		}
		return theResult;
	}

	/**
	 * For a current value, the actual value, target, deviation and item list are written;
	 * otherwise only the previous actual value and previous target are set, because the
	 * two-argument getValue returns null for deviation and items.
	 */
	private void updateValues(List<Resource> someOverplanned, int aResourceSize) {
		boolean isCurrent = getType().isCurrent();
		double theSize = someOverplanned.size();
		AssignedGoalValueImpl<Number> theValue = getValue(isCurrent ? AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_VALUE : AssignedGoalValueAccessor.VALUE_PREVIOUS_ACTUAL_VALUE);
		AssignedGoalValueImpl<Number> theTarget = getValue(isCurrent ? AssignedGoalValueAccessor.VALUE_CURRENT_TARGET_VALUE : AssignedGoalValueAccessor.VALUE_PREVIOUS_TARGET_VALUE);
		AssignedGoalValueImpl<Number> theDeviation = getValue(AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_DEVIATION, isCurrent);
		AssignedGoalValueImpl<Collection<Resource>> theItems = getValue(AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_ITEMS, isCurrent);
		theValue.setRawValue(theSize);
		if (theItems != null) {
			theItems.internalSet(someOverplanned);
		}
		if (theTarget != null) {
			theTarget.setRawValue(0.0);
		}
		if (theDeviation != null) {
			// Example: 3 overplanned of 12 resources gives 25 percent; without resources the share
			// is 0.
			theDeviation.internalSet(aResourceSize == 0 ? 0.0 : theSize / aResourceSize * 100);
		}
	}

	/**
	 * Allocation is measured against all project elements below the project root, while the set of
	 * resources comes only from the report owner's subtree.
	 */
	private Map<Resource, Double> loadResourceMap(Collection<Resource> someResources) {
		Collection<AbstractProjectElement> theElements = getProjectElements(ProjectRoot.getInstance());
		Map<Resource, Double> theMap = new HashMap<>();
		// The next sync point is null when the milestone or range end found has no date, or the
		// report owner is no milestone range; then the current month is used.
		Date theDate = getNextSyncPoint(findReport().getOwner());
		if (theDate == null) {
			theDate = new Date();
		}
		ResourceMonthStorage theStorage = getStorage();
		for (Resource theResource : someResources) {
			theMap.put(theResource, computeMonth(theStorage, theElements, theResource, theDate));
		}
		return theMap;
	}

	/**
	 * Collects the resources of the elements below the report owner and removes every one that is
	 * not a person contact; the owner must be a structured element or the cast fails.
	 */
	private List<Resource> getRelevantResources() {
		Collection<AbstractProjectElement> theElements = getProjectElements((StructuredElement) findReport().getOwner());
		List<Resource> theResult = new PSPElementList(theElements).getResources();
		Iterator<Resource> theIt = theResult.iterator();
		while (theIt.hasNext()) {
			Resource theResource = theIt.next();
			if (!(theResource instanceof PersonContact)) {
				theIt.remove();
			}
		}
		return  theResult;
	}

	private List<AbstractProjectElement> getRelevantElements(Collection<AbstractProjectElement> someElements, Date aStart, Date anEnd) {
		List<AbstractProjectElement> theElements = new ArrayList<>();
		for (AbstractProjectElement theElement : someElements) {
			// Keeps elements whose date range strictly overlaps the month: an element ending
			// exactly at the month start or starting exactly at the month end is excluded.
			if (aStart.before(theElement.getEndDate()) && anEnd.after(theElement.getStartDate())) {
				theElements.add(theElement);
			}
		}
		return theElements;
	}

	/**
	 * Returns null for previous values, which callers treat as "do not write this value".
	 */
	private <V> AssignedGoalValueImpl<V> getValue(AssignedGoalValueType aType,
			boolean isCurrent) {
		if (isCurrent) {
			return getValue(aType);
		}
		return null;
	}

	private <V> AssignedGoalValueImpl<V> getValue(AssignedGoalValueType aType) {
		return (AssignedGoalValueImpl<V>) getAssignedGoalPropertyAccessor()
				.getAssignedGoalValue(aType);
	}

	private Date getNextSyncPoint(Object aContext) {
		// Estimated date of the first milestone not yet reached, otherwise the end of the range.
		if (aContext instanceof MSRange) {
			// Milestones are checked in the order the range returns them; the first one not
			// reached decides.
			for (Milestone theMS : CollectionUtil.dynamicCastView(Milestone.class, ((MSRange) aContext).getMilestones())) {
				if (!theMS.isReached()) {
					return theMS.getEstimatedDate();
				}
			}
			return ((MSRange) aContext).getEndDate();
		}
		return null;
	}

	private ResourceMonthStorage getStorage() {
		return new ResourceMonthStorage(ResourceStorage.getInstance());
	}
}
