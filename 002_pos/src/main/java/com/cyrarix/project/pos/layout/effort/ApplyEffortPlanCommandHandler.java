/*
 * Stores the effort plan table of an EffortPlanComponent. Every row below the sum row is one effort
 * line. A persisted line takes over the edited effort type, dimensions and day factor, and its plan
 * sum is stored and spread over the months of its element. A transient row (a row added in the
 * table or the placeholder of an element without lines) becomes a new effort line once an effort
 * type is chosen; an empty transient row stores nothing. Persisted lines of the element tree that
 * are no longer in the table were removed by the user and are deleted together with their stored
 * values. The lines of an element are numbered in the order of the table. Day factor and plan
 * value are shown as display values and are converted back to storage values. Afterwards the form
 * of the component is dropped, so the table is built again from the stored lines.
 */
package com.cyrarix.project.pos.layout.effort;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.service.CommitHandler;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.TableField;
import com.cyrarix.layout.table.model.FormTableModel;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.model.TLClassifier;
import com.cyrarix.model.TLObject;
import com.cyrarix.perf.DimensionalException;
import com.cyrarix.project.stem.effort.EffortConfiguration;
import com.cyrarix.project.stem.effort.EffortStorageHelper;
import com.cyrarix.project.stem.effort.EffortValueAccess;
import com.cyrarix.project.stem.effort.line.EffortLine;
import com.cyrarix.project.stem.effort.line.EffortLinesFactory;
import com.cyrarix.project.stem.effort.store.EffortStorage;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Apply command of the {@link EffortPlanComponent}, stores the edited {@link EffortLine effort
 * lines}.
 */
public class ApplyEffortPlanCommandHandler extends AbstractApplyCommandHandler {

	/** ID of this command, the default apply command of the {@link EffortPlanComponent}. */
	public static final String COMMAND_ID = "ApplyEffortPlanCommand";

	/** The columns holding the dimensions of a line. */
	private static final String[] DIMENSION_COLUMNS = { "dimension1", "dimension2", "dimension3" };

	/** Creates an {@link ApplyEffortPlanCommandHandler}. */
	public ApplyEffortPlanCommandHandler(InstantiationContext context, Config config) {
		super(context, config);
	}

	@Override
	protected boolean storeChanges(LayoutComponent component, FormContext formContext, Object model) {
		if (!(model instanceof AbstractProjectElement) || formContext == null) {
			return false;
		}
		AbstractProjectElement theElement = (AbstractProjectElement) model;
		TableField tableField = (TableField) formContext.getMember(EffortPlanComponent.TABLE_FIELD);
		FormTableModel table = (FormTableModel) tableField.getTableModel();

		// The lines stored before, to find the ones the user removed from the table.
		Set<EffortLine> removedLines = new LinkedHashSet<>();
		collectStoredLines(theElement, removedLines);

		try {
			EffortStorage.getInstance().begin((CommitHandler) theElement.getKnowledgeBase());
			EffortValueAccess storage = EffortStorageHelper.getInstance();
			boolean changed = false;
			Map<TLObject, Long> orderByElement = new HashMap<>();
			// Row 0 is the sum row.
			for (int iRow = 1; iRow < table.getRowCount(); iRow++) {
				EffortLine row = (EffortLine) table.getRowObject(iRow);
				removedLines.remove(row);
				TLClassifier effortType = (TLClassifier) getSingleValue(table, row, "effortType");
				EffortLine line;
				if (row instanceof EffortPlanComponent.TransientEffortLine) {
					// A transient row without effort type is an empty row.
					if (effortType == null) {
						continue;
					}
					line = EffortLinesFactory.getInstance().newEffortLine();
					line.setPspElement(row.getPspElement());
					addLine((AbstractProjectElement) row.getPspElement(), line);
				} else {
					line = row;
				}
				changed |= storeLine(table, row, line, effortType, nextOrder(orderByElement, line.getPspElement()), storage);
			}
			for (EffortLine removed : removedLines) {
				AbstractProjectElement pspElement = (AbstractProjectElement) removed.getPspElement();
				storage.delete(removed);
				removed.tDelete();
				removeLine(pspElement, removed);
				changed = true;
			}
			return changed;
		} catch (DimensionalException ex) {
			throw reportProblem(ex);
		}
	}

