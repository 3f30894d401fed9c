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

	private String _borderTop;

	private String _borderRight;

	private String _borderBottom;

	private String _sheet;

	private MergeRegion _mergeRegion;

	/**
	 * The position of a cell: the name of its sheet, its row and its column (both counted from 0).
	 */
	public static class CellPosition {

		private final String _sheetName;

		private final int _row;

		private final int _col;

		public CellPosition(String sheetName, int row, int col) {
			_sheetName = sheetName;
			_row = row;
			_col = col;
		}

		public String getSheetName() {
			return _sheetName;
		}

		public int getRow() {
			return _row;
		}

		public int getCol() {
			return _col;
		}

		@Override
		public String toString() {
			return _sheetName + "!(" + _row + ", " + _col + ")";
		}

	}

	/**
	 * A block of cells merged into one: its first and last row and column (all counted from 0,
	 * both ends included).
	 */
	public static class MergeRegion {

		private final int _firstRow;

		private final int _firstCol;

		private final int _lastRow;

		private final int _lastCol;

		public MergeRegion(int firstRow, int firstCol, int lastRow, int lastCol) {
			_firstRow = firstRow;
			_firstCol = firstCol;
			_lastRow = lastRow;
			_lastCol = lastCol;
		}

		public int getFirstRow() {
			return _firstRow;
		}

		public int getFirstCol() {
			return _firstCol;
		}

		public int getLastRow() {
			return _lastRow;
		}

		public int getLastCol() {
			return _lastCol;
		}

	}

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

	/** The column; the same as {@link #getColumn()}. */
	public int getCol() {
		return _column;
	}

	/** The name of the sheet the value goes to; <code>null</code> for the current (or first) sheet. */
	public String getSheet() {
		return _sheet;
	}

	public void setSheet(String sheet) {
		_sheet = sheet;
	}

	/** The cells this value's cell is merged with; <code>null</code> for none. */
	public MergeRegion getMergeRegion() {
		return _mergeRegion;
	}

	public void setMergeRegion(MergeRegion mergeRegion) {
		_mergeRegion = mergeRegion;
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

	/** The name of the top border; <code>null</code> for none. */
	public String getBorderTop() {
		return _borderTop;
	}

	public void setBorderTop(String borderTop) {
		_borderTop = borderTop;
	}

	/** The name of the right border; <code>null</code> for none. */
	public String getBorderRight() {
		return _borderRight;
	}

	/** The name of the bottom border; <code>null</code> for none. */
	public String getBorderBottom() {
		return _borderBottom;
	}

	public void setBorderBottom(String borderBottom) {
		_borderBottom = borderBottom;
	}

	/** Gives the cell the named border on all four sides. */
	public void setBorder(String border) {
		_borderLeft = border;
		_borderTop = border;
		_borderRight = border;
		_borderBottom = border;
	}

	/** Whether this value has a format of its own. */
	public boolean hasStyle() {
		return _fontName != null || _fontSize > 0 || _bold || _textColor != null || _backgroundColor != null
			|| _cellAlignment != null || _rotation != 0 || _borderLeft != null || _borderTop != null
			|| _borderRight != null || _borderBottom != null;
	}

	@Override
	public String toString() {
		return (_cellAddress != null ? _cellAddress : "(" + _row + ", " + _column + ")") + ": " + _value;
	}

}
