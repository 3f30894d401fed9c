package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.layout.VetoException;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.ValueListener;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.table.TableData;
import com.cyrarix.layout.table.TableModel;
import com.cyrarix.layout.table.model.SelectionTableModel;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * {@link ValueListener} which reorders the columns of the project programs table according to
 * the selected year and month.
 */
public class BusinessReportMonthSelectorListener implements ValueListener {

    private SelectField _projectProgramTable;
    private SelectField _yearSelector;

    /**
     * Constructor configuring the {@link BusinessReportComponent project program table} and year 
     * select.
     * @param projectProgramTable The table whose columns are reordered.
     * @param yearSelect The field holding the selected year.
     */
    public BusinessReportMonthSelectorListener(SelectField projectProgramTable, SelectField yearSelect) {
        _projectProgramTable = projectProgramTable;
        _yearSelector = yearSelect;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void valueChanged(FormField monthfield, Object oldValue, Object newValue) {
        // An empty or null month selection leaves the column order untouched.
        if(CollectionUtil.isEmptyOrNull((Collection<String>) newValue)) {
            return;
        }
        String selectedYear = (String) _yearSelector.getSingleSelection();
        Date selectedDate = 
                    BusinessReportUtil.getSelectedDate(selectedYear, 
                        (String) CollectionUtil.getSingleValueFrom(newValue));
        sortColumns(selectedDate);
    }

    private void sortColumns(Date aDate) {
        TableData tableData = _projectProgramTable.getTableData();
        TableModel tableModel = tableData.getTableModel();
        TableModel viewModel = tableData.getViewModel();
        List<String> columnNames = BusinessReportUtil.getReviewColumnOrder(aDate);
        // Column changes are wrapped in begin/end modification on the base table model so the view
        // reorders in one step.
        SelectionTableModel.beginModification(tableModel);
        try {
            viewModel.setColumns(columnNames);
        } catch (VetoException vex) {
            // do nothing;
        }
        // End of the modification runs whether or not the column change was vetoed, keeping begin
        // and end paired.
        SelectionTableModel.endModification(tableModel);
    }
}
