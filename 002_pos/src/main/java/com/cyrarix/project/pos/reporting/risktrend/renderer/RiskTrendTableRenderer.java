/*
 * Renders the cells of a table whose model may hold java.awt.Color values. A Color value is drawn
 * as an empty 10px by 10px div filled with that color. Every other value goes to the inherited
 * default cell rendering.
 */
package com.cyrarix.project.pos.reporting.risktrend.renderer;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.form.format.ColorFormat;
import com.cyrarix.layout.table.TableRenderer;
import com.cyrarix.layout.table.renderer.DefaultTableRenderer;

import java.awt.Color;
import java.io.IOException;

/**
 * Table renderer that shows {@link Color} cell values as small colored boxes.
 */
public class RiskTrendTableRenderer extends DefaultTableRenderer {

	/**
	 * Creates a {@link RiskTrendTableRenderer} from configuration.
	 */
	public RiskTrendTableRenderer(InstantiationContext context, Config config) {
		super(context, config);
	}
	
	@Override
	public void writeCellContent(DisplayContext context, TagWriter out, TableRenderer.RenderState state, boolean isSelected, int column,
			int row) throws IOException {
		// The raw model value at this row and column decides the branch, so only actual Color
		// instances get the colored box.
		Object aValue = state.getModel().getValueAt(row, column);
		if (aValue instanceof Color) {
			out.beginBeginTag("div");
			// ColorFormat.formatColor turns the Color into the CSS background color, and the fixed
			// height and width give each cell the same small square.
			String style = "text-align:left; height: 10px; width: 10px; background-color: " + ColorFormat.formatColor((Color) aValue);
			out.writeAttribute("style", style);
			out.endEmptyTag();
		} else {
			// Values that are not colors, including null, are rendered exactly as the default
			// renderer would render them.
			super.writeCellContent(context, out, state, isSelected, column, row);
		}
	}
	
}
