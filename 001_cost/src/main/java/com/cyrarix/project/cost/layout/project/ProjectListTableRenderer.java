/*
 * Renders a table whose extra header row holds column sums. writeColumnHeader sends the sum row to
 * its own writer and all other header rows to the frozen column renderer. Name and project columns
 * show a sum label, and value and cost sum columns show the total of their Amount cells. When a
 * limit accessor has been set, each column label is looked up as a year's limit: the sum turns red
 * when it is over the limit, and a tooltip shows the limit and what remains. The column sum is
 * recomputed from all rows each time it is needed.
 */
package com.cyrarix.project.cost.layout.project;

import com.cyrarix.base.chart.util.OverlibTooltipFragmentGenerator;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.knowledge.wrap.currency.Amount;
import com.cyrarix.knowledge.wrap.unit.Unit;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.layout.table.TableRenderer;
import com.cyrarix.layout.table.TableViewModel;
import com.cyrarix.layout.table.renderer.DefaultTableRenderer;
import com.cyrarix.layout.table.renderer.FrozenColumnTableRenderer;
import com.cyrarix.project.cost.layout.orgUnit.OrgUnitCapacityHelper;
import com.cyrarix.project.cost.layout.orgUnit.OrgUnitCapacityLimitAccessor;
import com.cyrarix.util.Resources;

import java.io.IOException;

/**
 * Special {@link FrozenColumnTableRenderer}, which shows a two line header, describing each column's sum as
 * additional line.
 */
public class ProjectListTableRenderer extends FrozenColumnTableRenderer {

	private static final ResKey SUM_ROW_TOOLTIP = I18NConstants.TOOLTIP;

	/**
	 * Stays null until the table configuration sets it; while null, sums are written without
	 * colouring or tooltip.
	 */
	private OrgUnitCapacityLimitAccessor limitAccessor;

	/**
	 * Creates a new {@link ProjectListTableRenderer}.
	 */
	public ProjectListTableRenderer(InstantiationContext context, FrozenColumnTableRenderer.Config someAttr)
			throws ConfigurationException {
		super(context, someAttr);
	}

	/**
	 * Sets the <code>limitAccessor</code>.
	 */
	public void setLimitAccessor(OrgUnitCapacityLimitAccessor limitAccessor) {
		this.limitAccessor = limitAccessor;
	}

	/**
	 * Writes the sum row itself and delegates all other header rows to the super class.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void writeColumnHeader(DisplayContext context, TagWriter out, TableRenderer.RenderState state, int row,
			int column) throws IOException {
		if (isSumRow(row)) {
			writeSumRowColumnHeader(out, state, column);
		} else {
			super.writeColumnHeader(context, out, state, row, column);
		}
	}

	/**
	 * Returns whether the given row is the summation row.
	 */
	private boolean isSumRow(int row) {
		// Row 0 is the normal header, so any later row that is not an additional header is the sum
		// row.
		return row > 0 && !isAdditionalHeader(row);
	}

	/**
	 * Writes the content of the sum row to the given writer.
	 */
	private void writeSumRowColumnHeader(TagWriter out, TableRenderer.RenderState state, int column) {
		String columnName = state.getModel().getColumnName(column);
		// Columns that match neither branch get no content in the sum row.
		if (columnName.startsWith("name") || columnName.startsWith(OrgUnitCapacityHelper.COLUMN_PROJECT)) {
			writeSumLabel(out);
		} else if (columnName.startsWith(OrgUnitCapacityHelper.COLUMN_VALUE)
			|| columnName.startsWith("_costSum")) {
			writeColumnSum(out, state, column);
		}
	}

	/**
	 * Writes the sum label to the given writer.
	 */
	private void writeSumLabel(TagWriter out) {
		String cellLabel = Resources.getInstance().getString(I18NConstants._COST_SUM);
		out.writeText(cellLabel);
	}

	/**
	 * Writes the column sum of the current column to the given writer.
	 */
	private void writeColumnSum(TagWriter out, TableRenderer.RenderState state, int column) {
		// A column with no Amount at all gets empty text instead of a div.
		Amount cellValue = getColumnSum(state, column);

		if (cellValue != null) {
			out.beginBeginTag("div");
			writeAttributes(out, column, state);
			out.endBeginTag();
			out.writeText(MetaResourceProvider.INSTANCE.getLabel(cellValue));
			out.endTag("div");
		} else {
			out.writeText("");
		}
	}

