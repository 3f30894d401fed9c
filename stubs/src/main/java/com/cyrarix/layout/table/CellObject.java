// Stand-in for the host framework: a table cell value with its tooltip and CSS style.
package com.cyrarix.layout.table;

import java.util.Objects;

public class CellObject {

	private final Object _value;

	private final String _tooltip;

	private final String _style;

	/**
	 * Creates a cell showing the given value.
	 */
	public CellObject(Object value) {
		this(value, null, null);
	}

	/**
	 * Creates a cell showing the given value with the given tooltip and style.
	 */
	public CellObject(Object value, String tooltip, String style) {
		_value = value;
		_tooltip = tooltip;
		_style = style;
	}

	/**
	 * The value shown.
	 */
	public Object getValue() {
		return _value;
	}

	/**
	 * The tooltip of the cell, or null.
	 */
	public String getTooltip() {
		return _tooltip;
	}

	/**
	 * The CSS style of the cell, or null.
	 */
	public String getStyle() {
		return _style;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof CellObject && Objects.equals(((CellObject) obj)._value, _value);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(_value);
	}

	@Override
	public String toString() {
		return String.valueOf(_value);
	}
}
