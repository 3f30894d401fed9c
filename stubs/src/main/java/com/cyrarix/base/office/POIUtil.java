// Stand-in for the host framework: helpers around Apache POI workbooks (read, write, cell names, the user's time zone and locale for POI).
package com.cyrarix.base.office;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TimeZone;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.util.LocaleUtil;

import com.cyrarix.util.TLContext;

public class POIUtil {

	/** Lets POI format and read dates and numbers in the current user's locale and time zone. */
	public static void setUserTimeZoneAndLocale() {
		LocaleUtil.setUserLocale(TLContext.getLocale());
		LocaleUtil.setUserTimeZone(TimeZone.getDefault());
	}

	/** Undoes {@link #setUserTimeZoneAndLocale()} for this thread. */
	public static void resetUserTimeZoneAndLocale() {
		LocaleUtil.resetUserLocale();
		LocaleUtil.resetUserTimeZone();
	}

	/** Reads a workbook (xls or xlsx) from the given stream. */
	public static Workbook getWorkbook(InputStream in) throws IOException {
		return WorkbookFactory.create(in);
	}

	/** Writes the given workbook into the given file. */
	public static void writeWorkbook(File file, Workbook workbook) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			workbook.write(out);
		}
	}

	/** The name of the cell in the given row and column (both counted from 0), e.g. "B3". */
	public static String convertToCellName(int row, int col) {
		return new CellReference(row, col).formatAsString();
	}

}
