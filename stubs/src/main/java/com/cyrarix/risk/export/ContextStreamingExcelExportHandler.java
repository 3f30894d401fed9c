// Stand-in for the host framework: an Excel export of a component's table whose title rows describe the context object (the component's model) via the risk export support.
package com.cyrarix.risk.export;

import java.io.IOException;
import java.io.UncheckedIOException;

import com.cyrarix.base.office.excel.streaming.ExcelWriter;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.i18n.log.I18NLog;
import com.cyrarix.layout.table.export.StreamingExcelExportHandler;
import com.cyrarix.mig.html.layout.LayoutComponent;

public class ContextStreamingExcelExportHandler extends StreamingExcelExportHandler {

	/**
	 * Exporter writing the description of the context object as title.
	 */
	public static class ContextExporter extends Exporter {

		/**
		 * Creates the exporter of the table of the given component.
		 */
		public ContextExporter(StreamingExcelExportHandler handler, I18NLog log, LayoutComponent component) {
			super(handler, log, component);
		}

		/**
		 * Writes the rows of {@link RiskExportSupport} describing the object exported for the model
		 * of the component (if it is a model object); the plain title otherwise.
		 */
		@Override
		protected void exportTitle(ExcelWriter writer) {
			try {
				if (!RiskExportSupport.getInstance().exportContext(getComponent().getModel(), writer)) {
					super.exportTitle(writer);
					return;
				}
			} catch (IOException ex) {
				throw new UncheckedIOException(ex);
			}
			endTitle(writer);
		}
	}

	/**
	 * Creates the handler from its configuration.
	 */
	public ContextStreamingExcelExportHandler(InstantiationContext context, StreamingExcelExportHandler.Config config) {
		super(context, config);
	}

	@Override
	protected Exporter createExporter(I18NLog log, LayoutComponent component) {
		return new ContextExporter(this, log, component);
	}

}
