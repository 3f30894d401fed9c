/*
 * Static helpers shared by the report listeners. They bound month options by today's date, turn a
 * year and month selection into a reference date, and rotate month column names after a date. They
 * also translate in both directions between checked nodes of the portfolio tree and their business
 * objects. Years are numeric strings or the "current" marker, and months are zero-based strings.
 */
package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.time.CalendarUtil;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.tree.model.DefaultMutableTLTreeModel;
import com.cyrarix.layout.tree.model.DefaultMutableTLTreeNode;
import com.cyrarix.project.pos.util.POSUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Class with functionalities for handling business report.
 */
public class BusinessReportUtil {

	/**
	 * Option values for month selection.
	 * 
	 * "0" for January to "11" for December.
	 */
	public static final List<String> MONTH_OPTIONS = Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
			"11");
	
	/**
	 * Marker for current setting.
	 */
	public static final String YEAR_SELECTION_CURRENT = "current";

	/**
	 * Order of columns within review.
	 * 
	 * The month columns following the first three columns start with the month after the month of
	 * <tt>aDate</tt>.
	 * 
	 * @return List with review column order.
	 */
	public static List<String> getReviewColumnOrder(Date aDate) {
		List<String> columnNames = CollectionUtil.toList(BusinessReportComponent.STANDARD_COLUMN_ORDER);
		int currentMonth = DateUtil.getMonthOfDate(aDate); // Months begin with '0'
		int columnsSize = columnNames.size();
		// Columns 0 to 2 keep their standard names. Each later column is replaced by the name of
		// the next month, wrapping with modulo 12. Because every remove is paired with an add at
		// the same index, the size never changes. Example: for a date in November (month 10),
		// column 3 becomes MONTHS[11], column 4 MONTHS[0], and column 5 MONTHS[1].
		for (int i = 3; i < columnsSize; i++) {
			currentMonth++;
			columnNames.remove(i);
			columnNames.add(i, BusinessReportComponent.MONTHS[currentMonth % 12]);
		}
		return columnNames;
	}

	/**
	 * Calculates Date from selected Year and selected Month.
	 * 
	 * @param selectedYear
	 *        String representation of selected Year. Can be "current" which is equal to current
	 *        year.
	 * @param selectedMonth
	 *        String representation of selected Month. <tt>"0"</tt> represents January and
	 *        <tt>"11"</tt> represents December.
	 * @return Date representation of the input.
	 */
	public static Date getSelectedDate(String selectedYear, String selectedMonth) {
		Calendar cal = CalendarUtil.createCalendar();
		int currYear = DateUtil.getYearOfDate(new Date());
		int selectedYearInt = -1;
		if (BusinessReportUtil.YEAR_SELECTION_CURRENT.equals(selectedYear)) {
			selectedYearInt = currYear;
		} else {
			// A year other than the marker is parsed with Integer.valueOf, so a non-numeric year
			// throws NumberFormatException. The same applies to the month below.
			selectedYearInt = Integer.valueOf(selectedYear);
		}
		cal.set(Calendar.YEAR, selectedYearInt);
		// Day 1 is set so that a month shorter than today's day of month, such as month "1"
		// (February) on the 31st, cannot roll over into the next month.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.MONTH, Integer.valueOf(selectedMonth));
		
		if (BusinessReportUtil.YEAR_SELECTION_CURRENT.equals(selectedYear)) {
			// the date is not moved to the end of the month for the current setting
			return cal.getTime();
		} else {
			// For a concrete year the date moves to the last day of the selected month. For
			// "current" it stays on the first day.
			return DateUtil.adjustDateToMonthEnd(cal.getTime());
		}
	}

	/**
	 * Get options for the month selector.
	 * 
	 * @param aYear
	 *        the year from the year selector.
	 * @return List of available options. Could be empty Collection. <tt>aYear</tt> could be
	 *         "current".
	 */
	public static List<String> getMonthOptionsForYearSelection(String aYear) {

		if (!StringServices.isEmpty(aYear)) {
			int currYear = DateUtil.getYearOfDate(new Date());
			int selectedYear = -1;

			if (BusinessReportUtil.YEAR_SELECTION_CURRENT.equals(aYear)) {
				selectedYear = currYear;
			} else {
				selectedYear = Integer.valueOf(aYear);
			}

			int currMonth = DateUtil.getMonthOfDate(new Date());
			
			// All twelve months are offered for past years and whenever the current month is
			// December (index 11). Example: in April (currMonth 3) the current year offers "0" to
			// "3", and a later year offers nothing.
			if (selectedYear < currYear || currMonth == MONTH_OPTIONS.size() - 1) {
				return MONTH_OPTIONS;

			} else if (currYear == selectedYear) {
				// The result is MONTH_OPTIONS itself or a view of it, so callers must not modify
				// it.
				return MONTH_OPTIONS.subList(0, currMonth + 1); // current month is the last option
			} else { // no options for future years
				return Collections.EMPTY_LIST;
			}
		}
		// A null or empty year yields an empty list.
		return Collections.EMPTY_LIST;
	}

	/**
	 * Get portfolio elements, which are checked in <tt>tableField</tt>.
	 * 
	 * @param tableField
	 *        Field with {@link DefaultMutableTLTreeNode} as options, and the Nodes can be checked.
	 * @return List of business objects, from Nodes that are checked in <tt>tableField</tt>.
	 */
	public static List<Wrapper> getSelectedPortolioBusinessObjects(SelectField tableField) {

		List<Wrapper> portfolioElements = new ArrayList<>();

		// The field value must be a collection of tree nodes. Only business objects that are
		// Wrappers are returned, in the value's order.
		for (DefaultMutableTLTreeNode portfolioElement : (Collection<DefaultMutableTLTreeNode>) tableField.getValue()) {
			Object businessObject = portfolioElement.getBusinessObject();
			if (businessObject instanceof Wrapper) {  
				portfolioElements.add((Wrapper) businessObject);
			}
		}
		return portfolioElements;
	}
	
	/**
	 * Get tree nodes, which represent the given portfolioElements, for <tt>tableField</tt>.
	 * @param tableField
	 *        Field with {@link DefaultMutableTLTreeNode} as options, and the Nodes can be checked.
	 * @param portfolioElements
	 *        Business objects, that are represented by tree nodes in <tt>tableField</tt>.
	 * @return Tree nodes of <tt>portfolioElements</tt>.
	 */
	public static List<DefaultMutableTLTreeNode> getSelectedPortfolioTreeNodes(SelectField tableField, Collection portfolioElements) {
		List<DefaultMutableTLTreeNode> selectedPortfolioElementNodes = new ArrayList<>();
		// The object-to-node mapping is rebuilt from the whole option tree on every call.
		Map<Object, DefaultMutableTLTreeNode> treeNodesMapping = POSUtil.getTreeNodesMapping((DefaultMutableTLTreeModel) tableField.getOptionsAsTree().getBaseModel());
		for (Object portfolioElement : portfolioElements) {  
			// Non-Wrapper elements and elements with no node in the tree are skipped. The result
			// can therefore be shorter than the input, but it keeps the input's order.
			if (portfolioElement instanceof Wrapper) { 
				DefaultMutableTLTreeNode treeNode = treeNodesMapping.get(portfolioElement);
				
				if (treeNode != null) {
					selectedPortfolioElementNodes.add(treeNode);
				}
			}
		}	
		return selectedPortfolioElementNodes;
	}

}
