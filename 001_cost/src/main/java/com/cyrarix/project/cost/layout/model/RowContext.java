/*
 * Builds the form fields for planning one cost type of one element across the years of a date
 * range. A CostProvider supplies one CostValue per year and a SumValue that accumulates them;
 * createFields turns each into a form field and registers it with a ConstraintBuilder before the
 * sum field is built. Field names use the same "_costType<year>" and "_costSum" names as
 * ProjectCostElementAccessor. A year is editable only if the row allows edits and the provider
 * agrees for that year. Read-only values are shown rounded to whole numbers, with a tilde when the
 * underlying value had a fraction.
 */
package com.cyrarix.project.cost.layout.model;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.currency.Amount;
import com.cyrarix.knowledge.wrap.unit.Unit;
import com.cyrarix.layout.form.CheckException;
import com.cyrarix.layout.form.Constraint;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.model.ComplexField;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.StringField;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.project.cost.layout.model.CostProvider.CostContext;
import com.cyrarix.project.cost.model.CostType;
import com.cyrarix.project.cost.model.CostUnitInternal;
import com.cyrarix.util.Resources;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jfree.data.time.DateRange;

/**
 * A {@link RowContext} offers generic methods for planning one {@link CostType} of a
 * given Element for a given {@link DateRange}. In
 * particular {@link CostValue}s and {@link SumValue}s can be created to
 * represent a cost.
 * 
 * @param <C> Type of {@link CostValue}s used in this {@link RowContext}
 * @param <S> Type of {@link SumValue}s used in this {@link RowContext}
 */
public class RowContext<C extends RowContext.CostValue, S extends RowContext.SumValue<C>> implements CostContext {

	private final DateRange dateRange;

	private final CostType costType;

	private final CostUnitInternal costUnit;

	/**
	 * Master switch: when false, isEditable returns false for every year without asking the
	 * provider.
	 */
	private final boolean isEditable;

	private final CostProvider<C, S> costProvider;

	/**
	 * Creates a {@link RowContext}.
	 * 
	 * @param costProvider
	 *        The factory for the {@link CostValue}s and {@link SumValue}s of this {@link RowContext}
	 * @param dateRange
	 *        The range to plan in
	 * @param costType
	 *        The {@link CostType} for which cost should be planned in this
	 *        {@link RowContext}
	 * @param costUnit
	 *        The unit in which the {@link CostType} should be planned in this
	 *        {@link RowContext}
	 * @param isEditable
	 *        Whether this context should handle edits at all
	 */
	public RowContext(CostProvider<C, S> costProvider, DateRange dateRange, CostType costType, CostUnitInternal costUnit,
			boolean isEditable) {
		this.costProvider = costProvider;
		this.dateRange = dateRange;
		this.costType = costType;
		this.costUnit = costUnit;
		this.isEditable = isEditable;
	}

	@Override
	public boolean isEditable(Date year) {
		// The row flag is checked first, so the provider is consulted only for editable rows.
		return isRowEditable() && costProvider.isEditable(this, year);
	}

	/**
	 * @return The {@link DateRange} for which a cost is planned by this {@link RowContext}
	 */
	protected final DateRange getDateRange() {
		return dateRange;
	}

	/**
	 * @see com.cyrarix.project.cost.layout.model.CostProvider.CostContext#getCostType()
	 */
	@Override
	public final CostType getCostType() {
		return costType;
	}

	/**
	 * @see com.cyrarix.project.cost.layout.model.CostProvider.CostContext#getCostUnit()
	 */
	@Override
	public final CostUnitInternal getCostUnit() {
		return costUnit;
	}

	/**
	 * @return Whether this {@link RowContext} handles edits at all.
	 */
	protected final boolean isRowEditable() {
		return isEditable;
	}

	/**
	 * Adds {@link FormField}s needed to plan costs within the given
	 * {@link DateRange} to the given {@link FormContainer}.
	 * 
	 * @param group
	 *        The {@link FormContainer} to add the {@link FormField}s to.
	 */
	public void createFields(FormContainer group) {
		// Every value field must be added to the builder before buildConstraint runs on the sum
		// field, which is why the sum field is built after the loop.
		ConstraintBuilder constraintBuilder = ConstraintBuilder.getConstraintBuilder(isRowEditable());
		CostData costData = new CostData();

		for (CostValue costValue : costData) {
			FormField valueField = costValue.createValueField(this);
			constraintBuilder.addValueField(valueField);
			group.addMember(valueField);
		}
		FormField sumField = costData.createSumField();
		constraintBuilder.buildConstraint(sumField);
		// The cost type's unit must be a Unit; its label is shown in an immutable "unit" string
		// field.
		Unit unit = (Unit) getCostType().getUnit();
		StringField unitField = FormFactory.newStringField("unit", MetaLabelProvider.INSTANCE.getLabel(unit), true);
		group.addMember(unitField);
		group.addMember(sumField);
	}

	/**
	 * Gets a value of the given contextElement within the given year from the {@link CostType}
	 * of this context.
	 * 
	 * @see com.cyrarix.project.cost.layout.model.CostProvider.CostContext#getValue(com.cyrarix.knowledge.wrap.Wrapper,
	 *      java.util.Date)
	 */
	@Override
	public final Double getValue(Wrapper contextElement, Date year) {
		Amount amount = getCostType().getValue(contextElement, getCostUnit(), year);
		// A missing amount gives null rather than zero, so callers can tell an empty year from a
		// zero value.
		return amount != null ? Double.valueOf(amount.getValue()) : null;
	}

