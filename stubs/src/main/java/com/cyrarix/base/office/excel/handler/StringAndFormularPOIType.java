// Stand-in for the host framework: writes strings into workbook cells; a string starting with "=" becomes a formula.
package com.cyrarix.base.office.excel.handler;

import org.apache.poi.ss.usermodel.Cell;

public class StringAndFormularPOIType {

	public StringAndFormularPOIType() {
		super();
	}

	/** Whether this handler writes the given value (strings only). */
	public boolean handles(Object value) {
		return value instanceof String;
	}

	/** Writes the given string into the cell, as a formula if it starts with "=". */
	public void setValue(Cell cell, Object value) {
		String text = (String) value;
		if (text.startsWith("=") && text.length() > 1) {
			cell.setCellFormula(text.substring(1));
		} else {
			cell.setCellValue(text);
		}
	}

}
