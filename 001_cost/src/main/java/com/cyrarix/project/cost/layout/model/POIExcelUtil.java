package com.cyrarix.project.cost.layout.model;

import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.HeaderFooter;
import org.apache.poi.ss.usermodel.PageMargin;
import org.apache.poi.ss.usermodel.PrintSetup;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.PaneInformation;

/**
 * Static helpers to copy the content and the layout of one {@link Sheet} into another one, used to
 * clone a template sheet of an Excel workbook.
 * 
 * <p>
 * When both sheets belong to the same {@link Workbook}, the cell styles are shared; otherwise each
 * style is cloned once into the destination workbook.
 * </p>
 */
public final class POIExcelUtil {

	private POIExcelUtil() {
		// Static helpers only.
	}

	/**
	 * Copies the rows of the source sheet (values, formulas, styles and row heights), the column
	 * widths and styles, and the merged regions into the destination sheet.
	 * 
	 * @param aSource
	 *        The sheet to copy from.
	 * @param aDest
	 *        The sheet to copy into.
	 * @param aMaxRows
	 *        The number of rows to copy at most, counted from the first row of the sheet.
	 */
	public static void copySheets(Sheet aSource, Sheet aDest, int aMaxRows) {
		Map<CellStyle, CellStyle> theStyles = new HashMap<>();
		int theLastRow = Math.min(aSource.getLastRowNum(), aMaxRows - 1);
		int theMaxColumn = -1;

		for (int theRowNum = 0; theRowNum <= theLastRow; theRowNum++) {
			Row theSourceRow = aSource.getRow(theRowNum);
			if (theSourceRow == null) {
				continue;
			}
			Row theDestRow = aDest.createRow(theRowNum);
			copyRow(theSourceRow, theDestRow, aDest.getWorkbook(), theStyles);
			theMaxColumn = Math.max(theMaxColumn, theSourceRow.getLastCellNum() - 1);
		}

		for (int theColumn = 0; theColumn <= theMaxColumn; theColumn++) {
			aDest.setColumnWidth(theColumn, aSource.getColumnWidth(theColumn));
			aDest.setColumnHidden(theColumn, aSource.isColumnHidden(theColumn));
			CellStyle theColumnStyle = aSource.getColumnStyle(theColumn);
			if (theColumnStyle != null) {
				aDest.setDefaultColumnStyle(theColumn, getStyle(theColumnStyle, aDest.getWorkbook(), theStyles));
			}
		}

		// Only regions that lie completely within the rows to copy are taken over.
		for (CellRangeAddress theRegion : aSource.getMergedRegions()) {
			if (theRegion.getLastRow() < aMaxRows) {
				aDest.addMergedRegion(theRegion.copy());
			}
		}
	}

	/**
	 * Copies the print setup (paper, orientation, scaling, margins, print titles and print area) of
	 * the source sheet to the destination sheet.
	 */
	public static void copyPrintSetup(Sheet aSource, Sheet aDest) {
		PrintSetup theSource = aSource.getPrintSetup();
		PrintSetup theDest = aDest.getPrintSetup();
		theDest.setPaperSize(theSource.getPaperSize());
		theDest.setScale(theSource.getScale());
		theDest.setPageStart(theSource.getPageStart());
		theDest.setFitWidth(theSource.getFitWidth());
		theDest.setFitHeight(theSource.getFitHeight());
		theDest.setLeftToRight(theSource.getLeftToRight());
		theDest.setLandscape(theSource.getLandscape());
		theDest.setValidSettings(theSource.getValidSettings());
		theDest.setNoColor(theSource.getNoColor());
		theDest.setDraft(theSource.getDraft());
		theDest.setNotes(theSource.getNotes());
		theDest.setNoOrientation(theSource.getNoOrientation());
		theDest.setUsePage(theSource.getUsePage());
		theDest.setHResolution(theSource.getHResolution());
		theDest.setVResolution(theSource.getVResolution());
		theDest.setHeaderMargin(theSource.getHeaderMargin());
		theDest.setFooterMargin(theSource.getFooterMargin());
		theDest.setCopies(theSource.getCopies());

		for (PageMargin theMargin : PageMargin.values()) {
			aDest.setMargin(theMargin, aSource.getMargin(theMargin));
		}
		aDest.setFitToPage(aSource.getFitToPage());
		aDest.setHorizontallyCenter(aSource.getHorizontallyCenter());
		aDest.setVerticallyCenter(aSource.getVerticallyCenter());
		aDest.setPrintGridlines(aSource.isPrintGridlines());
		aDest.setPrintRowAndColumnHeadings(aSource.isPrintRowAndColumnHeadings());

		CellRangeAddress theRepeatingRows = aSource.getRepeatingRows();
		if (theRepeatingRows != null) {
			aDest.setRepeatingRows(theRepeatingRows.copy());
		}
		CellRangeAddress theRepeatingColumns = aSource.getRepeatingColumns();
		if (theRepeatingColumns != null) {
			aDest.setRepeatingColumns(theRepeatingColumns.copy());
		}

		copyPrintArea(aSource, aDest);
	}

	/**
	 * Copies the left, center and right part of the page header.
	 */
	public static void copyHeader(Sheet aSource, Sheet aDest) {
		copyHeaderFooter(aSource.getHeader(), aDest.getHeader());
	}

	/**
	 * Copies the left, center and right part of the page footer.
	 */
	public static void copyFooter(Sheet aSource, Sheet aDest) {
		copyHeaderFooter(aSource.getFooter(), aDest.getFooter());
	}

