/*
 * Fills the organigram matrix for the standard display. The root goes into the top-left cell, its
 * sorted direct children form row 1, and each child's descendants are stacked downward in that
 * child's column. When the filter settings ask for the third level horizontally, each second-level
 * child is widened across several columns: one per child that is neither a workpackage nor an
 * order, plus one shared column for all workpackages and one for all orders. Those third-level
 * groups are written from row 2 down. Cells are written only after a filter check, so rejected
 * elements leave null cells or BigPSPElement placeholders without an element. The returned column
 * and row counts tell the caller how much of the preallocated matrix is used.
 */
package com.cyrarix.project.pos.layout.orgchart;

import com.cyrarix.basic.col.Filter;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.element.structured.wrap.StructuredElementWrapperFactory;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.AbstractProjectElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The class contains all methods to fill the organigram matrix with elements in the normal display.
 */
public class OrganigramMatrixStandardUtil {

	/**
	 * Creates the standard organigram and returns the height and width of the matrix
	 * 
	 * @param theElement
	 *            the root element
	 * @param pspOrganigramMatrix
	 *            matrix into which the elements are entered
	 * @param pspFilterSettings
	 *            the filter settings
	 * @return size of the matrix (number of columns, number of rows)
	 */
	public static int[] createStandardOrganigram(Object theElement, Object[][] pspOrganigramMatrix,
			PSPFilterSettings pspFilterSettings) {

		// Only project elements and programs can be the root; any other object raises
		// IllegalArgumentException before any cell is written.
		if (theElement instanceof AbstractProjectElement || theElement instanceof ProjectProgram) {

			// The root is written without a filter check, so the top-left cell is always filled.
			pspOrganigramMatrix[0][0] = theElement;
		} else {

			throw new IllegalArgumentException("Element type not supported!");
		}

		// For a program these are its projects, limited to the ones selected in the filter
		// settings when any are selected; they are sorted before placement so the column order
		// follows the default comparator.
		List<AbstractProjectElement> directChildren = OrganigramMatrixUtil.getDirectChildren(theElement,
				pspFilterSettings);
		Collections.sort(directChildren, StructuredElementWrapperFactory.DEFAULT_COMPARATOR);

		// With no children the matrix holds only the root, which is one column by one row.
		if (!directChildren.isEmpty())
			return writeStandardSubtreesForChildren(pspOrganigramMatrix, 1, 0, directChildren, pspFilterSettings);
		else
			return new int[] { 1, 1 };
	}

	/**
	 * {@link Filter} that accepts only {@link AbstractProjectElement}s of the desired type which
	 * are accepted by the filter settings.
	 */
	public static class ElementTypeFilter implements Filter<StructuredElement> {

		private PSPFilterSettings _pspFilterSettings;

		/**
		 * Element type an accepted element must have, compared with equals against values such as
		 * "Workpackage" or "Order".
		 */
		private String _type;

		/**
		 * Creates a new {@link ElementTypeFilter} by the given settings and the desired type of
		 * {@link AbstractProjectElement}.
		 * 
		 * @param pspFilterSettings
		 *            filter settings to check wether the {@link AbstractProjectElement} is contained
		 * @param aType
		 *            the desired type of {@link AbstractProjectElement}
		 */
		public ElementTypeFilter(PSPFilterSettings pspFilterSettings, String aType) {
			_pspFilterSettings = pspFilterSettings;
			_type = aType;
		}

		@Override
		public boolean accept(StructuredElement anObject) {
			// The type must match and the filter settings must accept the element; the type is
			// checked first.
			if (anObject instanceof AbstractProjectElement)
				return _type.equals(anObject.getElementType()) && OrganigramMatrixFilterUtil
						.filtersAccept((AbstractProjectElement) anObject, _pspFilterSettings);

			// Ignore displayed elements other than AbstractProjectElement
			return false;
		}

	}