	/**
	 * Writes the values of the given table row into the given line and stores its plan value.
	 * 
	 * @return Whether the line was changed.
	 */
	private boolean storeLine(FormTableModel table, EffortLine row, EffortLine line, TLClassifier effortType,
			Long order, EffortValueAccess storage) throws DimensionalException {
		boolean isNew = line != row;
		boolean coordinatesChanged = isNew || !Utils.equals(line.getEffortType(), effortType);
		line.setEffortType(effortType);
		for (String dimension : DIMENSION_COLUMNS) {
			if (hasColumn(table, dimension)) {
				Object value = getSingleValue(table, row, dimension);
				coordinatesChanged |= !Utils.equals(line.getValue(dimension), value);
				line.setValue(dimension, value);
			}
		}
		boolean changed = coordinatesChanged;
		if (!Utils.equals(line.getOrder(), order)) {
			line.setOrder(order);
			changed = true;
		}
		if (hasColumn(table, EffortPlanComponent.COLUMN_DAY_FACTOR)) {
			FormField dayFactorField = EffortTableHelper.getField(table, row, EffortPlanComponent.COLUMN_DAY_FACTOR);
			// An effort type without input per day has no day factor.
			Double dayFactor = dayFactorField.isVisible()
				? EffortConfiguration.asStorageValue(EffortTableHelper.asDouble(dayFactorField.getValue())) : null;
			if (!Utils.equals(line.getDayFactor(), dayFactor)) {
				line.setDayFactor(dayFactor);
				changed = true;
			}
		}
		if (hasColumn(table, EffortPlanComponent.COLUMN_VALUE)) {
			FormField valueField = EffortTableHelper.getField(table, row, EffortPlanComponent.COLUMN_VALUE);
			Double planSum = EffortConfiguration.asStorageValue(EffortTableHelper.asDouble(valueField.getValue()));
			if (isNew || !Utils.equals(line.getPlanSum(), planSum)) {
				storage.storePlan(line, planSum);
				changed = true;
			}
		}
		if (coordinatesChanged && !isNew) {
			// The stored actual and rest values follow the new type and dimensions of the line.
			storage.updateValues(line);
		}
		return changed;
	}

	/**
	 * The next number of a line of the given element in the order of the table, starting with 1.
	 */
	private static Long nextOrder(Map<TLObject, Long> orderByElement, TLObject pspElement) {
		Long before = orderByElement.get(pspElement);
		Long order = Long.valueOf(before == null ? 1 : before.longValue() + 1);
		orderByElement.put(pspElement, order);
		return order;
	}

	/**
	 * The selected value of the field in the given column, <code>null</code> if nothing is
	 * selected or the table has no such column.
	 */
	private static Object getSingleValue(FormTableModel table, EffortLine row, String column) {
		if (!hasColumn(table, column)) {
			return null;
		}
		FormField field = EffortTableHelper.getField(table, row, column);
		if (field instanceof SelectField) {
			return ((SelectField) field).getSingleSelection();
		}
		Object value = field.getValue();
		if (value instanceof Collection) {
			Collection<?> values = (Collection<?>) value;
			return values.isEmpty() ? null : values.iterator().next();
		}
		return value;
	}

	private static boolean hasColumn(FormTableModel table, String column) {
		return table.getColumnNames().contains(column);
	}

	/**
	 * Adds the stored lines of the given element and its descendants to the given set.
	 */
	private static void collectStoredLines(AbstractProjectElement anElement, Set<EffortLine> someLines) {
		someLines.addAll(anElement.getEffortLines());
		for (StructuredElement child : anElement.getChildren()) {
			if (child instanceof AbstractProjectElement) {
				collectStoredLines((AbstractProjectElement) child, someLines);
			}
		}
	}

	/**
	 * Makes sure the element lists the given new line.
	 */
	private static void addLine(AbstractProjectElement anElement, EffortLine aLine) {
		Collection<EffortLine> lines = anElement.getEffortLines();
		// Where the lines of an element follow from the element reference of the lines, the new
		// line is listed already.
		if (!lines.contains(aLine)) {
			List<EffortLine> newLines = new ArrayList<>(lines);
			newLines.add(aLine);
			anElement.setValue(AbstractProjectElement.EFFORT_LINES, newLines);
		}
	}

	/**
	 * Makes sure the element no longer lists the given deleted line.
	 */
	private static void removeLine(AbstractProjectElement anElement, EffortLine aLine) {
		if (anElement == null) {
			return;
		}
		Collection<EffortLine> lines = anElement.getEffortLines();
		if (lines.contains(aLine)) {
			List<EffortLine> newLines = new ArrayList<>(lines);
			newLines.remove(aLine);
			anElement.setValue(AbstractProjectElement.EFFORT_LINES, newLines);
		}
	}

	@Override
	protected void updateComponent(LayoutComponent component, FormContext formContext, Object model) {
		super.updateComponent(component, formContext, model);
		// The table is built again from the stored lines, which replace the transient rows.
		if (component instanceof FormComponent) {
			((FormComponent) component).removeFormContext();
		}
		component.invalidate();
	}

}