	/**
	 * Copies the display settings, the defaults for rows and columns, the outline settings and the
	 * page breaks.
	 */
	public static void copySheetSettings(Sheet aSource, Sheet aDest) {
		aDest.setDisplayGridlines(aSource.isDisplayGridlines());
		aDest.setDisplayFormulas(aSource.isDisplayFormulas());
		aDest.setDisplayZeros(aSource.isDisplayZeros());
		aDest.setDisplayRowColHeadings(aSource.isDisplayRowColHeadings());
		aDest.setDisplayGuts(aSource.getDisplayGuts());
		aDest.setRightToLeft(aSource.isRightToLeft());
		aDest.setDefaultColumnWidth(aSource.getDefaultColumnWidth());
		aDest.setDefaultRowHeight(aSource.getDefaultRowHeight());
		aDest.setAutobreaks(aSource.getAutobreaks());
		aDest.setRowSumsBelow(aSource.getRowSumsBelow());
		aDest.setRowSumsRight(aSource.getRowSumsRight());
		aDest.setForceFormulaRecalculation(aSource.getForceFormulaRecalculation());

		for (int theRow : aSource.getRowBreaks()) {
			aDest.setRowBreak(theRow);
		}
		for (int theColumn : aSource.getColumnBreaks()) {
			aDest.setColumnBreak(theColumn);
		}
	}

	/**
	 * Copies a freeze or split pane of the source sheet, if it has one.
	 */
	public static void copyPaneInformation(Sheet aSource, Sheet aDest) {
		PaneInformation thePane = aSource.getPaneInformation();
		if (thePane == null) {
			return;
		}
		if (thePane.isFreezePane()) {
			aDest.createFreezePane(thePane.getVerticalSplitPosition(), thePane.getHorizontalSplitPosition(),
				thePane.getVerticalSplitLeftColumn(), thePane.getHorizontalSplitTopRow());
		} else {
			aDest.createSplitPane(thePane.getVerticalSplitPosition(), thePane.getHorizontalSplitPosition(),
				thePane.getVerticalSplitLeftColumn(), thePane.getHorizontalSplitTopRow(), thePane.getActivePaneType());
		}
	}

	private static void copyRow(Row aSource, Row aDest, Workbook aDestWorkbook, Map<CellStyle, CellStyle> someStyles) {
		aDest.setHeight(aSource.getHeight());
		aDest.setZeroHeight(aSource.getZeroHeight());
		if (aSource.isFormatted()) {
			aDest.setRowStyle(getStyle(aSource.getRowStyle(), aDestWorkbook, someStyles));
		}
		for (Cell theSourceCell : aSource) {
			Cell theDestCell = aDest.createCell(theSourceCell.getColumnIndex());
			theDestCell.setCellStyle(getStyle(theSourceCell.getCellStyle(), aDestWorkbook, someStyles));
			copyCellValue(theSourceCell, theDestCell);
		}
	}

	private static void copyCellValue(Cell aSource, Cell aDest) {
		switch (aSource.getCellType()) {
			case STRING:
				aDest.setCellValue(aSource.getRichStringCellValue());
				break;
			case NUMERIC:
				aDest.setCellValue(aSource.getNumericCellValue());
				break;
			case BOOLEAN:
				aDest.setCellValue(aSource.getBooleanCellValue());
				break;
			case FORMULA:
				aDest.setCellFormula(aSource.getCellFormula());
				break;
			case ERROR:
				aDest.setCellErrorValue(aSource.getErrorCellValue());
				break;
			default:
				// Blank cells keep only their style.
				break;
		}
	}

	/**
	 * The style to use in the destination workbook for the given source style.
	 */
	private static CellStyle getStyle(CellStyle aStyle, Workbook aDestWorkbook, Map<CellStyle, CellStyle> someStyles) {
		if (aStyle == null) {
			return null;
		}
		CellStyle theStyle = someStyles.get(aStyle);
		if (theStyle == null) {
			if (isStyleOf(aStyle, aDestWorkbook)) {
				theStyle = aStyle;
			} else {
				theStyle = aDestWorkbook.createCellStyle();
				theStyle.cloneStyleFrom(aStyle);
			}
			someStyles.put(aStyle, theStyle);
		}
		return theStyle;
	}

	private static boolean isStyleOf(CellStyle aStyle, Workbook aWorkbook) {
		int theIndex = aStyle.getIndex();
		return theIndex < aWorkbook.getNumCellStyles() && aWorkbook.getCellStyleAt(theIndex) == aStyle;
	}

	private static void copyHeaderFooter(HeaderFooter aSource, HeaderFooter aDest) {
		aDest.setLeft(aSource.getLeft());
		aDest.setCenter(aSource.getCenter());
		aDest.setRight(aSource.getRight());
	}

	/**
	 * Copies the print area, which the workbook keeps per sheet, with the sheet names removed from
	 * the reference.
	 */
	private static void copyPrintArea(Sheet aSource, Sheet aDest) {
		Workbook theSourceBook = aSource.getWorkbook();
		String thePrintArea = theSourceBook.getPrintArea(theSourceBook.getSheetIndex(aSource));
		if (thePrintArea == null) {
			return;
		}
		StringBuilder theReference = new StringBuilder();
		for (String thePart : thePrintArea.split(",")) {
			if (theReference.length() > 0) {
				theReference.append(',');
			}
			theReference.append(thePart.substring(thePart.lastIndexOf('!') + 1));
		}
		Workbook theDestBook = aDest.getWorkbook();
		theDestBook.setPrintArea(theDestBook.getSheetIndex(aDest), theReference.toString());
	}
}
