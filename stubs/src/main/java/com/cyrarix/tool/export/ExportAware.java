// Stand-in for the host framework: a component that provides the values of an office export.
package com.cyrarix.tool.export;

import java.util.Map;

import com.cyrarix.layout.progress.DefaultProgressInfo;

public interface ExportAware {

	/**
	 * The values of the export for the given arguments.
	 */
	AbstractOfficeExportHandler.OfficeExportValueHolder getExportValues(DefaultProgressInfo progressInfo,
			Map arguments);
}