	/**
	 * Writes the attributes of the current column to the render target.
	 */
	private void writeAttributes(TagWriter out, int column, TableRenderer.RenderState state) {
		// The limit is fetched once and passed on, so style and tooltip use the same value.
		Amount limit = getLimit(column, state);

		writeStyleAttributes(out, column, state, limit);
		if (limit != null) {
			writeTooltip(out, column, state, limit);
		}
	}

	/**
	 * Returns the capacity limit for the given year.
	 * 
	 * @param column
	 *        The column index to get the year from
	 * @param state
	 *        The table render state to retrieve the column label from
	 * @return may be <code>null</code>
	 */
	private Amount getLimit(int column, TableRenderer.RenderState state) {
		if (limitAccessor != null) {
			// The column label is taken as the year string, so value columns need labels that
			// DateUtil.createYear can read.
			String yearString = DefaultTableRenderer.getColumnLabel(state, column);
			return limitAccessor.getLimit(yearString);
		}
		return null;
	}

	/**
	 * Writes the style attributes to the attributes writer.
	 * 
	 * @param limit
	 *        The limit to compare with the sum.
	 */
	private void writeStyleAttributes(TagWriter out, int column, TableRenderer.RenderState state, Amount limit) {
		StringBuffer style = new StringBuffer("text-align:right;");
		// For example, limit 100 and sum 120 give 100 - 120 = -20, so the text is red; a sum of
		// exactly 100 gives 0 and stays black.
		if (limit != null && isLimitExceeded(column, state, limit)) {
			style.append("color:red");
		}
		out.writeAttribute("style", style.toString());
	}

	/**
	 * Determines whether the limit is exceeded in the given column by the {@link #getColumnSum(TableRenderer.RenderState, int)
	 * sum} of the column.
	 * 
	 * @param state
	 *        The current render state
	 * @param column
	 *        The column to check
	 * @return <code>true</code> when the limit is exceeded.
	 */
	private boolean isLimitExceeded(int column, TableRenderer.RenderState state, Amount limit) {
		// The sum is computed again here; this runs only after writeColumnSum has found a non-null
		// sum.
		return limit.sub(getColumnSum(state, column)).getValue() < 0;
	}

	/**
	 * Writes the tooltip info for the given column, showing the limit and the difference between the limit and
	 * the column sum.
	 * 
	 * @param limit
	 *        The limit used for the current column.
	 */
	private void writeTooltip(TagWriter out, int column, TableRenderer.RenderState state, Amount limit) {
		// The difference is shown in the limit's unit, e.g. limit 100 and sum 80 give 20, and a
		// negative value when the limit is exceeded.
		Amount difference = limit.sub(getColumnSum(state, column)).convert(limit.getUnit(), null);
		String tooltipText =
			Resources.getInstance().getMessage(SUM_ROW_TOOLTIP,
				new Object[] { MetaResourceProvider.INSTANCE.getLabel(limit),
					MetaResourceProvider.INSTANCE.getLabel(difference) });

		OverlibTooltipFragmentGenerator.INSTANCE.writeTooltipAttributes(out, tooltipText);
	}

	/**
	 * Returns the sum of all the {@link Amount}s in the column.
	 * 
	 * @param state
	 *        The render state, whose {@link TableRenderer.RenderState#getModel() model} is used.
	 * @param column
	 *        The column, where the {@link Amount}s have to be a value for. Assumed not to contain
	 *        {@link Amount}s in different units.
	 * 
	 * @return The sum of the {@link Amount}s in the column. Can be the only {@link Amount} in the
	 *         column or <code>null</code> when there is no {@link Amount} in the column.
	 */
	private Amount getColumnSum(TableRenderer.RenderState state, int column) {
		Amount result = null;
		Unit displayedUnit = null;

		TableViewModel viewModel = state.getModel();
		int length = viewModel.getRowCount();
		for (int i = 0; i < length; i++) {
			// Every cell in the column must be an Amount or null, or the cast fails.
			Amount cellValue = (Amount) viewModel.getValueAt(i, column);
			if (cellValue != null) {
				if (result != null) {
					result = result.add(cellValue);
				} else {
					result = cellValue;
					// The first non-null amount fixes the unit of the result.
					displayedUnit = result.getUnit();
				}
			}
		}

		// The total is converted to the first amount's unit before it is returned; with no amounts
		// the result stays null.
		return result != null ? result.convert(displayedUnit, null) : result;
	}

}