	/**
	 * @return A {@link SumValue} created by the cost provider of this context.
	 */
	protected S createSumValue() {
		return costProvider.createSumValue();
	}

	/**
	 * @return A {@link CostValue} representing a value with the {@link CostType} of this
	 *         context.
	 */
	protected C getCostValue(Date year) {
		return costProvider.getCostValue(this, year);
	}

	/**
	 * Creating this object calls the provider once per year in the range, in year order, and feeds
	 * each value to the sum in that same order.
	 */
	class CostData implements Iterable<C> {
		final List<C> values;

		final S sum;

		public CostData() {
			List<Date> years = CostTypePlanningComponent.getYears(getDateRange());
			values = new ArrayList<>(years.size());
			// The sum is created before the loop so each yearly value can be added as it is
			// produced.
			sum = createSumValue();
			for (Date year : years) {
				C costValue = getCostValue(year);
				values.add(costValue);
				sum.add(costValue);
			}

		}

		public FormField createSumField() {
			return sum.createSumField();
		}

		@Override
		public Iterator<C> iterator() {
			return values.iterator();
		}

	}

	/** Represents a yearly value for a given {@link CostType}. */
	public static abstract class CostValue {

		private final Date date;

		/** Creates a {@link CostValue}. */
		public CostValue(Date date) {
			this.date = date;
		}

		/**
		 * @return The date of this value
		 */
		public Date getDate() {
			return date;
		}

		/**
		 * Creates the {@link FormField} to display the value. Must not be <code>null</code>.
		 * 
		 * @param rowContext
		 *        The context in which this {@link CostValue} should handle edits.
		 * @return The created {@link FormField}.
		 */
		public abstract FormField createValueField(CostContext rowContext);

		protected final ComplexField createValueField(CostContext rowContext, Double displayedValue) {
			// Editability is decided per year through the context, so one row can mix editable and
			// read-only years.
			boolean isEditable = rowContext.isEditable(getDate());
			Format format;
			if (isEditable) {
				format = HTMLFormatter.getInstance().getNumberFormat();
			} else {
				// A null value is shown as 0, and the tilde decision uses that same value.
				format = displayedValue != null ? new NoFractionFormat(displayedValue.doubleValue()) : new NoFractionFormat(0.);
			}

			ComplexField result = FormFactory.newNumberField(getFieldName(), format, displayedValue, !isEditable);
			result.setLabel(getFieldLabel(rowContext));
			if (isEditable) {
				// Both constraints apply only to editable fields; read-only fields are never
				// validated.
				result.addConstraint(NonNegativeConstraint.INSTANCE);
				result.addConstraint(new Constraint() {
					@Override
					public boolean check(Object value) throws CheckException {
						if (value instanceof Double) {
							Double fieldValue = (Double) value;
							if (hasFractionDigits(fieldValue)) {
								throw new CheckException(Resources.getInstance().getString(I18NConstants.FRACTION_VALUES));
							}
						}
						return true;
					}

					private boolean hasFractionDigits(Double fieldValue) {
						// Example: 12.5 minus 12 leaves 0.5, which fails with the fraction
						// message, while 12.0 leaves 0 and passes.
						return fieldValue - Math.floor(fieldValue) > 0;
					}
				});
			}
			return result;
		}

		protected final String getFieldName() {
			String year = DateUtil.getYearAsStringFor(getDate());
			// Gives names such as "_costType2024", matching the accessor's yearly column names.
			return ProjectCostElementAccessor.COLUMN_PREFIX_COST_TYPE + year;
		}

		protected String getFieldLabel(CostContext rowContext) {
			String year = DateUtil.getYearAsStringFor(getDate());
			// Example label: the cost type's name followed by " 2024".
			return rowContext.getCostType().getName() + " " + year;
		}

	}

	/** Represents the sum of {@link CostValue}s of a given type. */
	public static abstract class SumValue<C extends CostValue> {

		/** Adds the given value to this sum. */
		public abstract void add(C costValue);

		/** Creates the {@link FormField} to display the sum. */
		public abstract FormField createSumField();

		protected final String getFieldName() {
			// Always the same fixed name, so a form group can hold only one sum field.
			return ProjectCostElementAccessor.COLUMN_COST_SUM;
		}

	}

	/**
	 * {@link DecimalFormat} without fraction digits and with an additional
	 * rounding symbol.
	 */
	public static class NoFractionFormat extends DecimalFormat {

		boolean showRoundingSymbol;
		NumberFormat localizedFormat;

		/** Creates a format that shows the rounding symbol if the given value has fraction digits. */
		public NoFractionFormat(double value) {
			shallShowRoundingSymbol(value);
			this.localizedFormat = HTMLFormatter.getInstance().getLongFormat();
		}

		private void shallShowRoundingSymbol(double value) {
			// Decided once in the constructor: 3.0 gives false and 3.2 gives true, whatever number
			// is formatted later.
			this.showRoundingSymbol = value - Math.floor(value) > 0.0;
		}

		@Override
		public StringBuffer format(double number, StringBuffer result, FieldPosition fieldPosition) {
			if (showRoundingSymbol) {
				result.append("~ ");
			}
			BigDecimal numberToRound = BigDecimal.valueOf(number);
			// Rounds half up to zero decimals before the localized long format is applied, e.g.
			// 12.5 becomes 13 and 12.4 with the symbol shows as "~ 12".
			return localizedFormat.format(numberToRound.setScale(0, BigDecimal.ROUND_HALF_UP), result, fieldPosition);
		}
	}

}
