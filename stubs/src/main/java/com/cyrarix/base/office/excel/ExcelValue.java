// Stand-in for the host framework: a value for a cell of an Excel export, with its position and format.
package com.cyrarix.base.office.excel;

import java.awt.Color;

import org.apache.poi.ss.usermodel.HorizontalAlignment;

public class ExcelValue {

	/** Row or column of a value written at the writer's current position. */
	public static final int CURRENT = -1;

	private final int _row;

	private final int _column;

	private final String _cellAddress;

	private Object _value;

	private String _fontName;

	private double _fontSize;

	private boolean _bold;

	private Color _textColor;

	private Color _backgroundColor;

	private HorizontalAlignment _cellAlignment;

	private short _rotation;

	private String _borderLeft;

	/** The value of the cell in the given row and column (both counted from 0). */
	public ExcelValue(int row, int column, Object value) {
		_row = row;
		_column = column;
		_cellAddress = null;
		_value = value;
	}

	/**
	 * The value of the cell of the given address (e.g. "B3"); an empty address stands for the
	 * writer's current position.
	 */
	public ExcelValue(String cellAddress, Object value) {
		_row = CURRENT;
		_column = CURRENT;
		_cellAddress = cellAddress == null || cellAddress.isEmpty() ? null : cellAddress;
		_value = value;
	}

	/** The row; {@link #CURRENT} if given by address or by the writer's position. */
	public int getRow() {
		return _row;
	}

	/** The column; {@link #CURRENT} if given by address or by the writer's position. */
	public int getColumn() {
		return _column;
	}

	/** The cell address; <code>null</code> if none is given. */
	public String getCellAddress() {
		return _cellAddress;
	}

	public Object getValue() {
		return _value;
	}

	public void setValue(Object value) {
		_value = value;
	}

	public String getFontName() {
		return _fontName;
	}

	public void setFontName(String fontName) {
		_fontName = fontName;
	}

	/** The font size in points; 0 for the default size. */
	public double getFontSize() {
		return _fontSize;
	}

	public void setFontSize(double fontSize) {
		_fontSize = fontSize;
	}

	public boolean isBold() {
		return _bold;
	}

	/** Lets the value be written in bold. */
	public void setBold() {
		_bold = true;
	}

	public Color getTextColor() {
		return _textColor;
	}

	public void setTextColor(Color textColor) {
		_textColor = textColor;
	}

	public Color getBackgroundColor() {
		return _backgroundColor;
	}

	public void setBackgroundColor(Color backgroundColor) {
		_backgroundColor = backgroundColor;
	}

	public HorizontalAlignment getCellAlignment() {
		return _cellAlignment;
	}

	public void setCellAlignment(HorizontalAlignment cellAlignment) {
		_cellAlignment = cellAlignment;
	}

	/** The rotation of the text in degrees. */
	public short getRotation() {
		return _rotation;
	}

	public void setRotation(short rotation) {
		_rotation = rotation;
	}

	/** The name of the left border ("borderNormal", "borderBold"); <code>null</code> for none. */
	public String getBorderLeft() {
		return _borderLeft;
	}

	public void setBorderLeft(String borderLeft) {
		_borderLeft = borderLeft;
	}

	/** Whether this value has a format of its own. */
	public boolean hasStyle() {
		return _fontName != null || _fontSize > 0 || _bold || _textColor != null || _backgroundColor != null
			|| _cellAlignment != null || _rotation != 0 || _borderLeft != null;
	}

	@Override
	public String toString() {
		return (_cellAddress != null ? _cellAddress : "(" + _row + ", " + _column + ")") + ": " + _value;
	}

}
