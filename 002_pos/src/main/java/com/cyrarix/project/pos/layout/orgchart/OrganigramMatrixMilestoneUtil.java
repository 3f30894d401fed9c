package com.cyrarix.project.pos.layout.orgchart;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.col.TupleFactory;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.element.structured.wrap.StructuredElementWrapperFactory;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.milestone.model.EndMilestone;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.project.stem.layout.statusReport.StatusReportAccessor;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.tool.export.ExportUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Utility for creating a project element tree for a certain input (see {@link ProjectProgram})
 * model which is represented as an two-level matrix tree (milestone view).
 */
public class OrganigramMatrixMilestoneUtil {

	/**
	 * Writes the milestone tree (matrix) from the given input (#theElement) project object.
	 * Must be a {@link ProjectProgram} or a {@link AbstractProjectElement}
	 * 
	 * @param theElement
	 *        the current input model (comes from the matrix table model). Must be a
	 *        {@link ProjectProgram} or a {@link AbstractProjectElement}.
	 * @param pspOrganigramMatrix
	 *        the matrix to write the organigram into.
	 * @param milestones
	 *        all milestones which should be displayed
	 * @param pspFilterSettings
	 *        the holder object for all configured/typed filter settings.
	 * @return the number of columns and rows the organigram updated in the matrix.
	 */
	public static int[] createMilestoneOrganigram(Object theElement, Object[][] pspOrganigramMatrix, List<Milestone> milestones, PSPFilterSettings pspFilterSettings) {
		// Any other input type is rejected before the matrix is touched, so nothing partial is
		// written.
		if (!(theElement instanceof AbstractProjectElement) && !(theElement instanceof ProjectProgram)) {
			throw new IllegalArgumentException("Element type not supported!");
		}
		// The top-left cell always holds the input element; children start at row 1.
		pspOrganigramMatrix[0][0] = theElement;
		List<AbstractProjectElement> directChildren = OrganigramMatrixUtil.getDirectChildren(theElement, pspFilterSettings);
		Collections.sort(directChildren, StructuredElementWrapperFactory.DEFAULT_COMPARATOR);
		if (directChildren.isEmpty()) {
			// With no children only the root cell is used, one column by one row.
			return new int[] {1, 1};
		}
		// The result is {columns, rows} as used in the matrix.
		return writeMilestoneSubtreesForChildren(pspOrganigramMatrix, directChildren, milestones, pspFilterSettings);
	}

	/**
	 * Comparator which is sorting for the end date and if the end dates are the same then it
	 * sorts by the position within the common parent. If the elements have different parents
	 * a text sorting of both PSP identifiers is used.
	 * 
	 */
	public static class ProjectElementEndDateAndPSPNumberComparator implements Comparator<AbstractProjectElement> {

		private boolean useForecastValues;

		/**
		 * Creates a {@link ProjectElementEndDateAndPSPNumberComparator}.
		 *
		 * @param useForecastValues
		 *        determines if the expected or the real dates are used for sorting. If it is
		 *        true then expected is used.
		 */
		public ProjectElementEndDateAndPSPNumberComparator(boolean useForecastValues) {
			this.useForecastValues = useForecastValues;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int compare(AbstractProjectElement element, AbstractProjectElement element2) {
			Date theDate1;
			Date theDate2;
			if (useForecastValues) {
				// Both elements must have an end milestone with a non-null date in the chosen
				// field, otherwise the comparison throws a NullPointerException.
				theDate1 = (Date) element.getEndMilestone().getValue("dateExpected");
				theDate2 = (Date) element2.getEndMilestone().getValue("dateExpected");
			} else {
				theDate1 = (Date) element.getEndMilestone().getValue("date");
				theDate2 = (Date) element2.getEndMilestone().getValue("date");
			}
			if (theDate1.compareTo(theDate2) == 0) {
				StructuredElement parent = element.getParent();
				StructuredElement parent2 = element2.getParent();
				// Identity comparison: siblings keep their order within the parent; elements with
				// different parents fall back to comparing PSP identifiers as text.
				if (parent == parent2) {
					return parent.getChildren().indexOf(element) - parent.getChildren().indexOf(element2);
				}
				return element.getPSPIdentifier().compareTo(element2.getPSPIdentifier());
			} else {
				return theDate1.compareTo(theDate2);
			}
		}

	}
	
