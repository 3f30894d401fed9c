// Stand-in for the host framework: writes values (with their format) into the cells of an Apache POI workbook.
package com.cyrarix.base.office.excel;

import java.awt.Color;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;

import com.cyrarix.base.office.excel.handler.POITypeProvider;
import com.cyrarix.base.office.excel.handler.StringAndFormularPOIType;

public class POIExcelValueSetter {

	private final Workbook _workbook;

	private final Map<String, CellStyle> _styles = new HashMap<>();

	private POITypeProvider _typeProvider;

	private CellStyle _dateStyle;

	public POIExcelValueSetter(Workbook workbook) {
		_workbook = workbook;
	}

	public Workbook getWorkbook() {
		return _workbook;
	}

	/** The handlers for special kinds of values; asked for once, on the first value written. */
	protected POITypeProvider createTypeProvider() {
		return new POITypeProvider();
	}

	private POITypeProvider getTypeProvider() {
		if (_typeProvider == null) {
			_typeProvider = createTypeProvider();
		}
		return _typeProvider;
	}

	/** The given sheet name, or the name of the first sheet if none is given. */
	public String getSheetNameNotNull(String sheetName) {
		if (sheetName != null) {
			return sheetName;
		}
		return _workbook.getNumberOfSheets() == 0 ? _workbook.createSheet().getSheetName() : _workbook.getSheetName(0);
	}

	/** Writes the given value, with its format, into the cell of the given position. */
	public void setValue(ExcelValue.CellPosition position, ExcelValue value) {
		String sheetName = getSheetNameNotNull(position.getSheetName());
		// A workbook keeps a sheet name of at most 31 characters (a longer one is cut when the sheet is created).
		Sheet sheet = _workbook.getSheet(sheetName.length() > 31 ? sheetName.substring(0, 31) : sheetName);
		if (sheet == null) {
			sheet = _workbook.createSheet(sheetName);
		}
		Cell cell = cell(sheet, position.getRow(), position.getCol());
		Object content = value.getValue();
		StringAndFormularPOIType handler = getTypeProvider().getTypeHandler(content);
		if (handler != null) {
			handler.setValue(cell, content);
		} else {
			setPlainValue(cell, content);
		}
		if (value.hasStyle()) {
			cell.setCellStyle(style(value, cell.getCellStyle()));
		}
		ExcelValue.MergeRegion region = value.getMergeRegion();
		if (region != null) {
			sheet.addMergedRegion(new CellRangeAddress(region.getFirstRow(), region.getLastRow(), region.getFirstCol(),
				region.getLastCol()));
		}
	}

	private static Cell cell(Sheet sheet, int rowIndex, int columnIndex) {
		Row row = sheet.getRow(rowIndex);
		if (row == null) {
			row = sheet.createRow(rowIndex);
		}
		Cell cell = row.getCell(columnIndex);
		return cell != null ? cell : row.createCell(columnIndex);
	}

	private void setPlainValue(Cell cell, Object value) {
		if (value == null) {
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
			+ value.getRotation() + "|" + value.getBorderLeft() + "|" + value.getBorderTop() + "|"
			+ value.getBorderRight() + "|" + value.getBorderBottom();
		CellStyle known = _styles.get(key);
		if (known != null) {
			return known;
		}
		CellStyle style = _workbook.createCellStyle();
		style.cloneStyleFrom(base);
		if (value.getFontName() != null || value.getFontSize() > 0 || value.isBold() || value.getTextColor() != null) {
			Font font = _workbook.createFont();
			if (value.getFontName() != null) {
				font.setFontName(value.getFontName());
			}
			if (value.getFontSize() > 0) {
				font.setFontHeightInPoints((short) Math.round(value.getFontSize()));
			}
			font.setBold(value.isBold());
			if (value.getTextColor() != null) {
				if (font instanceof XSSFFont) {
					((XSSFFont) font).setColor(xssfColor(value.getTextColor()));
				} else {
					font.setColor(nearestIndexedColor(value.getTextColor()));
				}
			}
			style.setFont(font);
		}
		if (value.getBackgroundColor() != null) {
			if (style instanceof XSSFCellStyle) {
				((XSSFCellStyle) style).setFillForegroundColor(xssfColor(value.getBackgroundColor()));
			} else {
				style.setFillForegroundColor(nearestIndexedColor(value.getBackgroundColor()));
			}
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
		if (value.getBorderTop() != null) {
			style.setBorderTop(border(value.getBorderTop()));
		}
		if (value.getBorderRight() != null) {
			style.setBorderRight(border(value.getBorderRight()));
		}
		if (value.getBorderBottom() != null) {
			style.setBorderBottom(border(value.getBorderBottom()));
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

	private static XSSFColor xssfColor(Color color) {
		return new XSSFColor(new byte[] { (byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue() },
			null);
	}

	/** The index of the palette color closest to the given one (for the old xls format). */
	private static short nearestIndexedColor(Color color) {
		IndexedColors best = IndexedColors.BLACK;
		long bestDistance = Long.MAX_VALUE;
		for (IndexedColors candidate : IndexedColors.values()) {
			org.apache.poi.hssf.util.HSSFColor known = org.apache.poi.hssf.util.HSSFColor.getIndexHash().get(
				Integer.valueOf(candidate.getIndex()));
			if (known == null) {
				continue;
			}
			short[] rgb = known.getTriplet();
			long dr = rgb[0] - color.getRed();
			long dg = rgb[1] - color.getGreen();
			long db = rgb[2] - color.getBlue();
			long distance = dr * dr + dg * dg + db * db;
			if (distance < bestDistance) {
				bestDistance = distance;
				best = candidate;
			}
		}
		return best.getIndex();
	}

}
