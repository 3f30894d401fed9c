package com.cyrarix.project.pos.layout.effort;

import com.cyrarix.layout.Accessor;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.project.stem.effort.line.EffortLine;

/**
 * Field provider for the columns of the monthly actual effort table of an
 * {@link EffortActualComponent}.
 * 
 * <p>
 * The actual and remaining effort of the selected month, in days and as budget, start empty; the
 * component fills them for the month. The sums of plan, actual and remaining effort of the line
 * are shown read-only. The day factor and the other columns are those of the
 * {@link EffortPlanFieldProvider}.
 * </p>
 */
public class EffortActualFieldProvider extends EffortPlanFieldProvider {

	@Override
	public FormMember createField(Object aModel, Accessor anAccessor, String aProperty) {
		EffortLine theLine = (EffortLine) aModel;
		FormField theField;
		if (EffortActualComponent.COLUMN_ACTUAL_DAYS.equals(aProperty)
			|| EffortActualComponent.COLUMN_REST_DAYS.equals(aProperty)) {
			theField = createComplexField(theLine, aProperty, null, getDayFormat());
		} else if (EffortActualComponent.COLUMN_ACTUAL_BUDGET.equals(aProperty)
			|| EffortActualComponent.COLUMN_REST_BUDGET.equals(aProperty)) {
			theField = createComplexField(theLine, aProperty, null, getMoneyFormat());
		} else if (EffortActualComponent.COLUMN_SUM_PLAN_DAYS.equals(aProperty)) {
			theField = createComplexField(theLine, aProperty, "planSumDays", getDayFormat());
		} else if (EffortActualComponent.COLUMN_SUM_PLAN_BUDGET.equals(aProperty)) {
			theField = (FormField) initializeDisplayValue(createComplexField(theLine, aProperty, "planSum", getMoneyFormat()));
		} else if (EffortActualComponent.COLUMN_SUM_ACTUAL_DAYS.equals(aProperty)) {
			theField = createComplexField(theLine, aProperty, "istSumDays", getDayFormat());
		} else if (EffortActualComponent.COLUMN_SUM_ACTUAL_BUDGET.equals(aProperty)) {
			theField = (FormField) initializeDisplayValue(createComplexField(theLine, aProperty, "istSum", getMoneyFormat()));
		} else if (EffortActualComponent.COLUMN_SUM_REST_DAYS.equals(aProperty)) {
			theField = createComplexField(theLine, aProperty, "restActualDays", getDayFormat());
		} else if (EffortActualComponent.COLUMN_SUM_REST_BUDGET.equals(aProperty)) {
			theField = (FormField) initializeDisplayValue(createComplexField(theLine, aProperty, "restActual", getMoneyFormat()));
		} else {
			return super.createField(aModel, anAccessor, aProperty);
		}
		// The sums follow the values of the month; only the month values can be entered.
		if (theLine instanceof EffortPlanComponent.SumEffortLine || aProperty.startsWith("_sum")) {
			theField.setImmutable(true);
		}
		return theField;
	}

}
