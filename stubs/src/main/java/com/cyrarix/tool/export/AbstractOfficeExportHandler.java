// Stand-in for the host framework: base of office exports: gets the values from the component, writes the file from a template, delivers it.
package com.cyrarix.tool.export;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import com.cyrarix.basic.FileManager;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.io.binary.BinaryData;
import com.cyrarix.basic.io.binary.BinaryDataFactory;
import com.cyrarix.layout.progress.DefaultProgressInfo;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.tool.boundsec.AbstractDownloadHandler;

public abstract class AbstractOfficeExportHandler extends AbstractDownloadHandler {

	/**
	 * Configuration of an {@link AbstractOfficeExportHandler}.
	 */
	public interface Config extends AbstractDownloadHandler.Config {
		// No further properties.
	}

	/**
	 * The values of one export: the template, the name of the file to deliver, the values to put
	 * into the template, and (once written) the file.
	 */
	public static class OfficeExportValueHolder {

		/** The path of the template (below the handler's template folder), or null for none. */
		public String templateName;

		/** The name of the file delivered. */
		public String downloadFileName;

		/** The values put into the template (typically a map from placeholder names to values). */
		public Object exportData;

		/** Whether text is fitted into its boxes. */
		public boolean autoFit;

		/** The written file, or null while the export has not been written. */
		public File myFile;

		/**
		 * Creates the values of an export.
		 */
		public OfficeExportValueHolder(String templateName, String downloadFileName, Object exportData) {
			this(templateName, downloadFileName, exportData, false);
		}

		/**
		 * Creates the values of an export.
		 */
		public OfficeExportValueHolder(String templateName, String downloadFileName, Object exportData,
				boolean autoFit) {
			this.templateName = templateName;
			this.downloadFileName = downloadFileName;
			this.exportData = exportData;
			this.autoFit = autoFit;
		}

		@Override
		public String toString() {
			return "OfficeExportValueHolder(" + templateName + " -> " + downloadFileName + ", autoFit=" + autoFit
				+ ", data=" + exportData + ")";
		}
	}

	/**
	 * Creates the handler from its configuration.
	 */
	public AbstractOfficeExportHandler(InstantiationContext context, Config config) {
		super(context, config);
	}

	@Override
	protected Object prepareDownload(LayoutComponent component, DefaultProgressInfo progressInfo,
			Map<String, Object> arguments) throws Exception {
		if (!(component instanceof ExportAware)) {
			throw new IOException("Component " + component.getName() + " provides no export values.");
		}
		OfficeExportValueHolder values = ((ExportAware) component).getExportValues(progressInfo, arguments);
		if (values == null) {
			throw new IOException("Export values missing");
		}
		if (values.myFile == null) {
			if (!checkExportData(values)) {
				throw new IOException("EXPORT_DATA not valid");
			}
			doExport(values);
		}
		return values;
	}

	/**
	 * Whether the given values can be exported.
	 */
	protected boolean checkExportData(OfficeExportValueHolder values) {
		return values != null && values.exportData != null;
	}

	/**
	 * Writes the export file of the given values into {@link OfficeExportValueHolder#myFile}.
	 */
	protected abstract void doExport(OfficeExportValueHolder values) throws IOException;

	/**
	 * The extension of the written files (e.g. ".pptx").
	 */
	protected abstract String getFileExtension();

	/**
	 * The folder (below the web application folder) the templates are read from.
	 */
	protected String getTemplateRoot() {
		return "/WEB-INF/reportTemplates/";
	}

	/**
	 * The content of the template of the given values, or null if it has none or there is no such
	 * template file.
	 */
	protected InputStream getTemplateFileInputStream(OfficeExportValueHolder values) throws IOException {
		return openTemplate(values.templateName);
	}

	/**
	 * The content of the template with the given path (absolute below the web application folder or
	 * relative to {@link #getTemplateRoot()}), or null if there is no such file.
	 */
	protected InputStream openTemplate(String templateName) throws IOException {
		if (templateName == null || templateName.isEmpty()) {
			return null;
		}
		String root = getTemplateRoot();
		String path = templateName.startsWith("/") ? templateName : root + templateName;
		BinaryData data = FileManager.getInstance().getDataOrNull(path);
		if (data == null && templateName.startsWith("/")) {
			data = FileManager.getInstance().getDataOrNull(root + templateName.substring(1));
		}
		return data == null ? null : data.getStream();
	}

	@Override
	public String getDownloadName(LayoutComponent component, Object download) {
		OfficeExportValueHolder values = (OfficeExportValueHolder) download;
		String name = values.downloadFileName == null ? "export" : values.downloadFileName;
		return name.toLowerCase().endsWith(getFileExtension()) ? name : name + getFileExtension();
	}

	@Override
	public BinaryData getDownloadData(Object download) throws Exception {
		File file = ((OfficeExportValueHolder) download).myFile;
		return file == null ? null : BinaryDataFactory.createBinaryData(file);
	}

	@Override
	public void cleanupDownload(Object model, Object download) {
		if (download instanceof OfficeExportValueHolder) {
			File file = ((OfficeExportValueHolder) download).myFile;
			if (file != null) {
				file.delete();
			}
		}
	}
}
