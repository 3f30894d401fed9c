package com.cyrarix.project.pos.layout.milestone;

import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.milestone.layout.FilterawareMilestoneListModelBuilder;
import com.cyrarix.milestone.layout.MilestoneListModelFilterComponent;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.MilestoneHolder;
import com.cyrarix.project.pos.layout.filter.util.WrapperPersonAssignmentFilter;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.Project;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

/**
 * Filteraware implementation for use in the POS application only. Take care: {@link #existsPathFromRoot(Object, Object, int)}
 * is highly different from that used for standard TL! 
 */
public class POSFilterawareMilestoneListModelBuilder extends FilterawareMilestoneListModelBuilder {

	/**
	 * Decides on given root object and element whether there is a navigation path to element.
	 * 
	 * @param rootElement
	 *        an object
	 * @param element
	 *        an object
	 * @param maxDepth
	 *        configured maximal depth
	 * @return true exactly when there is a tree path to element from root under considering
	 *         navigation constraints.
	 */
	protected boolean existsPathFromRoot(Object rootElement, Object element, final int maxDepth) {
		// Returns true for a project only at a positive depth and only when it is a direct member
		// of the program root; a project reachable some other way does not count.
		if (maxDepth > 0 && element instanceof Project && rootElement instanceof ProjectProgram
				&& ((ProjectProgram) rootElement).getProjects().contains(element)) {
			//the root is a progam and contains the project, so navigate to
			//that via projects!
			return true;
		}
		// Otherwise only the root itself counts as reachable; a null root never matches, even a
		// null element.
		return rootElement != null && rootElement.equals(element);
	}

	/**
	 * Recursively adds all (nested) milestones of a given element.
	 * 
	 * @param element
	 *        {@link MilestoneHolder} meant as current root for including nested milestones
	 */
	protected void collectMilestones(Object element, Set<Milestone> result, boolean includeStartEnd,
			MilestoneListModelFilterComponent.MilestoneFilterConfiguration config, int currentDepth) {
		// Milestones of a holder are collected only when it may be viewed, while descent below
		// depends separately on navigation rights, so a hidden holder's children can still
		// contribute.
		if (element instanceof MilestoneHolder && allowView(element)) {
			result.addAll(getMilestonesFromHolderWithFilterConfig((MilestoneHolder) element, includeStartEnd, config));
		}
	
		// Depth is counted from the starting element: with config.depth 2, the children and
		// grandchildren are visited, but nothing deeper.
		if (allowNavigate(element) && currentDepth < config.depth) {
			// include milestones from all nested elements.
			if (element instanceof ProjectProgram) {
				// A program descends through its projects, not its structural children; the
				// program check comes first, so a program that is also a StructuredElement never
				// uses getChildren().
				for (Iterator<?> it = ((ProjectProgram) element).getProjects().iterator(); it.hasNext();) {
					collectMilestones(it.next(), result, includeStartEnd, config, currentDepth + 1);
				}
			}
			else if (element instanceof StructuredElement) {
				for (Iterator<? extends StructuredElement> it = ((StructuredElement) element).getChildren().iterator(); it
						.hasNext();) {
					collectMilestones(it.next(), result, includeStartEnd, config, currentDepth + 1);
				}
			}
		}
	}

	@Override
	protected Collection<Milestone> getMilestonesFromHolderWithFilterConfig(MilestoneHolder aHolder,
		boolean includeStartEnd, MilestoneListModelFilterComponent.MilestoneFilterConfiguration config) {
		// check "... own items" filter
		if (config.isDeactivated() || !config.showOwnItems || (aHolder instanceof Wrapper && WrapperPersonAssignmentFilter.INSTANCE.accept((Wrapper) aHolder))) {
			// Holder milestones pass when filtering is off, the own-items flag is unset, or the
			// person assignment filter accepts the holder.
			return getMilestonesFromHolder(aHolder, includeStartEnd);
		}
		
		return Collections.emptyList();
	}

}
