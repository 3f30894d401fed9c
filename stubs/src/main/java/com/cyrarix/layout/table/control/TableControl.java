// Stand-in for the host framework: the control showing a table (its data and renderer).
package com.cyrarix.layout.table.control;

import java.io.IOException;

import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.Control;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.table.ITableRenderer;
import com.cyrarix.layout.table.TableData;
import com.cyrarix.layout.table.renderer.DefaultTableRenderer;

public class TableControl implements Control {

	private final TableData _tableData;

	private final ITableRenderer _renderer;

	private boolean _selectable;

	/**
	 * Creates the control showing the given data with the given renderer.
	 */
	public TableControl(TableData tableData, ITableRenderer renderer) {
		_tableData = tableData;
		_renderer = renderer != null ? renderer : DefaultTableRenderer.newInstance();
	}

	/**
	 * The data shown.
	 */
	public TableData getTableData() {
		return _tableData;
	}

	/**
	 * The renderer of the table.
	 */
	public ITableRenderer getRenderer() {
		return _renderer;
	}

	/**
	 * Whether rows can be selected.
	 */
	public boolean isSelectable() {
		return _selectable;
	}

	/**
	 * Sets whether rows can be selected.
	 */
	public void setSelectable(boolean selectable) {
		_selectable = selectable;
	}

	@Override
	public void write(DisplayContext context, TagWriter out) throws IOException {
		_renderer.write(context, out, this);
	}
}