	/**
	 * Writes the standard subtree for each child.
	 * 
	 * @param pspOrganigramMatrix
	 *            existing matrix to write the subtree to
	 * @param row
	 *            current free row
	 * @param column
	 *            current free column
	 * @param children
	 *            all children
	 * @param pspFilterSettings
	 *            the filter settings
	 * @return the number of used columns and rows
	 */
	private static int[] writeStandardSubtreesForChildren(Object[][] pspOrganigramMatrix, int row, int column,
			List<AbstractProjectElement> children, PSPFilterSettings pspFilterSettings) {
		// Tracks the deepest row index written so far; starting at the first child row means a
		// layout with only second-level elements still reports row 1 as its last row.
		int maxRows = row;

		// In horizontal mode row 1 holds the second level and row 2 onward the third level, so two
		// passes are needed: the first reserves the width of each child, the second fills the
		// columns beneath.
		if (pspFilterSettings.getShowThirdLevelHorizontal()) {

			for (int i = 0; i < children.size(); i++) {
				// Each child starts one column right of the last column used by the previous
				// child, including the extra columns a wide child took.
				if (i > 0)
					column++;

				AbstractProjectElement pspElement = children.get(i);
				// Width in columns this child needs for its third level, computed from the
				// unfiltered children so it matches the column advances of the second pass.
				int numberElementsThirdLevel = getNumberElementsThirdLevel(pspElement, pspFilterSettings);

				// A wide child fills every column it spans with a BigPSPElement carrying the
				// number of columns remaining from that position (width 3 gives 3, 2, 1), and only
				// the first is flagged true; when the filter rejects the child the placeholders
				// carry null, so the span is kept although nothing is shown.
				if (numberElementsThirdLevel > 1) {
					for (int j = 0; j < numberElementsThirdLevel; j++) {
						if (j > 0)
							column++;

						if (j == 0) {
							if (OrganigramMatrixFilterUtil.filtersAccept(pspElement, pspFilterSettings))
								pspOrganigramMatrix[row][column] = new BigPSPElement(numberElementsThirdLevel - j,
										pspElement, true);
							else
								pspOrganigramMatrix[row][column] = new BigPSPElement(numberElementsThirdLevel - j,
										null, true);
						} else {
							if (OrganigramMatrixFilterUtil.filtersAccept(pspElement, pspFilterSettings))
								pspOrganigramMatrix[row][column] = new BigPSPElement(numberElementsThirdLevel - j,
										pspElement, false);
							else
								pspOrganigramMatrix[row][column] = new BigPSPElement(numberElementsThirdLevel - j,
										null, false);
						}
					}
				} else
					// write matrix element for PSP elements with at most one third level column
					OrganigramMatrixUtil.writeMatrixElement(pspOrganigramMatrix, row, column, pspFilterSettings,
							pspElement);
			}

			// Third-level content starts on the row below the second level, and the column walk
			// restarts at the left edge to replay the widths of the first pass.
			row++;
			column = 0;

			for (int i = 0; i < children.size(); i++) {

				AbstractProjectElement pspElement = children.get(i);
				// allDirectChildren decides the layout, while the two filtered lists decide which
				// workpackages and orders are actually written into their shared columns.
				List<AbstractProjectElement> allDirectChildren = pspElement.getChildren();
				List<AbstractProjectElement> childWorkpackages = pspElement.getChildren(
						new ElementTypeFilter(pspFilterSettings, "Workpackage"));

				List<AbstractProjectElement> childOrders = pspElement.getChildren(new ElementTypeFilter(
						pspFilterSettings, "Order"));

				// A child without children took one column in the first pass, so only the cursor
				// moves; for the last child the cursor stays, since no later child needs the next
				// column.
				if (allDirectChildren.isEmpty() && (i + 1 < children.size())) {
					column++;
				} else {

					List<AbstractProjectElement> preparedChildList = new ArrayList<>(allDirectChildren.size());

					// write elements with third level horizontal display

					boolean hasWP = false;
					boolean hasOrder = false;

					// Collapse the children so all workpackages are represented by the first one
					// and all orders by the first one, at their first position; the list then has
					// one entry per column counted by getNumberElementsThirdLevel.
					for (AbstractProjectElement child : allDirectChildren) {
						// keep only one workpackage and one order, all of them are written
						// together in one column
						if ("Workpackage".equals(child.getElementType())) {
							if (!hasWP) {
								hasWP = true;
								preparedChildList.add(child);
							}
						} else if ("Order".equals(child.getElementType())) {
							if (!hasOrder) {
								hasOrder = true;
								preparedChildList.add(child);
							}
						} else {
							preparedChildList.add(child);
						}
					}

					boolean skipWorkpackages = false;
					boolean skipOrders = false;
					Iterator<AbstractProjectElement> preparedListIterator = preparedChildList.iterator();
					while (preparedListIterator.hasNext()) {
						AbstractProjectElement element = preparedListIterator.next();
						if ("Workpackage".equals(element.getElementType())) {
							if (!skipWorkpackages) {
								// All filtered workpackages of this child go into this one column,
								// each followed by its descendants; an empty filtered list writes
								// nothing and returns the starting row.
								int writtenRowsCurrentColumn = writeElementsForThirdLevelHorizontal(
										pspOrganigramMatrix, childWorkpackages, row, column, pspFilterSettings);
								if (writtenRowsCurrentColumn > maxRows) {
									// maxRows for the next entry correspond to the rows of the column with most rows
									maxRows = writtenRowsCurrentColumn;
								}

								skipWorkpackages = true;

								// The cursor moves right after every column except the very last
								// one of the last child, so the final column value is the index of
								// the rightmost used column.
								if (preparedListIterator.hasNext() || (i + 1 < children.size())) {
									column++;
								}
							}
						} else if ("Order".equals(element.getElementType())) {
							if (!skipOrders) {
								int writtenRowsCurrentColumn = writeElementsForThirdLevelHorizontal(
										pspOrganigramMatrix, childOrders, row, column, pspFilterSettings);
								if (writtenRowsCurrentColumn > maxRows)
									maxRows = writtenRowsCurrentColumn;

								skipOrders = true;

								if (preparedListIterator.hasNext() || (i + 1 < children.size())) {
									column++;
								}
							}
						} else {
							// Any other child gets its own column, with its descendants stacked
							// below it.
							int writtenRowsCurrentColumn = writeStandardSubtree(element, pspOrganigramMatrix, row,
									column, pspFilterSettings);
							if (writtenRowsCurrentColumn > maxRows)
								maxRows = writtenRowsCurrentColumn;

							if (preparedListIterator.hasNext() || (i + 1 < children.size())) {
								column++;
							}
						}
					}
				}
			}
		} else {

			// Without horizontal mode each child gets exactly one column holding the child and all
			// its accepted descendants.
			for (int i = 0; i < children.size(); i++) {

				AbstractProjectElement pspElement = children.get(i);

				if (i > 0) {
					column++;
				}

				int writtenRowsCurrentColumn = writeStandardSubtree(pspElement, pspOrganigramMatrix, row, column,
						pspFilterSettings);

				if (writtenRowsCurrentColumn > maxRows)
					maxRows = writtenRowsCurrentColumn;
			}
		}

		// Indices become counts: two children whose subtrees end at rows 3 and 5 leave column 1
		// and maxRows 5, so the result is {2, 6}.
		return new int[] { column + 1, maxRows + 1 };
	}

