// Stand-in for the host framework: base of office exports; holds the values of one export.
package com.cyrarix.tool.export;

public abstract class AbstractOfficeExportHandler {

	/**
	 * The values of one export: the template, the name of the download and the data to fill in.
	 */
	public static class OfficeExportValueHolder {

		private final String _templateName;

		private final String _downloadFileName;

		private final Object _exportData;

		private final boolean _autoFit;

		/**
		 * Creates a holder for an export of the given data into the given template.
		 */
		public OfficeExportValueHolder(String templateName, String downloadFileName, Object exportData) {
			this(templateName, downloadFileName, exportData, false);
		}

		/**
		 * Creates a holder for an export of the given data into the given template; the flag tells
		 * whether the sizes are fitted to the content.
		 */
		public OfficeExportValueHolder(String templateName, String downloadFileName, Object exportData,
				boolean autoFit) {
			_templateName = templateName;
			_downloadFileName = downloadFileName;
			_exportData = exportData;
			_autoFit = autoFit;
		}

		@Override
		public String toString() {
			return "OfficeExportValueHolder(" + _templateName + " -> " + _downloadFileName + ", autoFit=" + _autoFit
				+ ", data=" + _exportData + ")";
		}
	}
}
