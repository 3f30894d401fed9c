// Stand-in for the host framework: base of importers that read an Excel file row by row (hooks for the subclasses).
package com.cyrarix.contact.business;

import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import com.cyrarix.basic.io.binary.BinaryData;

public abstract class POIExcelImporter {

	private final BinaryData _importSource;

	private final boolean _deleteWhenDone;

	/**
	 * @param importSource
	 *        The Excel file to read.
	 * @param deleteWhenDone
	 *        Whether the file is dropped after the import.
	 */
	public POIExcelImporter(BinaryData importSource, boolean deleteWhenDone) {
		_importSource = importSource;
		_deleteWhenDone = deleteWhenDone;
	}

	/**
	 * Checks the first row of a sheet as its header row (a header that does not fit throws).
	 *
	 * @return Whether the row was checked as header row; it is then not imported as a data row.
	 */
	protected boolean checkColumnFormat(int aSheetNum, String aSheetname, Row aRow) throws IOException {
		return true;
	}

	/** Imports one row of a sheet. */
	protected abstract void importRow(int aSheetNum, String aSheetname, Row aRow) throws Exception;

	/**
	 * Runs the import: for every sheet of the file, its first row is offered to
	 * {@link #checkColumnFormat(int, String, Row)}, then every row (a missing row as
	 * <code>null</code>) that was not taken as header goes to
	 * {@link #importRow(int, String, Row)}, and last {@link #endSheetImport(int, String)} is called.
	 */
	public void runImport() throws Exception {
		try (InputStream in = _importSource.getStream(); Workbook workbook = WorkbookFactory.create(in)) {
			for (int sheetNum = 0; sheetNum < workbook.getNumberOfSheets(); sheetNum++) {
				Sheet sheet = workbook.getSheetAt(sheetNum);
				String sheetName = sheet.getSheetName();
				int first = Math.max(0, sheet.getFirstRowNum());
				boolean header = sheet.getRow(first) != null && checkColumnFormat(sheetNum, sheetName, sheet.getRow(first));
				for (int rowNum = header ? first + 1 : 0; rowNum <= sheet.getLastRowNum(); rowNum++) {
					importRow(sheetNum, sheetName, sheet.getRow(rowNum));
				}
				endSheetImport(sheetNum, sheetName);
			}
		}
	}

	/** Called when all rows of a sheet have been imported. */
	protected void endSheetImport(int numSheet, String sheetName) {
		// Nothing to finish by default.
	}
}
