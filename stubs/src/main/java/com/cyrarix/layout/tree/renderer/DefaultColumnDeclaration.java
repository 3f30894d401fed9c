// Stand-in for the host framework: a column declaration holding its type, style and width.
package com.cyrarix.layout.tree.renderer;

public class DefaultColumnDeclaration implements ColumnDeclaration {

	private final int _columnType;

	private String _style;

	private String _width;

	/**
	 * Creates a declaration of a column of the given type.
	 */
	public DefaultColumnDeclaration(int columnType) {
		_columnType = columnType;
	}

	@Override
	public String getStyle() {
		return _style;
	}

	/**
	 * Sets the CSS style of the column's cells.
	 */
	public void setStyle(String style) {
		_style = style;
	}

	/**
	 * Sets the width of the column (a CSS length).
	 */
	public void setWidth(String width) {
		_width = width;
	}

	@Override
	public String toString() {
		return "Column(type=" + _columnType + ", style=" + _style + ", width=" + _width + ")";
	}
}
