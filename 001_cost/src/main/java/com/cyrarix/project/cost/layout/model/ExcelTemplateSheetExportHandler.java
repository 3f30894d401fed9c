/*
 * Writes a CostTypePlanningExporter.SheetNamesData into a copy of the Excel template, saved as a
 * temporary .xls file whose File is stored on the value holder. checkExportData admits only
 * holders carrying that type, so the casts in doExport and getValues rely on it; the writing
 * itself is passed to ProjectCostPOIExcelAccess together with the holder's autoFit flag.
 */
package com.cyrarix.project.cost.layout.model;

import com.cyrarix.base.office.OfficeException;
import com.cyrarix.base.office.excel.ExcelValue;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.Settings;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.tool.export.AbstractOfficeExportHandler;
import com.cyrarix.tool.export.ExcelExportHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * This {@link ExcelExportHandler} implementation writes given content into an Excel-template
 * which must have multiple sheets.
 * It is possible to define sheets which shall not be copied from the template.
 */
@Deprecated
public class ExcelTemplateSheetExportHandler extends ExcelExportHandler {

	public static final String COMMAND = "exportExcelTemplateSheet";

	public ExcelTemplateSheetExportHandler(InstantiationContext context, ExcelExportHandler.Config config) {
		super(context, config);
	}

	/**
	 * Overwritten to create the Excel report.
	 */
	@Override
	protected void doExport(AbstractOfficeExportHandler.OfficeExportValueHolder aHolder) throws IOException {
		// The temp file is created in the configured temp directory and assigned to
		// aHolder.myFile, so the caller finds the written report there.
		File theFile = aHolder.myFile = File.createTempFile("ExcelExportHandler", ".xls",
			Settings.getInstance().getTempDir());

		try {
			Object theData = aHolder.exportData;
			InputStream theTemplate = getTemplateFileInputStream(aHolder);
			try {
				ProjectCostPOIExcelAccess.newInstance().
					setValuesDirect(theTemplate, theFile, 
						(CostTypePlanningExporter.SheetNamesData) aHolder.exportData,
						aHolder.autoFit);
			}
			finally {
				// Closing in finally releases the template stream even when writing fails.
				theTemplate.close();
			}
		}
		catch (OfficeException e) {
			Logger.error("Problem creating Excel report", e, this);
			// An OfficeException is logged and rethrown as an IOException with the original as
			// cause, matching the declared signature.
			throw (IOException) new IOException("Problem creating Excel report").initCause(e);
		}
	}


	private List<String> getSheetsNotToCopy(Object data) {
		CostTypePlanningExporter.SheetNamesData theSNData = (CostTypePlanningExporter.SheetNamesData) data;
		return theSNData.getSheetsNotToCopy();
	}

	private List<String> getSheetNames(Object data) {
		CostTypePlanningExporter.SheetNamesData theSNData = (CostTypePlanningExporter.SheetNamesData) data;
		return theSNData.getSheetNames();
	}


	@Override
	protected ExcelValue[] getValues(Object data) {
		CostTypePlanningExporter.SheetNamesData theSNData = (CostTypePlanningExporter.SheetNamesData) data;
		return theSNData.getValues();
	}
	
	@Override
	protected boolean checkExportData(AbstractOfficeExportHandler.OfficeExportValueHolder aValues) {
		// Returns false for any other export data, including null.
		return aValues.exportData instanceof CostTypePlanningExporter.SheetNamesData;
	}
}