	/**
	 * Writes the standard subtree
	 * 
	 * @param anElement
	 *            the given element
	 * @param pspOrganigramMatrix
	 *            matrix to be filled with elements
	 * @param row
	 *            current free row
	 * @param column
	 *            current free column
	 * @param pspFilterSettings
	 *            the filter settings
	 * @return the last row used by the written subtree
	 */
	private static int writeStandardSubtree(AbstractProjectElement anElement, Object[][] pspOrganigramMatrix, int row,
			int column, PSPFilterSettings pspFilterSettings) {
		// write element
		OrganigramMatrixUtil.writeMatrixElement(pspOrganigramMatrix, row, column, pspFilterSettings, anElement);

		// Descendants from getListOfAllChildren are placed in list order directly below the
		// element, in the same column.
		List<AbstractProjectElement> listOfAllChildren = OrganigramMatrixUtil.getListOfAllChildren(anElement);
		Iterator<AbstractProjectElement> allChildrenIterator = listOfAllChildren.iterator();

		// write all children of the element
		while (allChildrenIterator.hasNext()) {
			AbstractProjectElement aChild = allChildrenIterator.next();

			// Only accepted descendants advance the row, so filtered-out ones leave no gaps; the
			// element itself always holds its row, even if its own cell stays empty.
			if (OrganigramMatrixFilterUtil.filtersAccept(aChild, pspFilterSettings)) {

				row++;
				OrganigramMatrixUtil.writeMatrixElement(pspOrganigramMatrix, row, column, pspFilterSettings, aChild);
			}
		}

		// Last row written, or the starting row when no descendant was accepted.
		return row;
	}

