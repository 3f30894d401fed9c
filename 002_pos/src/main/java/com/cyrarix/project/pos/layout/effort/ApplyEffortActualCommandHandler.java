/*
 * Stores the actual ("IST") and remaining effort entered in an EffortActualComponent for the month
 * selected there. For every stored effort line of the table whose actual or remaining values were
 * edited, the budget value of the pair is stored for that month; the budget field holds the value
 * also when it was entered as days, since it is computed from days and day factor. The values are
 * shown as display values and converted back to storage values. An emptied field removes the
 * value of the month. Placeholder rows of elements without lines and fields outside the period of
 * their element (which are immutable) are left out. Afterwards the form is dropped, so the table
 * shows the stored values and sums again for the same month.
 */
package com.cyrarix.project.pos.layout.effort;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.knowledge.service.CommitHandler;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.TableField;
import com.cyrarix.layout.table.model.FormTableModel;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.perf.DimensionalException;
import com.cyrarix.project.stem.effort.EffortConfiguration;
import com.cyrarix.project.stem.effort.EffortStorageHelper;
import com.cyrarix.project.stem.effort.EffortValueAccess;
import com.cyrarix.project.stem.effort.line.EffortLine;
import com.cyrarix.project.stem.effort.store.EffortStorage;
import com.cyrarix.project.stem.project.AbstractProjectElement;

import java.util.Date;

/**
 * Apply command of the {@link EffortActualComponent}, stores the actual and remaining effort of
 * the selected month.
 */
public class ApplyEffortActualCommandHandler extends AbstractApplyCommandHandler {

	/** ID of this command, the default apply command of the {@link EffortActualComponent}. */
	public static final String COMMAND_ID = "ApplyEffortActualCommand";

	/** Creates an {@link ApplyEffortActualCommandHandler}. */
	public ApplyEffortActualCommandHandler(InstantiationContext context, Config config) {
		super(context, config);
	}

	@Override
	protected boolean storeChanges(LayoutComponent component, FormContext formContext, Object model) {
		if (!(model instanceof AbstractProjectElement) || formContext == null) {
			return false;
		}
		SelectField monthSelection = (SelectField) formContext.getField(EffortActualComponent.MONTH_SELECTOR);
		Date period = DateUtil.getDateFromMonthString((String) monthSelection.getSingleSelection());
		// Without a month there is nothing the values belong to.
		if (period == null) {
			return false;
		}
		AbstractProjectElement theElement = (AbstractProjectElement) model;
		TableField tableField = (TableField) formContext.getMember(EffortActualComponent.TABLE_FIELD);
		FormTableModel table = (FormTableModel) tableField.getTableModel();
		try {
			EffortStorage.getInstance().begin((CommitHandler) theElement.getKnowledgeBase());
			EffortValueAccess storage = EffortStorageHelper.getInstance();
			boolean changed = false;
			// Row 0 is the sum row.
			for (int iRow = 1; iRow < table.getRowCount(); iRow++) {
				EffortLine line = (EffortLine) table.getRowObject(iRow);
				// Placeholder rows have no line to store values for.
				if (line instanceof EffortPlanComponent.TransientEffortLine) {
					continue;
				}
				if (isEdited(table, line, EffortActualComponent.COLUMN_ACTUAL_DAYS, EffortActualComponent.COLUMN_ACTUAL_BUDGET)) {
					Double actual = getBudget(table, line, EffortActualComponent.COLUMN_ACTUAL_BUDGET);
					storage.storeIst(line, EffortConfiguration.asStorageValue(actual), period);
					changed = true;
				}
				if (isEdited(table, line, EffortActualComponent.COLUMN_REST_DAYS, EffortActualComponent.COLUMN_REST_BUDGET)) {
					Double rest = getBudget(table, line, EffortActualComponent.COLUMN_REST_BUDGET);
					storage.storeRest(line, EffortConfiguration.asStorageValue(rest), period);
					changed = true;
				}
			}
			return changed;
		} catch (DimensionalException ex) {
			throw reportProblem(ex);
		}
	}

	/**
	 * Whether the value of the given pair of day and budget columns was edited.
	 */
	private static boolean isEdited(FormTableModel table, EffortLine line, String dayColumn, String budgetColumn) {
		if (!table.getColumnNames().contains(budgetColumn)) {
			return false;
		}
		return isChanged(table, line, budgetColumn) || isChanged(table, line, dayColumn);
	}

	/**
	 * The value of the budget field in the given column, <code>null</code> if it is empty.
	 */
	private static Double getBudget(FormTableModel table, EffortLine line, String budgetColumn) {
		return EffortTableHelper.asDouble(EffortTableHelper.getField(table, line, budgetColumn).getValue());
	}

	/**
	 * Whether the field in the given column was edited; fields outside the period of the element
	 * can't be edited.
	 */
	private static boolean isChanged(FormTableModel table, EffortLine line, String column) {
		if (!table.getColumnNames().contains(column)) {
			return false;
		}
		FormField field = EffortTableHelper.getField(table, line, column);
		return !field.isImmutable() && field.isChanged();
	}

	@Override
	protected void updateComponent(LayoutComponent component, FormContext formContext, Object model) {
		super.updateComponent(component, formContext, model);
		// The component keeps the selected year and month, so the rebuilt table shows the same
		// month with the stored values.
		if (component instanceof FormComponent) {
			((FormComponent) component).removeFormContext();
		}
		component.invalidate();
	}

}
