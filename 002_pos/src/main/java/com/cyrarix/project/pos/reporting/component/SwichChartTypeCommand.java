/*
 * Handles a command on a ChartConfigComponent by loading a chart builder configuration from a file
 * under /WEB-INF/charts and installing it as the component's base configuration. handleCommand
 * looks the file up and returns an error result naming the file when it is missing. Otherwise it
 * parses the file with readChartConfig and hands the result to the component. An exception while
 * reading or installing is logged and returned as an error result that carries the file name and
 * the exception message.
 */
package com.cyrarix.project.pos.reporting.component;

import com.cyrarix.basic.FileManager;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.config.ConfigurationDescriptor;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.ConfigurationReader;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.basic.config.annotation.Mandatory;
import com.cyrarix.basic.io.binary.BinaryData;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.reporting.flex.chart.component.ChartConfigComponent;
import com.cyrarix.reporting.flex.chart.config.gui.InteractiveChartBuilder;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.HandlerResult;

import java.util.Collections;
import java.util.Map;

/**
 * Command that replaces the base configuration of a {@link ChartConfigComponent} with the chart
 * configuration read from the configured chart file.
 */
public class SwichChartTypeCommand extends AbstractCommandHandler {

	public interface Config extends AbstractCommandHandler.Config {

		/**
		 * The name is relative to BASE_DIR, so "line.xml" resolves to "/WEB-INF/charts/line.xml".
		 */
		@Mandatory
		String getChartFile();
	}

	public static final String BASE_DIR = "/WEB-INF/charts";

	private final String _chartFile;

	public SwichChartTypeCommand(InstantiationContext context, Config config) {
		super(context, config);
		_chartFile = config.getChartFile();
	}

	@Override
	public HandlerResult handleCommand(DisplayContext context, LayoutComponent component, Object model,
			Map<String, Object> arguments) {
		// The cast through Object compiles regardless of type, so a component that is not a
		// ChartConfigComponent fails here with a ClassCastException outside the try block.
		ChartConfigComponent configurator = (ChartConfigComponent) (Object) component;
		try {
			BinaryData file = FileManager.getInstance().getDataOrNull(BASE_DIR + "/" + _chartFile);
			// A missing file returns an error result and leaves the component's base configuration
			// unchanged.
			if (file == null) {
				HandlerResult result = new HandlerResult();
				result.addErrorMessage(I18NConstants.CHART_CONFIG_FILE_NOT_FOUND, _chartFile);
				return result;
			}

			configurator.setBaseConfig(readChartConfig(file));
		} catch (Exception e) {
			// Parse and setter failures both end here, and the component keeps whatever state it
			// had before the failing call.
			HandlerResult result = new HandlerResult();
			Logger.error("Failed to read chart configuration for chart '" + _chartFile + "'.", e,
					SwichChartTypeCommand.class);
			result.addErrorMessage(I18NConstants.CHART_CONFIG_FILE_FAILED,
					_chartFile, e.getMessage());
			return result;
		}
		// The default result is reached only after the new base configuration has been set.
		return HandlerResult.DEFAULT_RESULT;
	}

	protected InteractiveChartBuilder.Config readChartConfig(BinaryData content) throws ConfigurationException {
		ConfigurationDescriptor desc =
			TypedConfiguration.getConfigurationDescriptor(InteractiveChartBuilder.Config.class);
		InstantiationContext context = SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY;
		// The reader is given exactly one descriptor, registered under the name "chart-builder".
		Map<String, ConfigurationDescriptor> descriptors =
			Collections.singletonMap("chart-builder", desc);
		ConfigurationReader reader = new ConfigurationReader(context, descriptors);
		return (com.cyrarix.reporting.flex.chart.config.gui.InteractiveChartBuilder.Config) reader
			.setSource(content).read();
	}

}
