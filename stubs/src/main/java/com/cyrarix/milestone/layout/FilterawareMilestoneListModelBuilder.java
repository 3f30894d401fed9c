// Stand-in for the host framework: builds the list of milestones of a holder and the elements below it, as the filter settings say.
package com.cyrarix.milestone.layout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.mig.html.ListModelBuilder;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.milestone.model.MSRange;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.MilestoneComparator;
import com.cyrarix.milestone.model.MilestoneHolder;

public class FilterawareMilestoneListModelBuilder implements ListModelBuilder {

	/**
	 * The milestones of the holder of the given settings (or of the given holder) and of the
	 * elements below it, ordered by date.
	 */
	@Override
	public Object getModel(Object businessModel, LayoutComponent component) {
		MilestoneListModelFilterComponent.MilestoneFilterConfiguration config;
		if (businessModel instanceof MilestoneListModelFilterComponent.MilestoneFilterConfiguration) {
			config = (MilestoneListModelFilterComponent.MilestoneFilterConfiguration) businessModel;
		} else if (businessModel instanceof MilestoneHolder) {
			config = new MilestoneListModelFilterComponent.MilestoneFilterConfiguration((MilestoneHolder) businessModel);
		} else {
			return new ArrayList<Milestone>();
		}
		Set<Milestone> result = new LinkedHashSet<>();
		collectMilestones(config.getModel(), result, true, config, 0);
		List<Milestone> list = new ArrayList<>(result);
		list.sort(MilestoneComparator.INSTANCE);
		return list;
	}

	@Override
	public boolean supportsModel(Object businessModel, LayoutComponent component) {
		return businessModel instanceof MilestoneListModelFilterComponent.MilestoneFilterConfiguration
			|| businessModel instanceof MilestoneHolder;
	}

	@Override
	public boolean supportsListElement(LayoutComponent component, Object listElement) {
		return listElement instanceof Milestone;
	}

	/** The holder of the given milestone. */
	@Override
	public Object retrieveModelFromListElement(LayoutComponent component, Object listElement) {
		return listElement instanceof Milestone ? ((Milestone) listElement).getHolder() : null;
	}

	/**
	 * Adds the milestones of the given element (if it is a holder) and, down to the depth of the
	 * settings, those of the elements below it.
	 */
	protected void collectMilestones(Object element, Set<Milestone> result, boolean includeStartEnd,
			MilestoneListModelFilterComponent.MilestoneFilterConfiguration config, int currentDepth) {
		if (element instanceof MilestoneHolder && allowView(element)) {
			result.addAll(getMilestonesFromHolderWithFilterConfig((MilestoneHolder) element, includeStartEnd, config));
		}
		if (element instanceof StructuredElement && allowNavigate(element) && currentDepth < config.depth) {
			for (StructuredElement child : ((StructuredElement) element).getChildren()) {
				collectMilestones(child, result, includeStartEnd, config, currentDepth + 1);
			}
		}
	}

	/** The milestones of the given holder that the settings let pass: all of them here. */
	protected Collection<Milestone> getMilestonesFromHolderWithFilterConfig(MilestoneHolder aHolder,
			boolean includeStartEnd, MilestoneListModelFilterComponent.MilestoneFilterConfiguration config) {
		return getMilestonesFromHolder(aHolder, includeStartEnd);
	}

	/** The milestones of the given holder, with or without start and end milestone of a range. */
	protected Collection<Milestone> getMilestonesFromHolder(MilestoneHolder aHolder, boolean includeStartEnd) {
		if (aHolder instanceof MSRange) {
			return ((MSRange) aHolder).getMilestones(includeStartEnd);
		}
		return aHolder.getMilestones();
	}

	/** Whether the milestones of the given object may be shown; the stand-in has no access rules. */
	protected boolean allowView(Object anObject) {
		return anObject != null;
	}

	/** Whether the elements below the given object may be visited; the stand-in has no access rules. */
	protected boolean allowNavigate(Object anObject) {
		return anObject != null;
	}
}
