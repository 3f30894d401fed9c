package com.cyrarix.project.stem.milestone;

import com.cyrarix.basic.col.Filter;
import com.cyrarix.basic.col.FilterUtil;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.MilestoneHolder;
import com.cyrarix.milestone.util.MilestoneUtil;
import com.cyrarix.util.Utils;

import java.util.Collection;

/**
 * Utilities for milestone modeling in POS projects.
 */
public class POSMilestoneUtil extends MilestoneUtil {
	
	/**
	 * {@link Filter} that filters report relevant milestones.
	 */
	public static Filter<Milestone> REPORT_RELEVANT_MILESTONES =
		new Filter<Milestone>() {

			@Override
			public boolean accept(Milestone milestone) {
				// A missing flag (null) counts as not relevant, because Utils.isTrue is used
				// instead of unboxing.
				return Utils.isTrue((Boolean) milestone.getValue(ProjectMilestoneConstants.REPORT_RELEVANT));
			}
		};

	private POSMilestoneUtil() {
		// Utility class, no instances.
	}

	/**
	 * Collects all report relevant milestones of the given {@link MilestoneHolder}.
	 */
	public static void addReportRelevantMilestones(Collection<? super Milestone> milestones,
			MilestoneHolder holder) {
		// Adds to the given collection instead of returning a new one; existing entries are kept.
		addReportRelevantMilestones(milestones, holder.getMilestones());
	}

	/**
	 * Collects all report relevant milestones of the given collection.
	 */
	public static void addReportRelevantMilestones(Collection<? super Milestone> relevantMilestones,
			Iterable<? extends Milestone> allMilestones) {
		// Matches are appended to relevantMilestones in the order of allMilestones.
		FilterUtil.filterInto(relevantMilestones, REPORT_RELEVANT_MILESTONES, allMilestones);
	}

}
