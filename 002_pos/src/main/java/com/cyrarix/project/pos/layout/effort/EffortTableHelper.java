/*
 * Shared helpers for effort tables whose rows are EffortLine objects and whose cells are form
 * fields, looked up in a FormTableModel by row object and column name. Two row listeners keep the
 * day count, the money total and the day factor of a row consistent. One derives days from the
 * total and the factor, the other derives the total from days and the factor. Both read the row's
 * current values instead of the changed value, and both write through setFieldValue, which skips
 * equal values and keeps untouched fields in their initial state. The remaining static methods
 * test whether a row is the only line of a project element, an empty transient line or an edited
 * row, and read the month selected in the form.
 */
package com.cyrarix.project.pos.layout.effort;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.StringServices;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.ValueListener;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.StringField;
import com.cyrarix.layout.table.model.EditableRowTableModel;
import com.cyrarix.layout.table.model.FormTableModel;
import com.cyrarix.project.stem.effort.line.EffortLine;
import com.cyrarix.util.Utils;

import java.util.Date;
import java.util.List;

/**
 * Helpers for the effort tables. They all work on {@link EffortLine}s.
 * 
 */
public class EffortTableHelper {

    /**
     * Column for displaying the check boxes.
     */
    private static final String SELECT_COLUMN_NAME = "_select";

    /**
     * Listens to fields of a row and updates the day field from the total value and the day factor.
     * 
     */
    public static class UpdateDayField extends TableRowListener {
        /**
         * These hold column names, not field references; the fields are looked up on every change,
         * so the listener always works on the current cells of its row.
         */
        private final String _dayFactorColumn;
        private final String _dayColumn;
        private final String _valueColumn;

        /**
         * Creates a {@link UpdateDayField}.
         */
        public UpdateDayField(FormTableModel table, EffortLine line, String dayFactorColumnName, String dayColumnName, String valueColumnName) {
            super(table, line);
            this._dayFactorColumn = dayFactorColumnName;
            this._dayColumn = dayColumnName;
            this._valueColumn = valueColumnName;
        }

        /**
         * Updates the day field accordingly to the total value and the day factor.
         * 
         * @param field
         *            The touched field.
         * @param pOldValue
         *            The old value.
         * @param pNewValue
         *            The new value.
         */
        @Override
        public void valueChanged(FormField field, Object pOldValue, Object pNewValue) {
            // All three fields are read fresh from the row; the touched field and the passed old
            // and new values are not used.
            FormField daysField = getField(_dayColumn);
            FormField dayFactorField = getField(_dayFactorColumn);
            FormField gesamtField = getField(_valueColumn);
            Number value = (Number) gesamtField.getValue();
            Number dayFactor = (Number) dayFactorField.getValue();
            if ((value != null) && (dayFactor != null) && (dayFactor.doubleValue() != 0)) {
                // Example: a total of 1000 with a day factor of 400 gives 2.5 days.
                double computedDayFieldValue = value.doubleValue() / dayFactor.doubleValue();
                setFieldValue(daysField, Double.valueOf(computedDayFieldValue));
            }
            else {
                // When the total or the factor is missing, or the factor is zero, days are cleared, but only if days
                // still hold a value.
                if (daysField.getValue() != null) {
                    setFieldValue(daysField, null);
                }
            }
        }
    }

    /**
     * Listens to fields of a row and updates the total field from the days and the day factor.
     * 
     */
    public static class UpdateGesamtField extends TableRowListener {
        private final String _dayFactorColumn;
        private final String _dayColumn;
        private final String _valueColumn;
        /**
         * When false, a missing days or factor value leaves the total as it is; when true, the
         * total is cleared.
         */
        private final boolean _allowNull;

        /**
         * Creates a {@link UpdateGesamtField}.
         */
        public UpdateGesamtField(FormTableModel table, EffortLine line, String dayFactorColumnName, String dayColumnName,
                String valueColumnName) {
            // By default an existing total is kept when an input is missing.
            this(table, line, dayFactorColumnName, dayColumnName, valueColumnName, false);
        }
        
        public UpdateGesamtField(FormTableModel table, EffortLine line, String dayFactorColumnName, String dayColumnName,
                String valueColumnName, boolean allowNull) {
            super(table, line);
            this._dayFactorColumn = dayFactorColumnName;
            this._dayColumn = dayColumnName;
            this._valueColumn = valueColumnName;
            this._allowNull = allowNull;
        }

        /**
         * Updates the total field accordingly to the days and the day factor.
         * 
         * @param field
         *            The touched field.
         * @param pOldValue
         *            The old value.
         * @param pNewValue
         *            The new value.
         */
        @Override
        public void valueChanged(FormField field, Object pOldValue, Object pNewValue) {
            FormField daysField = getField(_dayColumn);
            FormField dayFactorField = getField(_dayFactorColumn);
            FormField gesamtField = getField(_valueColumn);
            Number days = (Number) daysField.getValue();
            Number budgetPerDay = (Number) dayFactorField.getValue();
            if ((days != null) && (budgetPerDay != null)) {
                // Example: 2.5 days at 400 per day give a total of 1000.0.
                double computedBudgetFieldValue = days.doubleValue() * budgetPerDay.doubleValue();
                setFieldValue(gesamtField, Double.valueOf(computedBudgetFieldValue));
            } else if (_allowNull && gesamtField.getValue() != null) {
                setFieldValue(gesamtField, null);
            }
        }
    }

