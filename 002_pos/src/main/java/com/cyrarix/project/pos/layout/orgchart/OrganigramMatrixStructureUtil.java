/*
 * Picks the display mode, allocates an organigram matrix large enough for every element below the
 * root, and hands it to the mode-specific filler. The result is wrapped together with the used
 * width and height. The matrix is sized from the unfiltered descendant count plus one for the root
 * in both directions, so a layout that is a single column or a single row still fits. The
 * milestone mode adds one row per milestone.
 */
package com.cyrarix.project.pos.layout.orgchart;

import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.project.stem.project.AbstractProjectElement;

import java.util.List;

/**
 * The class contains all methods to generate the structure of the organigram matrix.
 */
public class OrganigramMatrixStructureUtil {

	/**
	 * Creates the structure of the organigram matrix by the given parameters in the filter
	 * settings. Needs as much memory and arrays as elements. First, the filter methods are applied
	 * to get the number of elements. The matrix is filled in the specific filling methods afterwards
	 * 
	 * @param theElement
	 *            the project structure or program model
	 * @param propertyDisplay
	 *            ID of the current display mode
	 * @param pspFilterSettings
	 *            the filter settings
	 * 
	 * @return the matrix data object
	 */
	public static OrganigramMatrixUtil.PSPOrganigram createOrganigramMatrixStructure(Object theElement,
			String propertyDisplay, PSPFilterSettings pspFilterSettings) {

		// Contains number of elements per x- or y-axis
		int[] maxNumberElementsHorizontalVertical = new int[] { 0, 0 };

		// The generated matrix
		Object[][] pspOrganigramMatrix = null;

		// An unknown display ID leaves the matrix null and both sizes zero.
		if ("displayStandard".equals(propertyDisplay)) {

			List listOfAllChildren = OrganigramMatrixUtil.getListOfAllChildren(theElement);

			// A root with 5 descendants gets a 6 by 6 matrix.
			pspOrganigramMatrix = new Object[listOfAllChildren.size() + 1][listOfAllChildren.size() + 1];

			maxNumberElementsHorizontalVertical = OrganigramMatrixStandardUtil.createStandardOrganigram(theElement,
					pspOrganigramMatrix, pspFilterSettings);

		} else if ("displayMilestone".equals(propertyDisplay)) {

			List<Milestone> milestonesOfElement = OrganigramMatrixUtil.getSortedMilestones(theElement,
					pspFilterSettings);
			int numberOfMilestones = milestonesOfElement.size();

			List<AbstractProjectElement> listOfAllChildren = OrganigramMatrixUtil.getListOfAllChildren(theElement);

			// Milestones add rows: 5 descendants and 3 milestones give 9 rows by 6 columns.
			pspOrganigramMatrix = new Object[listOfAllChildren.size() + 1 + numberOfMilestones][listOfAllChildren
					.size() + 1];

			maxNumberElementsHorizontalVertical = OrganigramMatrixMilestoneUtil.createMilestoneOrganigram(theElement,
					pspOrganigramMatrix, milestonesOfElement, pspFilterSettings);
		}

		// Index 0 of the returned sizes is the column count and index 1 the row count.
		return new OrganigramMatrixUtil.PSPOrganigram(pspOrganigramMatrix, maxNumberElementsHorizontalVertical[0],
				maxNumberElementsHorizontalVertical[1]);
	}

}
