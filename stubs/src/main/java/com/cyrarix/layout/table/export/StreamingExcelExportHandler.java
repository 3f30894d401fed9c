// Stand-in for the host framework: exports the table of a component into an Excel file (via the POI based writer) and delivers it.
package com.cyrarix.layout.table.export;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Map;

import com.cyrarix.base.office.excel.ExcelValue;
import com.cyrarix.base.office.excel.streaming.ExcelWriter;
import com.cyrarix.basic.Settings;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.i18n.log.I18NLog;
import com.cyrarix.basic.io.binary.BinaryData;
import com.cyrarix.basic.io.binary.BinaryDataFactory;
import com.cyrarix.element.layout.grid.GridComponent;
import com.cyrarix.layout.LabelProvider;
import com.cyrarix.layout.progress.DefaultProgressInfo;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.layout.table.TableData;
import com.cyrarix.layout.table.TableRenderer;
import com.cyrarix.layout.table.TableViewModel;
import com.cyrarix.layout.table.component.TableComponent;
import com.cyrarix.layout.table.control.TableControl;
import com.cyrarix.layout.table.model.Column;
import com.cyrarix.layout.table.renderer.DefaultTableRenderer;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.tool.boundsec.AbstractDownloadHandler;
import com.cyrarix.tool.export.ExcelExportSupport;
import com.cyrarix.util.FormFieldHelper;

public class StreamingExcelExportHandler extends AbstractDownloadHandler {

	/**
	 * Configuration of a {@link StreamingExcelExportHandler}.
	 */
	public interface Config extends AbstractDownloadHandler.Config {
		// No further properties.
	}

	/**
	 * Writes the table of one component into an Excel writer: title, header row and rows.
	 */
	public static class Exporter {

		/**
		 * The rows of the title block at the top of a sheet (the host's export template reserves
		 * them); the table follows it.
		 */
		public static final int TITLE_ROWS = 7;

		private final StreamingExcelExportHandler _handler;

		private final I18NLog _log;

		private final LayoutComponent _component;

		/** Decides which columns are left out (technical columns). */
		private final ExcelExportSupport _exportSupport = ExcelExportSupport.newInstance();

		/**
		 * Creates the exporter of the table of the given component.
		 */
		public Exporter(StreamingExcelExportHandler handler, I18NLog log, LayoutComponent component) {
			_handler = handler;
			_log = log;
			_component = component;
		}

		/**
		 * The handler this exporter works for.
		 */
		public StreamingExcelExportHandler getHandler() {
			return _handler;
		}

		/**
		 * The component whose table is exported.
		 */
		public LayoutComponent getComponent() {
			return _component;
		}

		/**
		 * The table exported (of a table or a grid), or null if the component shows none.
		 */
		public TableData getTableData() {
			if (_component instanceof GridComponent) {
				GridComponent grid = (GridComponent) _component;
				return grid.getTableField(grid.getFormContext()).getTableData();
			}
			return _component instanceof TableComponent ? ((TableComponent) _component).getTableData() : null;
		}

		/**
		 * Writes the export.
		 */
		public void export(ExcelWriter writer) throws IOException {
			exportTitle(writer);
			if (getTableData() != null) {
				exportHeader(writer);
				exportRows(writer);
			}
		}

		/**
		 * Writes the title block (by default the label of the component's model), see
		 * {@link #TITLE_ROWS}.
		 */
		protected void exportTitle(ExcelWriter writer) {
			Object model = _component.getModel();
			if (model != null) {
				try {
					writer.write(MetaLabelProvider.INSTANCE.getLabel(model));
				} catch (IOException ex) {
					throw new java.io.UncheckedIOException(ex);
				}
			}
			endTitle(writer);
		}

		/**
		 * Continues after the title block.
		 */
		protected void endTitle(ExcelWriter writer) {
			do {
				writer.newRow();
			} while (writer.getCurrentRow() < TITLE_ROWS);
		}

