// Stand-in for the host framework: reads the configurations of flexible charts from the chart files of the application.
package com.cyrarix.reporting.flex.chart.config.util;

import java.io.IOException;
import java.util.Collections;

import com.cyrarix.basic.FileManager;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.ConfigurationReader;
import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.basic.io.binary.BinaryData;
import com.cyrarix.reporting.flex.chart.config.ChartConfig;

public class Configs {

	/** The folder of the chart files. */
	public static final String BASE_DIR = "/WEB-INF/charts";

	/** The root element of a chart file. */
	public static final String ROOT = "chart";

	/**
	 * The chart configuration in the chart file of the given name.
	 */
	public static ChartConfig readChartConfig(String aFileName) {
		String thePath = BASE_DIR + "/" + aFileName;
		BinaryData theData;
		try {
			theData = FileManager.getInstance().getDataOrNull(thePath);
		} catch (IOException ex) {
			throw new ConfigurationException("Cannot read chart file '" + thePath + "'.", ex);
		}
		if (theData == null) {
			throw new ConfigurationException("No chart file '" + thePath + "'.");
		}
		ConfigurationReader theReader = new ConfigurationReader(SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY,
			Collections.singletonMap(ROOT, TypedConfiguration.getConfigurationDescriptor(ChartConfig.class)));
		return (ChartConfig) theReader.setSource(theData).read();
	}

}
