// Stand-in for the host framework: exports the charts of a multiple chart component into an office document (its values by placeholder).
package com.cyrarix.reporting.flex.chart.component.export;

import java.awt.Dimension;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.defaults.StringDefault;
import com.cyrarix.layout.form.model.ImageField;
import com.cyrarix.layout.progress.DefaultProgressInfo;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.reporting.flex.chart.component.ChartConfigImageProvider;
import com.cyrarix.reporting.flex.chart.component.MultipleChartComponent;
import com.cyrarix.tool.export.PowerpointExportHandler;
import com.cyrarix.util.Resources;

public class MultipleChartExportManager extends PowerpointExportHandler {

	/**
	 * Configuration of a {@link MultipleChartExportManager}.
	 */
	public interface Config extends PowerpointExportHandler.Config {

		/**
		 * The path of the template of the document.
		 */
		@StringDefault("chart/multipleCharts.pptx")
		String getTemplatePath();

		/**
		 * The key (below the resource prefix of the exported component) of the name of the
		 * download.
		 */
		@StringDefault("export.download")
		String getDownloadKey();
	}

	/** The size of the exported chart images. */
	public static final Dimension EXPORT_DIMENSION = new Dimension(900, 560);

	/**
	 * Creates the export from its configuration.
	 */
	public MultipleChartExportManager(InstantiationContext context, Config config) {
		super(context, config);
	}

	/**
	 * The configuration of the export.
	 */
	@Override
	public Config getConfig() {
		return (Config) super.getConfig();
	}

	/**
	 * The values of the export of the charts of the given component: one picture per chart
	 * ("PICTURE_CHART" plus its index) and what {@link #exportAdditionalValues(LayoutComponent, Map, Map)}
	 * adds.
	 */
	public OfficeExportValueHolder getExportValues(DefaultProgressInfo progressInfo, Map arguments,
			LayoutComponent caller) {
		Map<String, Object> theValues = new HashMap<>();
		if (caller instanceof MultipleChartComponent) {
			List<ImageField> theFields = ((MultipleChartComponent) caller).getChartFields();
			for (int i = 0; i < theFields.size(); i++) {
				ImageField theField = theFields.get(i);
				ChartConfigImageProvider theProvider = (ChartConfigImageProvider) theField.getImageComponent();
				theValues.put("PICTURE_CHART" + i,
					MultipleChartComponent.writeContent(theProvider.createChart(), theField.getName(), EXPORT_DIMENSION));
			}
		}
		exportAdditionalValues(caller, theValues, arguments);
		String theTemplate = getTemplatePath();
		return new OfficeExportValueHolder(theTemplate, getDownloadLabel(caller) + getExtension(theTemplate), theValues,
			false);
	}

	/**
	 * Writes the export of the charts of the given component, made from
	 * {@link #getExportValues(DefaultProgressInfo, Map, LayoutComponent)}.
	 */
	@Override
	protected Object prepareDownload(LayoutComponent component, DefaultProgressInfo progressInfo,
			Map<String, Object> arguments) throws Exception {
		OfficeExportValueHolder theValues = getExportValues(progressInfo, arguments, component);
		if (!checkExportData(theValues)) {
			throw new IOException("EXPORT_DATA not valid");
		}
		doExport(theValues);
		return theValues;
	}

	/**
	 * Adds further values of the given component to the export values; none by default.
	 */
	protected void exportAdditionalValues(LayoutComponent caller, Map<String, Object> valueMap, Map arguments) {
		// No further values.
	}

	/**
	 * The name of the download of the export of the given component.
	 */
	protected String getDownloadLabel(LayoutComponent caller) {
		return Resources.getInstance().getString(caller.getResPrefix().key(this.<Config> getConfig().getDownloadKey()));
	}

	/**
	 * The path of the template of the document.
	 */
	protected String getTemplatePath() {
		return this.<Config> getConfig().getTemplatePath();
	}

	/**
	 * The extension (with dot) of the given file name, empty if it has none.
	 */
	protected String getExtension(String aFileName) {
		int theDot = aFileName == null ? -1 : aFileName.lastIndexOf('.');
		return theDot < 0 ? "" : aFileName.substring(theDot);
	}

}