	/**
	 * Writes elements for the standard display with third level horizontal.
	 * 
	 * @param pspOrganigramMatrix
	 *            existing matrix to write the subtree to
	 * @param childWorkpackagesOrders
	 *            the workpackages or orders to display as third level
	 * @param row
	 *            current free row
	 * @param column
	 *            current free column
	 * @param pspFilterSettings
	 *            the filter settings
	 * @return the last used row
	 */
	private static int writeElementsForThirdLevelHorizontal(Object[][] pspOrganigramMatrix,
			List<AbstractProjectElement> childWorkpackagesOrders, int row, int column,
			PSPFilterSettings pspFilterSettings) {

		for (int i = 0; i < childWorkpackagesOrders.size(); i++) {

			// Each further element starts on the row after the previous element's block.
			if (i > 0)
				row++;

			// write element
			AbstractProjectElement element = childWorkpackagesOrders.get(i);
			OrganigramMatrixUtil.writeMatrixElement(pspOrganigramMatrix, row, column, pspFilterSettings, element);
			// writeStandardSubtree returns the last row of this element's block, which becomes the
			// base for the next element.
			row = writeStandardSubtree(element, pspOrganigramMatrix, row, column, pspFilterSettings);

		}

		// The starting row comes back unchanged when the list is empty.
		return row;
	}

	/**
	 * Calculate number of elements for third level.
	 *
	 * @param pspElement
	 *            element to count child
	 * @param pspFilterSettings
	 *            the filter settings
	 * @return number of elements for third level
	 */
	private static int getNumberElementsThirdLevel(AbstractProjectElement pspElement,
			PSPFilterSettings pspFilterSettings) {
		List<AbstractProjectElement> pspChilds = pspElement.getChildren();
		// A childless element still needs one column.
		if (pspChilds.isEmpty())
			return 1;

		int thirdLevelColumnCounter = 0;

		boolean skipWorkpackages = false;
		boolean skipOrders = false;
		// Children of types Workpackage, Workpackage, Order and two of another type count as 1 + 1
		// + 2 = 4 columns.
		for (AbstractProjectElement element : pspChilds) {
			if ("Workpackage".equals(element.getElementType())) {
				if (!skipWorkpackages) {
					thirdLevelColumnCounter++;
					skipWorkpackages = true;
				}
			} else if ("Order".equals(element.getElementType())) {
				if (!skipOrders) {
					thirdLevelColumnCounter++;
					skipOrders = true;
				}
			} else {
				thirdLevelColumnCounter++;
			}
		}

		return thirdLevelColumnCounter;
	}

}
