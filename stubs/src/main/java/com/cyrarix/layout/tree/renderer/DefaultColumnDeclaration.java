// Stand-in for the host framework: a column declaration holding its type, styles, width, header and control provider.
package com.cyrarix.layout.tree.renderer;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.Renderer;
import com.cyrarix.layout.form.template.ControlProvider;

public class DefaultColumnDeclaration implements ColumnDeclaration {

	private final int _columnType;

	private String _style;

	private String _headerStyle;

	private String _width;

	private int _headerType = HEADER_DEFAULT;

	private ResKey _headerKey;

	private Renderer<Object> _headerRenderer;

	private ControlProvider _controlProvider;

	private boolean _selectable = true;

	/**
	 * Creates a declaration of the given column type.
	 */
	public DefaultColumnDeclaration(int columnType) {
		_columnType = columnType;
	}

	@Override
	public int getColumnType() {
		return _columnType;
	}

	@Override
	public String getStyle() {
		return _style;
	}

	/**
	 * Sets the CSS style of the cells.
	 */
	public void setStyle(String style) {
		_style = style;
	}

	@Override
	public String getHeaderStyle() {
		return _headerStyle;
	}

	/**
	 * The width of the column (a CSS length, e.g. "100px"), or null.
	 */
	public String getWidth() {
		return _width;
	}

	/**
	 * Sets the width of the column (a CSS length, e.g. "100px").
	 */
	public void setWidth(String width) {
		_width = width;
	}

	@Override
	public String getWidthStyle() {
		return _width == null ? null : "width:" + _width + ";";
	}

	@Override
	public int getHeaderType() {
		return _headerType;
	}

	/**
	 * Sets how the header is written.
	 */
	public void setHeaderType(int headerType) {
		_headerType = headerType;
	}

	@Override
	public ResKey getHeaderKey() {
		return _headerKey;
	}

	@Override
	public Renderer<Object> getHeaderRenderer() {
		return _headerRenderer;
	}

	/**
	 * Sets the renderer of the header.
	 */
	@SuppressWarnings("unchecked")
	public void setHeaderRenderer(Renderer<?> headerRenderer) {
		_headerRenderer = (Renderer<Object>) headerRenderer;
	}

	@Override
	public ControlProvider getControlProvider() {
		return _controlProvider;
	}

	/**
	 * Sets the provider of the controls of the cells.
	 */
	public void setControlProvider(ControlProvider controlProvider) {
		_controlProvider = controlProvider;
	}

	@Override
	public boolean isSelectable() {
		return _selectable;
	}

	/**
	 * Sets whether clicking a cell selects the row.
	 */
	public void setSelectable(boolean selectable) {
		_selectable = selectable;
	}

	@Override
	public String toString() {
		return "Column(type=" + _columnType + ", style=" + _style + ", width=" + _width + ")";
	}
}
