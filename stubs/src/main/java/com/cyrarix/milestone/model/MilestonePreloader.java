// Stand-in for the host framework: collects the milestones of holders ahead of use (all objects are in memory already).
package com.cyrarix.milestone.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.model.export.PreloadContext;

public class MilestonePreloader {

	/**
	 * The milestones of the given elements that are milestone holders, kept in the given context.
	 *
	 * @param recursive
	 *        Whether the milestones of the elements below the given ones are collected as well.
	 * @param includeStartEnd
	 *        Whether the start and end milestones of ranges are collected as well.
	 */
	public static Collection<Milestone> preloadObjects(PreloadContext aContext,
			List<? extends StructuredElement> someElements, boolean recursive, boolean includeStartEnd) {
		List<Milestone> result = new ArrayList<>();
		for (StructuredElement element : someElements) {
			collect(element, recursive, includeStartEnd, result);
		}
		for (Milestone milestone : result) {
			aContext.keepAlive(milestone);
		}
		return result;
	}

	private static void collect(StructuredElement anElement, boolean recursive, boolean includeStartEnd,
			List<Milestone> someMilestones) {
		if (anElement instanceof MSRange) {
			someMilestones.addAll(((MSRange) anElement).getMilestones(includeStartEnd));
		} else if (anElement instanceof MilestoneHolder) {
			someMilestones.addAll(((MilestoneHolder) anElement).getMilestones());
		}
		if (recursive) {
			for (StructuredElement child : anElement.<StructuredElement> getChildren()) {
				collect(child, true, includeStartEnd, someMilestones);
			}
		}
	}

	/** Keeps the holders of the given milestones in the given context. */
	public static void prepareMilestoneHolders(PreloadContext aContext, List<? extends Milestone> someMilestones) {
		for (Milestone milestone : someMilestones) {
			MilestoneHolder holder = milestone.getHolder();
			if (holder != null) {
				aContext.keepAlive(holder);
			}
		}
	}
}
