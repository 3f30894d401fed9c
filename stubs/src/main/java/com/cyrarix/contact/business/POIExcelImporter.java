// Stand-in for the host framework: base of importers that read an Excel file row by row (hooks for the subclasses).
package com.cyrarix.contact.business;

import java.io.IOException;

import org.apache.poi.ss.usermodel.Row;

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
	 * Checks the header row of a sheet.
	 *
	 * @return Whether the sheet has the expected columns.
	 */
	protected boolean checkColumnFormat(int aSheetNum, String aSheetname, Row aRow) throws IOException {
		return true;
	}

	/** Imports one row of a sheet. */
	protected abstract void importRow(int aSheetNum, String aSheetname, Row aRow) throws Exception;

	/** Called when all rows of a sheet have been imported. */
	protected void endSheetImport(int numSheet, String sheetName) {
		// Nothing to finish by default.
	}
}
