/*
 * Renders the effort plan table like the default renderer, but adds extra header rows above the
 * column headers that group columns under a shared caption. The grouping is derived from the
 * position of the _budgetPerDay column. Every column before it shares one blank cell, the next
 * three columns share the plan overall caption, and one more blank cell follows. The first body
 * row is also styled bold.
 */
package com.cyrarix.project.pos.layout.effort;

import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.misc.TypedConfigUtil;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.table.ITableRenderer;
import com.cyrarix.layout.table.TableRenderer;
import com.cyrarix.layout.table.renderer.DefaultTableRenderer;
import com.cyrarix.util.Resources;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * {@link TableRenderer} for the effort plan table, writing additional grouping header rows.
 *
 */
public class EffortPlanTableRenderer extends DefaultTableRenderer {

	/**
	 * Centers the caption of a grouping cell; it is applied only to cells that have a resource
	 * key.
	 */
	private static final String STYLE = "text-align: center;";

    private static final String HEADER_CLASS = "tblTH";
    private static final String HEADER_ROW_CLASS = "tblTR";

	/**
	 * Creates an instance from its default configuration.
	 */
	public static ITableRenderer newEffortPlanTableRenderer() {
		return TypedConfigUtil.newConfiguredInstance(EffortPlanTableRenderer.class);
	}

	/** Constructor for EffortPlanTableRenderer. */
    public EffortPlanTableRenderer(InstantiationContext aContext, Config aConfig) {
        super(aContext, aConfig);
		// Maps row index 0 to a bold style, so the first data row stands out.
		setRowTRStyles(new HashMap<Integer, String>() {
			{
				put(Integer.valueOf(0), "font-weight:bold;");
			}
		});
    }

	@Override
	public void writeHeaderRow(DisplayContext context, TagWriter out, TableRenderer.RenderState state, int aHeader) throws IOException {
		// The grouping rows are written before the regular header row, so they appear above it;
		// this happens on every call of this method.
		writeGroupingColumnHeaders(context, out, state);
		super.writeHeaderRow(context, out, state, aHeader);
	}

	/**
	 * One cell of a grouping row: the number of table columns it spans and its caption key, which
	 * is null for a blank cell.
	 */
	protected static class ColumnGroup {
		final int _span;
		final ResKey _i18nKey;

		public ColumnGroup(int span, ResKey i18nKey) {
			_span = span;
			_i18nKey = i18nKey;
		}
	}

	protected void writeGroupingColumnHeaders(DisplayContext context, TagWriter out, TableRenderer.RenderState state) throws IOException {
		List<List<ColumnGroup>> specialHeaders = getSpecialHeaders(state);
		for (List<ColumnGroup> row : specialHeaders) {
			out.beginBeginTag("tr");
			out.endBeginTag();

			for (ColumnGroup columnGroup : row) {
				int span = columnGroup._span;
				ResKey i18n = columnGroup._i18nKey;

				// A blank cell gets neither the header class nor the centering style, so it
				// renders as a plain empty th.
				boolean hasContent = !StringServices.isEmpty(i18n);
				out.beginBeginTag("th");
				// A span of 1 needs no colspan attribute, because that is the HTML default.
				if (span > 1) {
					out.writeAttribute("colspan", span);
				}
				if (hasContent) {
					out.writeAttribute("class", HEADER_CLASS);
					out.writeAttribute("style", STYLE);
				}
				out.endBeginTag();
				if (hasContent) {
					out.writeText(Resources.getInstance().getString(i18n));
				}
				out.endTag("th");
			}

			out.endTag("tr");
		}
	}

	/**
	 * Provide a list of header rows for grouping header columns.
	 *
	 * A {@link ColumnGroup} without resource key is rendered as an empty header column.
	 */
	protected List<List<ColumnGroup>> getSpecialHeaders(TableRenderer.RenderState state) {
		// Example: the columns [_select, name, type, _budgetPerDay, _planDays, _planBudget,
		// _commands] give index 3. The row then holds a blank cell spanning 3, the plan overall
		// caption spanning 3, and a blank cell for the last column.
		List<String> columns = state.getModel().getColumnNames();
		int firstSpan = columns.indexOf("_budgetPerDay");
		if (firstSpan < 0) {
			// Without the budget-per-day column no grouping rows are written at all.
			return Collections.emptyList();
		}

		List<List<ColumnGroup>> rows = new ArrayList<>();
		List<ColumnGroup> firstRow = new ArrayList<>();
		rows.add(firstRow);
		firstRow.add(new ColumnGroup(firstSpan, null));
		firstRow.add(new ColumnGroup(3, I18NConstants.COLUMN_GROUP_PLAN_OVERALL));
		firstRow.add(new ColumnGroup(1, null));
		return rows;
	}
}