		/**
		 * Writes the header row.
		 */
		protected void exportHeader(ExcelWriter writer) throws IOException {
			TableViewModel model = getTableData().getViewModel();
			TableRenderer.RenderState state = new TableRenderer.RenderState(new TableControl(getTableData(), null));
			for (int column = 0, columns = model.getColumnCount(); column < columns; column++) {
				if (_exportSupport.excludeColumnFromExport(column, model)) {
					continue;
				}
				ExcelValue header = new ExcelValue(ExcelValue.CURRENT, ExcelValue.CURRENT,
					DefaultTableRenderer.getColumnLabel(state, column));
				writer.write(formatHeaderExcelValueForExport(header, model, model.getColumn(column)));
			}
			writer.newRow();
		}

		/**
		 * Writes the rows.
		 */
		protected void exportRows(ExcelWriter writer) throws IOException {
			TableViewModel model = getTableData().getViewModel();
			for (int row = 0, rows = model.getRowCount(); row < rows; row++) {
				if (!shouldExportRow(model, row)) {
					continue;
				}
				int excelRow = writer.getCurrentRow();
				for (int column = 0, columns = model.getColumnCount(); column < columns; column++) {
					if (_exportSupport.excludeColumnFromExport(column, model)) {
						continue;
					}
					Column applicationColumn = model.getColumn(column);
					ExcelCellRenderer renderer =
						applicationColumn.getConfig() == null ? null : applicationColumn.getConfig().getExcelRenderer();
					// A cell of a form (a grid) is exported with the value of its field.
					Object value = FormFieldHelper.getSingleProperValue(model.getValueAt(row, column));
					writer.writeNext(renderer != null ? renderer.render(excelRow, column, value)
						: formatValue(value, model, row, applicationColumn));
				}
				writer.newRow();
			}
		}

		/**
		 * Whether the given row is exported.
		 */
		protected boolean shouldExportRow(TableViewModel model, int row) {
			return true;
		}

		/**
		 * The cell written for the given value: numbers, dates and booleans as they are, other
		 * values by their label (the column's full text provider, if it has one).
		 */
		protected Object formatValue(Object value, TableViewModel model, int row, Column column) {
			if (value == null || value instanceof Number || value instanceof Date || value instanceof Boolean
				|| value instanceof ExcelValue) {
				return value;
			}
			LabelProvider labels = column.getConfig() == null ? null : column.getConfig().getFullTextProvider();
			return (labels != null ? labels : MetaLabelProvider.INSTANCE).getLabel(value);
		}

		/**
		 * The header cell written for the given column.
		 */
		protected ExcelValue formatHeaderExcelValueForExport(ExcelValue headerValue, TableViewModel model,
				Column applicationColumn) {
			return headerValue;
		}
	}

	/**
	 * Creates the handler from its configuration.
	 */
	public StreamingExcelExportHandler(InstantiationContext context, Config config) {
		super(context, config);
	}

	/**
	 * Creates the exporter of the table of the given component.
	 */
	protected Exporter createExporter(I18NLog log, LayoutComponent component) {
		return new Exporter(this, log, component);
	}

	@Override
	protected Object prepareDownload(LayoutComponent component, DefaultProgressInfo progressInfo,
			Map<String, Object> arguments) throws Exception {
		File file = File.createTempFile("export", ".xlsx", Settings.getInstance().getTempDir());
		try (ExcelWriter writer = new ExcelWriter()) {
			createExporter(null, component).export(writer);
			writer.save(file);
		}
		return file;
	}

	@Override
	public String getDownloadName(LayoutComponent component, Object download) {
		return component.getName().localName() + ".xlsx";
	}

	@Override
	public BinaryData getDownloadData(Object download) throws Exception {
		return BinaryDataFactory.createBinaryData((File) download);
	}

	@Override
	public void cleanupDownload(Object model, Object download) {
		((File) download).delete();
	}
}
