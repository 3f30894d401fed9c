// Stand-in for the host framework: writes a table as HTML table (header row, one row per row object, cell values as text).
package com.cyrarix.layout.table.renderer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.layout.table.ITableRenderer;
import com.cyrarix.layout.table.TableRenderer;
import com.cyrarix.layout.table.TableViewModel;
import com.cyrarix.layout.table.control.TableControl;
import com.cyrarix.layout.table.model.ColumnConfiguration;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.util.Resources;

public class DefaultTableRenderer extends TableRenderer {

	/**
	 * Configuration of a {@link DefaultTableRenderer}.
	 */
	public interface Config extends PolymorphicConfiguration<ITableRenderer> {
		// No further properties.
	}

	private final Config _config;

	private Map<Integer, String> _rowTRStyles = new HashMap<>();

	/**
	 * Creates the renderer from its configuration.
	 */
	public DefaultTableRenderer(InstantiationContext context, Config config) {
		_config = config;
	}

	/**
	 * A renderer with default settings.
	 */
	public static DefaultTableRenderer newInstance() {
		return new DefaultTableRenderer(null, null);
	}

	/**
	 * The configuration of this renderer.
	 */
	public Config getConfig() {
		return _config;
	}

	/**
	 * Sets the CSS styles of single rows (by row index).
	 */
	public void setRowTRStyles(Map<Integer, String> rowTRStyles) {
		_rowTRStyles = new HashMap<>(rowTRStyles);
	}

	/**
	 * The label of the given column of the table being written.
	 */
	public static String getColumnLabel(TableRenderer.RenderState state, int column) {
		TableViewModel model = state.getModel();
		String name = model.getColumnName(column);
		TableConfiguration table = model.getTableConfiguration();
		ColumnConfiguration columnConfig = table == null ? null : table.getDeclaredColumn(name);
		if (columnConfig != null && columnConfig.getColumnLabel() != null) {
			return columnConfig.getColumnLabel();
		}
		ResKey key = columnConfig == null ? null : columnConfig.getColumnLabelKey();
		if (key == null) {
			ResPrefix prefix = table == null ? null : table.getResPrefix();
			key = prefix == null ? ResKey.legacy(name) : prefix.key(name);
		}
		return Resources.getInstance().getString(key);
	}

	@Override
	public void write(DisplayContext context, TagWriter out, TableControl view) throws IOException {
		TableRenderer.RenderState state = new TableRenderer.RenderState(view);
		out.beginBeginTag("table");
		out.writeAttribute("class", "tbl");
		out.endBeginTag();
		for (int headerRow = 0, headerRows = getHeaderRowCount(); headerRow < headerRows; headerRow++) {
			writeHeaderRow(context, out, state, headerRow);
		}
		TableViewModel model = state.getModel();
		for (int row = 0, count = model.getRowCount(); row < count; row++) {
			out.beginBeginTag("tr");
			String style = _rowTRStyles.get(Integer.valueOf(row));
			if (style != null) {
				out.writeAttribute("style", style);
			}
			out.endBeginTag();
			for (int column = 0, columns = model.getColumnCount(); column < columns; column++) {
				out.beginTag("td");
				writeCellContent(context, out, state, false, column, row);
				out.endTag("td");
			}
			out.endTag("tr");
		}
		out.endTag("table");
	}

	/**
	 * Writes the header row with the given index.
	 */
	/**
	 * The number of header rows written before the rows of the table.
	 */
	protected int getHeaderRowCount() {
		return 1;
	}

	public void writeHeaderRow(DisplayContext context, TagWriter out, TableRenderer.RenderState state, int headerRow)
			throws IOException {
		out.beginTag("tr");
		for (int column = 0, columns = state.getModel().getColumnCount(); column < columns; column++) {
			writeColumnHeader(context, out, state, headerRow, column);
		}
		out.endTag("tr");
	}

	/**
	 * Writes the header cell of the given column.
	 */
	public void writeColumnHeader(DisplayContext context, TagWriter out, TableRenderer.RenderState state, int headerRow,
			int column) throws IOException {
		out.beginTag("th");
		out.writeText(getColumnLabel(state, column));
		out.endTag("th");
	}

	/**
	 * Writes the content of the cell in the given column and row.
	 */
	public void writeCellContent(DisplayContext context, TagWriter out, TableRenderer.RenderState state,
			boolean isSelected, int column, int row) throws IOException {
		Object value = state.getModel().getValueAt(row, column);
		if (value != null) {
			out.writeText(MetaLabelProvider.INSTANCE.getLabel(value));
		}
	}
}