	/**
	 * Writes for the project element tree for every sub element of the given top level elements
	 * the sub tree into the matrix and increases the first level only for elements with direct
	 * relation to the given top level elements.
	 * 
	 * @param pspOrganigramMatrix
	 *        the matrix to write in.
	 * @param children
	 *        the children of the current top level project elements (PM, PH, PI or PRM).
	 * @param milestones
	 *        all milestones which should be displayed
	 * @param pspFilterSettings
	 *        the settings of the different filters which are applied to the current filter input
	 *        model.
	 * @return the number of columns and the number of rows written into the matrix.
	 */
	private static int[] writeMilestoneSubtreesForChildren(Object[][] pspOrganigramMatrix, List<AbstractProjectElement> children, List<Milestone> milestones, PSPFilterSettings pspFilterSettings) {
		// Row 0 belongs to the root, so writing starts at row 1; endRow tracks the deepest row
		// reached across all columns.
		int row = 1;
		int endRow = row;
		int column = 0;
		if (children != null && children.size() > 0) {
			List<AbstractProjectElement> writtenElements = new ArrayList<>();
			// Each milestone forms a horizontal band: every child column lists its not yet written
			// elements ending on or before that milestone, then one milestone row closes the band
			// below the tallest column.
			for (Milestone milestone : milestones) {
				column = 0;
				for (int i = 0; i < children.size(); i++) {
					int startRow = row;
					if (i > 0) {
						column++;
					}
					AbstractProjectElement secondLevelChild = children.get(i);
					List<AbstractProjectElement> columnElements = OrganigramMatrixUtil.getListOfAllChildren(secondLevelChild);
					columnElements.add(secondLevelChild);
					Collections.sort(columnElements, new ProjectElementEndDateAndPSPNumberComparator(pspFilterSettings.getUseForecastValues()));
					// Elements placed under an earlier milestone are removed so each element
					// appears in the matrix only once.
					columnElements.removeAll(writtenElements);
					List<AbstractProjectElement> elementsForMilestone = getElementsForMilestone(columnElements, milestone, pspFilterSettings);
					for (AbstractProjectElement anElement : elementsForMilestone) {
						OrganigramMatrixUtil.writeMatrixElement(pspOrganigramMatrix, startRow, column, pspFilterSettings, anElement);
						writtenElements.add(anElement);
						// Elements rejected by the filters are still written and recorded, but the
						// next element overwrites the same cell because the row is not advanced.
						if (OrganigramMatrixFilterUtil.filtersAccept(anElement, pspFilterSettings)) {
							startRow++;
						}
					}
					if (startRow > endRow) {
						endRow = startRow;
					}
				}
				// Computed over all elements written so far, so the value for a later milestone
				// also includes elements from earlier bands.
				Integer worstBeaconValue = getWorstBeaconValue(writtenElements);
				column = 0;
				for (int i = 0; i < children.size(); i++) {
					if (i > 0) {
						column++;
					}
					TupleFactory.Tuple milestoneTuple = TupleFactory.newTuple(new Object[] {milestone, worstBeaconValue});
					// The milestone tuple is repeated in every child column of the band's last
					// row.
					pspOrganigramMatrix[endRow][column] = milestoneTuple;
				}
				// The next band starts directly below the milestone row.
				row = endRow + 1;
			}
			// After all milestones, elements ending after the last milestone are listed below it.
			column = 0;
			for (int i = 0; i < children.size(); i++) {
				int startRow = row;
				if (i > 0) {
					column++;
				}
				AbstractProjectElement secondLevelChild = children.get(i);
				List<AbstractProjectElement> columnElements = OrganigramMatrixUtil.getListOfAllChildren(secondLevelChild);
				columnElements.add(secondLevelChild);
				Collections.sort(columnElements, new ProjectElementEndDateAndPSPNumberComparator(pspFilterSettings.getUseForecastValues()));
				columnElements.removeAll(writtenElements);
				Iterator<AbstractProjectElement> remainingElementIterator = columnElements.iterator();
				while (remainingElementIterator.hasNext()) {
					AbstractProjectElement nextElement = remainingElementIterator.next();
					OrganigramMatrixUtil.writeMatrixElement(pspOrganigramMatrix, startRow, column, pspFilterSettings, nextElement);
					writtenElements.add(nextElement);
					// The row is not advanced after the last element, so endRow points at the last
					// written row rather than one past it.
					if (remainingElementIterator.hasNext()) {
						if (OrganigramMatrixFilterUtil.filtersAccept(nextElement, pspFilterSettings)) {
							startRow++;
						}
					}
					if (startRow > endRow) {
						endRow = startRow;
					}
				}
			}
		}
		// For 3 children and a last written row of 7 the result is {3, 8}.
		return new int[] {column + 1, endRow + 1};
	}
	
	private static Integer getWorstBeaconValue(Collection<AbstractProjectElement> element) {
		
		// 0 (no beacon) stays when no element had a usable beacon; any worse three-state value
		// replaces it.
		Integer worstBeaconValue = 0;
		for (AbstractProjectElement workpackage : element) {
			StatusReport statusReportLast = workpackage.getStatusReportLast();
			if (statusReportLast != null) {
				FastListElement reportBeaconValue = (FastListElement) StatusReportAccessor.INSTANCE.getValue(statusReportLast, "Overall");
				Integer beaconValue = ExportUtil.getBeaconThreeState(reportBeaconValue);
				if (beaconValue != null && beaconValue > worstBeaconValue) {
					worstBeaconValue = beaconValue;
				}
			}
		}
		return worstBeaconValue;
	}
	
	private static List<AbstractProjectElement> getElementsForMilestone(List<AbstractProjectElement> elements, Milestone milestone, PSPFilterSettings pspFilterSettings) {
		List<AbstractProjectElement> theResult = new ArrayList<>();
		Date milestoneDate;
		if (pspFilterSettings.getUseForecastValues()) {
			milestoneDate = (Date) milestone.getValue("dateExpected");
		} else {
			milestoneDate = (Date) milestone.getValue("date");
		}
		for (AbstractProjectElement element : elements) {
			EndMilestone wpEndMilestone = element.getEndMilestone();
			Date workpackageEndDate;
			if (pspFilterSettings.getUseForecastValues()) {
				workpackageEndDate = (Date) wpEndMilestone.getValue("dateExpected");
			} else {
				workpackageEndDate = (Date) wpEndMilestone.getValue("date");
			}
			// Compared by day, so an element ending on the milestone's day belongs to that
			// milestone.
			if (DateUtil.compareDatesByDay(workpackageEndDate, milestoneDate) <= 0) {
				theResult.add(element);
			}
		}
		return theResult;
	}
}
