// Stand-in for the host framework: the Excel access that writes values into Apache POI workbooks.
package com.cyrarix.base.office.excel;

import org.apache.poi.ss.usermodel.Workbook;

public class POIExcelAccess extends ExcelAccess {

	public POIExcelAccess() {
		super();
	}

	/** The setter that writes values into the given workbook. */
	protected POIExcelValueSetter createValueSetter(Workbook workbook) {
		return new POIExcelValueSetter(workbook);
	}

	/** Writes the given value (with its format) at the given position by the given setter. */
	protected void setValue(POIExcelValueSetter setter, ExcelValue.CellPosition position, ExcelValue value) {
		setter.setValue(position, value);
	}

}