    /**
     * Helper for handling table row operations.
     */
    public static abstract class TableRowListener implements ValueListener {
        /**
         * The table and row are fixed at construction; together with a column name they locate the
         * field of a cell.
         */
        protected final FormTableModel _table;
        protected final EffortLine _line;

        /**
         * Creates a {@link TableRowListener}.
         */
        public TableRowListener(FormTableModel table, EffortLine line) {
            this._table = table;
            this._line = line;
        }

        protected boolean hasColumn(String columnName) {
            // Any index of 0 or more counts as an existing column.
            return _table.getColumnIndex(columnName) > -1;
        }

        /**
         * The field in the registered {@link #_table}.
         */
        protected FormField getField(String columnName) {
            return EffortTableHelper.getField(_table, _line, columnName);
        }
    }

    /**
     * {@link Double} value given by value, or <code>null</code> if it is no {@link Number}.
     */
    public static Double asDouble(Object value) {
        // Any Number, such as an Integer or a BigDecimal, is converted to a double; null and
        // values that are not numbers give null.
        if (value instanceof Number) {
            return Double.valueOf(((Number) value).doubleValue());
        }
        return null;
    }
    
    /**
     * Creates {@link StringField} for rendering an "empty" column in this table.
     * 
     * @param columnName
     *        The attribute for which this field is created.
     * @return Newly created {@link StringField}.
     */
    public static StringField emtpyField(String columnName) {
        // The field shows "---" and is immutable, so it cannot be edited.
        return FormFactory.newStringField(/* attribute */columnName, /* initial value */"---",
            /* immutable */true);
    }
    
    /**
     * Gives the date of the selected period.
     * 
     * @param pFormMember
     *        The form for getting context.
     * @return The selected period.
     */
    public static Date getSelectedPeriod(FormField pFormMember) {
        // Expects a SelectField named MonthSelector in the same form context, otherwise the cast
        // fails; its single selection must be a String.
        SelectField periodSelection = (SelectField) pFormMember.getFormContext().getField("MonthSelector");
        String period = (String) periodSelection.getSingleSelection();
        if (!StringServices.isEmpty(period)) {
            // An empty or absent selection yields null instead of a date.
            return (DateUtil.getDateFromMonthString(period));
        } else {
            return (null);
        }
    }

    /**
     * A {@link FormField} in a given {@link FormTableModel} for a given {@link EffortLine}.
     */
    public static FormField getField(FormTableModel table, EffortLine line, String columnName) {
        // Looks the cell up by row object and column name; the cell must hold a FormField,
        // otherwise the cast fails.
        return (FormField) table.getValueAt(line, columnName);
    }

    /**
     * Indicates, if the {@link EffortLine} meant is the only line refering a project element.
     */
    static boolean isSingleLine(EditableRowTableModel rows, EffortLine line) {
        // Only displayed rows are checked, so rows that are not displayed do not count as other
        // lines.
        List<EffortLine> effortLines = rows.getDisplayedRows();
        for (EffortLine row : effortLines) {
            // Both comparisons use identity, so another row counts only if it holds the very same
            // project element object.
            if ((row != line) && (row.getPspElement() == line.getPspElement())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks if the given row represents an "empty" line, i.e. a transient line without effort type.
     */
    static boolean isEmptyLine(EditableRowTableModel rows, EffortLine line) {
        // Lines that are not transient are never treated as empty here; a transient line is empty
        // when its effortType field has an empty value.
        if (line instanceof EffortPlanComponent.TransientEffortLine) {
            // The cast to FormTableModel means the rows must come from such a table.
            FormField typeField = getField((FormTableModel) rows, line, "effortType");
            return Utils.isEmpty(typeField.getValue());
        }
        return false;
    }
    
    /**
     * Iterates over all columns of the table to check if any field in the given row has changed.
     * 
     * @param table
     *        Must not be <code>null</code>.
     * @param iRow
     *        A row in the table.
     */
    static boolean checkChanged(EditableRowTableModel table, int iRow) {
        int cols = table.getColumnCount();
        for (int iCol = 0; iCol < cols; iCol++) {
            // The selection checkbox column is skipped, so ticking a row does not count as editing
            // it.
            if (!SELECT_COLUMN_NAME.equals(table.getColumnName(iCol))) {
                Object value = table.getValueAt(iRow, iCol);
                // Cells that are not FormFields are ignored, and the first changed field ends the
                // scan with true.
                if (value instanceof FormField) {
                    if (((FormField) value).isChanged()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Sets newValue for given field.
     * 
     * @param field
     *        The {@link FormField} to update.
     * @param newValue
     *        The value to set.
     */
    static void setFieldValue(FormField field, Object newValue) {
        // Equal values are skipped, so recomputing the same result writes nothing.
        if (!Utils.equals(field.getValue(), newValue)) {
            // A field the user already edited takes the value through setValue. An untouched field
            // is re-initialized instead, so the computed value becomes its initial value and the
            // field is not reported as changed.
            if (field.isChanged()) {
                field.setValue(newValue);
            } else {
                field.initializeField(newValue);
            }
        }
    }
}
