package com.cyrarix.project.cost.layout.model.renderer;

import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.knowledge.wrap.unit.Unit;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.form.treetable.DefaultTreeTableImageProvider;
import com.cyrarix.layout.form.treetable.component.FixedTreeTableRenderer;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.layout.tree.renderer.ColumnDeclaration;
import com.cyrarix.layout.tree.renderer.TableDeclaration;
import com.cyrarix.project.cost.layout.model.CostTypePlanningComponent;
import com.cyrarix.project.cost.layout.model.ProjectCostElementAccessor;
import com.cyrarix.project.cost.model.CostType;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link FixedTreeTableRenderer} for the cost planning table, which writes a sum row below the
 * header.
 * 
 * <p>
 * The sum row shows the {@link RendererUtil#getSumCostType() sum cost type} of the component model:
 * its label in the first column, its unit in the unit column and its values in the year columns and
 * the sum column (see {@link ValueCellContentRenderer}). Without a sum cost type no sum row is
 * written.
 * </p>
 */
public class SumRowTreeTableRenderer extends FixedTreeTableRenderer {

	/** CSS class of the sum row. */
	public static final String SUM_ROW_CSS_CLASS = "sumRow";

	/** CSS class of the cells of the sum row. */
	public static final String SUM_CELL_CSS_CLASS = "tblSumCell";

	/**
	 * The component whose table is rendered.
	 */
	protected final CostTypePlanningComponent contextComponent;

	/**
	 * Creates a renderer for the table of the given component; the fixed columns are the ones of
	 * the component.
	 * 
	 * @param aComponent
	 *        The component in which the table is used.
	 */
	public SumRowTreeTableRenderer(CostTypePlanningComponent aComponent) {
		super(DefaultTreeTableImageProvider.INSTANCE, aComponent.getTableDeclaration(), aComponent.getFixedColumnCount());
		this.contextComponent = aComponent;
	}

	/**
	 * Writes the header and the sum row below it.
	 */
	@Override
	protected void writeHeader(DisplayContext context, TagWriter out) throws IOException {
		super.writeHeader(context, out);
		CostType theSumType = RendererUtil.getSumCostType();
		if (theSumType != null) {
			this.writeSumRow(context, out, theSumType);
		}
	}

	/**
	 * Writes the sum row for the given cost type.
	 */
	protected void writeSumRow(DisplayContext context, TagWriter out, CostType aSumType) throws IOException {
		TableDeclaration theDeclaration = getTableDeclaration();
		List<String> theColumns = getHeaderNames(theDeclaration);
		Map<String, SumRowCellContentRenderer> theRenderers = this.createCellRenderers(theColumns, aSumType);

		out.beginBeginTag("tr");
		out.writeAttribute("class", SUM_ROW_CSS_CLASS);
		out.endBeginTag();
		for (String theColumn : theColumns) {
			ColumnDeclaration theColumnDeclaration = theDeclaration.getColumnDeclaration(theColumn);
			out.beginBeginTag("td");
			out.writeAttribute("class", SUM_CELL_CSS_CLASS);
			if (theColumnDeclaration != null) {
				writeStyleAttributes(out, concat(theColumnDeclaration.getWidthStyle(), theColumnDeclaration.getStyle()));
			}
			out.endBeginTag();
			SumRowCellContentRenderer theRenderer = theRenderers.get(theColumn);
			if (theRenderer != null) {
				theRenderer.writeCellContent(out, context);
			}
			out.endTag("td");
		}
		out.endTag("tr");
	}

	/**
	 * Creates the renderers of the cells of the sum row by column name; columns without renderer
	 * stay empty.
	 * 
	 * @param someColumns
	 *        The columns of the table; the first one (the tree column) gets the label of the sum
	 *        row, unless it is a value column.
	 * @param aSumType
	 *        The cost type shown in the sum row.
	 */
	protected Map<String, SumRowCellContentRenderer> createCellRenderers(List<String> someColumns, final CostType aSumType) {
		Map<String, SumRowCellContentRenderer> theResult = new HashMap<>();
		for (int thePos = 0; thePos < someColumns.size(); thePos++) {
			String theColumn = someColumns.get(thePos);
			if (theColumn.startsWith(ProjectCostElementAccessor.COLUMN_PREFIX_COST_TYPE)
				|| theColumn.equals(ProjectCostElementAccessor.COLUMN_COST_SUM)) {
				theResult.put(theColumn, new ValueCellContentRenderer(theColumn, this.contextComponent));
			} else if (CostTypePlanningComponent.DATA_COLUMN_UNIT.equals(theColumn)) {
				theResult.put(theColumn, new SumRowCellContentRenderer() {
					@Override
					public void writeCellContent(TagWriter out, DisplayContext context) throws IOException {
						out.writeText(MetaLabelProvider.INSTANCE.getLabel((Unit) aSumType.getUnit()));
					}
				});
			} else if (thePos == 0) {
				theResult.put(theColumn, new SumRowCellContentRenderer() {
					@Override
					public void writeCellContent(TagWriter out, DisplayContext context) throws IOException {
						out.writeText(RendererUtil.getSumRowResourceProvider().getLabel(aSumType));
					}
				});
			}
		}
		return theResult;
	}

	private static String concat(String aFirst, String aSecond) {
		if (aFirst == null) {
			return aSecond;
		}
		if (aSecond == null) {
			return aFirst;
		}
		return aFirst + aSecond;
	}

}
