/*
 * Reacts to a new year selection. It recomputes the allowed month options, asks the portfolio
 * table to redraw all rows, and then picks a month. The previous month is kept if it is still
 * offered; otherwise the last offered month is taken. The "current" year always takes the last
 * offered month and disables the month selector.
 */
package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.StringServices;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.ValueListener;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.table.TableModel;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Listener for the year selector, updating the month selector options and the project program
 * table.
 */
public class BusinessReportYearSelectorListener implements ValueListener {

	private SelectField _projectProgramTable;

	private SelectField _monthSelect;

	/**
	 * Create a new {@link BusinessReportYearSelectorListener}.
	 */
	public BusinessReportYearSelectorListener(SelectField projectProgramTable, SelectField monthSelectorField) {
		_projectProgramTable = projectProgramTable;
		_monthSelect = monthSelectorField;

	}

	@Override
	public void valueChanged(FormField field, Object oldValue, Object newValue) {
		
		String selectedYear = (String) CollectionUtil.getSingleValueFromCollection((Collection) newValue);
		String previousSelectedMonth = (String) _monthSelect.getSingleSelection();
		
		List<String> monthOptions = BusinessReportUtil.getMonthOptionsForYearSelection(selectedYear);
		_monthSelect.setOptions(monthOptions);
		
		updatePortfolioTable();
		
		// limited months
		String newSelectedMonth = previousSelectedMonth;
		// Example: a previous month "9" with options "0" to "3" becomes "3". An empty previous
		// month stays empty unless the year is "current".
		if (!StringServices.isEmpty(newSelectedMonth) && !monthOptions.contains(newSelectedMonth)) {
			newSelectedMonth = monthOptions.get(monthOptions.size() - 1);
		}
		
		if (BusinessReportUtil.YEAR_SELECTION_CURRENT.equals(selectedYear)) {
			newSelectedMonth = monthOptions.get(monthOptions.size() - 1);
			_monthSelect.setDisabled(true);
		} else {
			_monthSelect.setDisabled(false);
		}
		
		// If the month did not change, the field is first initialized with null and then set again
		// to the same month just below.
		if (StringServices.equals(newSelectedMonth, previousSelectedMonth)) {
			_monthSelect.initializeField(null);
		}
		
		if (newSelectedMonth != null) {
			_monthSelect.initializeField(Collections.singletonList(newSelectedMonth));
		}
	}

	/**
	 * Redraw all rows of the project program table.
	 */
	private void updatePortfolioTable() {
		TableModel tableModel = _projectProgramTable.getTableData().getTableModel();
		
		// Rows 0 to rowCount-1 are updated. An empty table is skipped, because the range would be
		// 0 to -1.
		int rowCount = tableModel.getRowCount();
		if (rowCount > 0) {
			tableModel.updateRows(0, rowCount - 1);
		}
	}
	
}
