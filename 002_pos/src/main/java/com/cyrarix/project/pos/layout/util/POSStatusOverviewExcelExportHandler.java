/*
 * Streaming Excel export for the status report grid that hands row filtering, value formatting,
 * title content and trailing output to the StatusReportGridComponent being exported. After the
 * inherited title, the exporter writes the export type and the legend. It skips rows that either
 * the component or the base class rejects, and appends the component's additional output after the
 * rows. Every header is rotated and centred, with extra legend text on beacon and percent columns.
 * Each override casts getComponent() to StatusReportGridComponent.
 */
package com.cyrarix.project.pos.layout.util;

import com.cyrarix.base.office.excel.ExcelValue;
import com.cyrarix.base.office.excel.streaming.ExcelWriter;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.i18n.log.I18NLog;
import com.cyrarix.layout.table.TableViewModel;
import com.cyrarix.layout.table.export.StreamingExcelExportHandler;
import com.cyrarix.layout.table.model.Column;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.layout.statusreport.StatusReportGridComponent;
import com.cyrarix.risk.export.ContextStreamingExcelExportHandler;

import java.io.IOException;

import org.apache.poi.ss.usermodel.HorizontalAlignment;

public class POSStatusOverviewExcelExportHandler extends ContextStreamingExcelExportHandler {

	/**
	 * Creates a {@link POSStatusOverviewExcelExportHandler} from configuration.
	 */
	public POSStatusOverviewExcelExportHandler(InstantiationContext context, StreamingExcelExportHandler.Config config) {
		super(context, config);
	}

	@Override
	protected StreamingExcelExportHandler.Exporter createExporter(I18NLog log, LayoutComponent component) {
		return new POSStatusOverviewExporter(log, component);
	}

	/**
	 * Specialized {@link ContextExporter} for the status overview export.
	 */
	protected class POSStatusOverviewExporter extends ContextExporter {

		/**
		 * Creates a {@link POSStatusOverviewExporter}.
		 */
		public POSStatusOverviewExporter(I18NLog log, LayoutComponent component) {
			super(POSStatusOverviewExcelExportHandler.this, log, component);
		}

		@Override
		protected void exportTitle(ExcelWriter writer) {
			super.exportTitle(writer);

			StatusReportGridComponent comp = (StatusReportGridComponent) getComponent();
			try {
				// initExport runs before the export type and legend are written. The empty rows
				// put a gap between the title block, the legend and the table.
				comp.initExport();
				comp.exportTypeOfExport(writer);
				writer.newRow();
				writer.newRow();
				comp.exportLegend(writer);
				writer.newRow();
			}
			catch (IOException ex) {
				// The failure is only logged, so the export goes on with a partial title.
				Logger.error("Unable to write export title", ex, this);
			}
		}

		@Override
		protected boolean shouldExportRow(TableViewModel aModel, int aRow) {
			// A row is exported only when both the component and the base class accept it; the
			// component is asked first.
			return ((StatusReportGridComponent) getComponent()).shouldExportRow(aModel, aRow) && super
				.shouldExportRow(aModel, aRow);
		}

		@Override
		protected void exportRows(ExcelWriter writer) throws IOException {
			// The component's additional content is written after all inherited rows.
			super.exportRows(writer);
			( (StatusReportGridComponent) getComponent() ).writeAdditional(writer,
				getTableData().getViewModel());
		}

		@Override
		protected Object formatValue(Object value, TableViewModel model, int row, Column column) {
			// The inherited formatting is not used; the component alone decides each cell value.
			return ((StatusReportGridComponent) getComponent()).formatValue(value, model, row, column);
		}

		@Override
		protected ExcelValue formatHeaderExcelValueForExport(ExcelValue headerValue, TableViewModel model,
				Column applicationColumn) {
			headerValue = super.formatHeaderExcelValueForExport(headerValue, model,
				applicationColumn);
			// A 45-degree rotation keeps long header texts over narrow columns.
			headerValue.setRotation((short) 45);
			headerValue.setBorderLeft("borderNormal");
			headerValue.setCellAlignment(HorizontalAlignment.CENTER);

			// Only string headers get the suffix. A header "Status" in a beacon column becomes
			// "Status" plus a space and the "legend" resource text. A column named in both sets
			// gets both suffixes, "legend" first and then "legend2".
			if (StatusReportGridComponent.BEACON_COLUMN_NAMES.contains(applicationColumn.getName())) {
				Object innerValue = headerValue.getValue();
				if (innerValue instanceof String) {
					String newValue = ((String) innerValue) + " "
						+ getComponent().getResString("legend");
					headerValue.setValue(newValue);
				}
			}
			if (StatusReportGridComponent.PERCENT_COLUMN_NAMES.contains(applicationColumn.getName())) {
				Object innerValue = headerValue.getValue();
				if (innerValue instanceof String) {
					String newValue = ((String) innerValue) + " " + getComponent().getResString("legend2");
					headerValue.setValue(newValue);
				}
			}
			return headerValue;
		}
	}

}
