// Stand-in for the host framework: an Excel export: writes the export values into a workbook (the template or a new one, via Apache POI) and delivers the file.
package com.cyrarix.tool.export;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import com.cyrarix.base.office.POIUtil;
import com.cyrarix.base.office.excel.ExcelValue;
import com.cyrarix.base.office.excel.POIExcelValueSetter;
import com.cyrarix.basic.Settings;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.mig.html.layout.LayoutComponent;

public class ExcelExportHandler extends AbstractOfficeExportHandler {

	/**
	 * Configuration of an {@link ExcelExportHandler}.
	 */
	public interface Config extends AbstractOfficeExportHandler.Config {
		// No further properties.
	}

	/**
	 * Creates the handler from its configuration.
	 */
	public ExcelExportHandler(InstantiationContext context, Config config) {
		super(context, config);
	}

	@Override
	protected String getFileExtension() {
		return ".xlsx";
	}

	@Override
	protected String getTemplateRoot() {
		return "/WEB-INF/reportTemplates/excel/";
	}

	@Override
	protected boolean checkExportData(OfficeExportValueHolder values) {
		return values != null && getValues(values.exportData).length > 0;
	}

	/**
	 * The cell values to write for the given export data (by default the data itself, an array
	 * of {@link ExcelValue}s, or the array among the values of a map of export values).
	 */
	protected ExcelValue[] getValues(Object data) {
		if (data instanceof Map<?, ?>) {
			for (Object value : ((Map<?, ?>) data).values()) {
				if (value instanceof ExcelValue[]) {
					return (ExcelValue[]) value;
				}
			}
		}
		return data instanceof ExcelValue[] ? (ExcelValue[]) data : new ExcelValue[0];
	}

	/**
	 * Writes the values of {@link #getValues(Object)} into the template of the given holder (a
	 * new workbook if it has none) and stores the written file in the holder.
	 */
	@Override
	protected void doExport(OfficeExportValueHolder values) throws IOException {
		try (Workbook workbook = open(getTemplateFileInputStream(values))) {
			POIExcelValueSetter setter = new POIExcelValueSetter(workbook);
			for (ExcelValue value : getValues(values.exportData)) {
				String sheet = setter.getSheetNameNotNull(value.getSheet());
				setter.setValue(new ExcelValue.CellPosition(sheet, value.getRow(), value.getCol()), value);
			}
			String extension = workbook instanceof HSSFWorkbook ? ".xls" : ".xlsx";
			File file = File.createTempFile("ExcelExportHandler", extension, Settings.getInstance().getTempDir());
			POIUtil.writeWorkbook(file, workbook);
			values.myFile = file;
		}
	}

	private static Workbook open(InputStream template) throws IOException {
		if (template == null) {
			return new XSSFWorkbook();
		}
		try (InputStream in = template) {
			return POIUtil.getWorkbook(in);
		}
	}

	/**
	 * The download name with the extension of the written file (".xls" or ".xlsx").
	 */
	@Override
	public String getDownloadName(LayoutComponent component, Object download) {
		OfficeExportValueHolder values = (OfficeExportValueHolder) download;
		File file = values.myFile;
		String name = values.downloadFileName == null ? "export" : values.downloadFileName;
		if (file == null) {
			return super.getDownloadName(component, download);
		}
		String extension = file.getName().substring(file.getName().lastIndexOf('.'));
		return name.toLowerCase().endsWith(extension) ? name : name + extension;
	}
}
