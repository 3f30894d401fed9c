// Stand-in for the host framework: writes values row by row into an Excel workbook (Apache POI) and saves it to a file or stream.
package com.cyrarix.base.office.excel.streaming;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import com.cyrarix.base.office.excel.ExcelValue;

public class ExcelWriter implements AutoCloseable {

	private final XSSFWorkbook _workbook;

	private Sheet _sheet;

	private int _row;

	private int _column;

	private final Map<String, CellStyle> _styles = new HashMap<>();

	private CellStyle _dateStyle;

	/** A writer into a new workbook with one sheet of the given name. */
	public ExcelWriter(String sheetName) {
		_workbook = new XSSFWorkbook();
		_sheet = _workbook.createSheet(sheetName == null ? "Sheet1" : sheetName);
	}

	/** A writer into a new workbook with one sheet. */
	public ExcelWriter() {
		this(null);
	}

	/** The workbook written into. */
	public Workbook getWorkbook() {
		return _workbook;
	}

	/** The sheet written into. */
	public Sheet getSheet() {
		return _sheet;
	}

	/** Continues in a new sheet of the given name, at its first cell. */
	public void newSheet(String name) {
		_sheet = _workbook.createSheet(name);
		_row = 0;
		_column = 0;
	}

	/** The row the next value goes to (counted from 0). */
	public int getCurrentRow() {
		return _row;
	}

	/** Continues at the first cell of the next row. */
	public void newRow() {
		_row++;
		_column = 0;
	}

	/**
	 * Writes the given value into the next cell of the current row; an {@link ExcelValue} with a
	 * position of its own goes there, with its format.
	 */
	public void write(Object value) throws IOException {
		if (value instanceof ExcelValue) {
			write((ExcelValue) value);
			return;
		}
		setCellValue(cell(_row, _column++), value);
	}

	/** Writes the given value at its position (or into the next cell), with its format. */
	public void write(ExcelValue value) throws IOException {
		Cell cell;
		if (value.getCellAddress() != null) {
			CellReference reference = new CellReference(value.getCellAddress());
			cell = cell(reference.getRow(), reference.getCol());
		} else if (value.getRow() >= 0 && value.getColumn() >= 0) {
			cell = cell(value.getRow(), value.getColumn());
		} else {
			cell = cell(_row, _column++);
		}
		setCellValue(cell, value.getValue());
		if (value.hasStyle()) {
			cell.setCellStyle(style(value, cell.getCellStyle()));
		}
	}

	/**
	 * Writes the given value into the next cell of the current row, as a streaming export writes
	 * its cells one after the other: an {@link ExcelValue} with its format, its own position
	 * ignored.
	 */
	public void writeNext(Object value) throws IOException {
		if (!(value instanceof ExcelValue)) {
			write(value);
			return;
		}
		ExcelValue excelValue = (ExcelValue) value;
		Cell cell = cell(_row, _column++);
		setCellValue(cell, excelValue.getValue());
		if (excelValue.hasStyle()) {
			cell.setCellStyle(style(excelValue, cell.getCellStyle()));
		}
	}

	/** Saves the workbook to the given stream. */
	public void write(OutputStream out) throws IOException {
		_workbook.write(out);
	}

	/** Saves the workbook to the given file. */
	public void save(File file) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			write(out);
		}
	}

	@Override
	public void close() throws IOException {
		_workbook.close();
	}

	private Cell cell(int rowIndex, int columnIndex) {
		Row row = _sheet.getRow(rowIndex);
		if (row == null) {
			row = _sheet.createRow(rowIndex);
		}
		Cell cell = row.getCell(columnIndex);
		return cell != null ? cell : row.createCell(columnIndex);
	}

	private void setCellValue(Cell cell, Object value) {
		// An empty text leaves the cell blank, as no value does.
		if (value == null || "".equals(value)) {
			cell.setBlank();
		} else if (value instanceof Number) {
			cell.setCellValue(((Number) value).doubleValue());
		} else if (value instanceof Boolean) {
			cell.setCellValue(((Boolean) value).booleanValue());
		} else if (value instanceof Date || value instanceof Calendar) {
			cell.setCellValue(value instanceof Date ? (Date) value : ((Calendar) value).getTime());
			cell.setCellStyle(dateStyle());
		} else {
			cell.setCellValue(value.toString());
		}
	}

	private CellStyle dateStyle() {
		if (_dateStyle == null) {
			_dateStyle = _workbook.createCellStyle();
			_dateStyle.setDataFormat(_workbook.getCreationHelper().createDataFormat().getFormat("dd.mm.yyyy"));
		}
		return _dateStyle;
	}

	private CellStyle style(ExcelValue value, CellStyle base) {
		String key = base.getIndex() + "|" + value.getFontName() + "|" + value.getFontSize() + "|" + value.isBold()
			+ "|" + value.getTextColor() + "|" + value.getBackgroundColor() + "|" + value.getCellAlignment() + "|"
			+ value.getRotation() + "|" + value.getBorderLeft();
		CellStyle known = _styles.get(key);
		if (known != null) {
			return known;
		}
		XSSFCellStyle style = _workbook.createCellStyle();
		style.cloneStyleFrom(base);
		if (value.getFontName() != null || value.getFontSize() > 0 || value.isBold() || value.getTextColor() != null) {
			XSSFFont font = _workbook.createFont();
			if (value.getFontName() != null) {
				font.setFontName(value.getFontName());
			}
			if (value.getFontSize() > 0) {
				font.setFontHeight(value.getFontSize());
			}
			font.setBold(value.isBold());
			if (value.getTextColor() != null) {
				font.setColor(color(value.getTextColor()));
			}
			style.setFont(font);
		}
		if (value.getBackgroundColor() != null) {
			style.setFillForegroundColor(color(value.getBackgroundColor()));
			style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		}
		if (value.getCellAlignment() != null) {
			style.setAlignment(value.getCellAlignment());
		}
		if (value.getRotation() != 0) {
			style.setRotation(value.getRotation());
		}
		if (value.getBorderLeft() != null) {
			style.setBorderLeft(border(value.getBorderLeft()));
		}
		_styles.put(key, style);
		return style;
	}

	private static BorderStyle border(String name) {
		switch (name) {
			case "borderBold":
				return BorderStyle.MEDIUM;
			case "borderThick":
				return BorderStyle.THICK;
			case "borderNone":
				return BorderStyle.NONE;
			default:
				return BorderStyle.THIN;
		}
	}

	private static XSSFColor color(Color color) {
		return new XSSFColor(new byte[] { (byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue() },
			null);
	}

}
