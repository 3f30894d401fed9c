// Stand-in for the host framework: chart helpers; renders JFreeChart charts to PNG files and image maps.
package com.cyrarix.base.chart.util;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.imagemap.ImageMapUtils;
import org.jfree.data.Range;

import com.cyrarix.base.services.simpleajax.HTMLFragment;

public class ChartUtil {

	/** The range from the lower to the upper bound; an empty or inverted range is widened to a length of 1. */
	public static Range normalizeRange(double lower, double upper) {
		if (upper <= lower) {
			upper = lower + 1;
		}
		return new Range(lower, upper);
	}

	/** The HTML image map of the areas of the chart rendered with the given info. */
	public static HTMLFragment getImageMap(String mapName, ChartRenderingInfo info) {
		String map = ImageMapUtils.getImageMap(mapName, info);
		return (context, out) -> out.writeContent(map);
	}

	/**
	 * Renders the given chart in the given size as PNG into a new temporary file; fills the given
	 * info (may be <code>null</code>) with the areas of the chart.
	 * 
	 * @return The absolute path of the written file.
	 */
	public static String writeChartAsPng(JFreeChart chart, Dimension size, ChartRenderingInfo info)
			throws IOException {
		File file = File.createTempFile("chart", ".png");
		file.deleteOnExit();
		ChartUtils.saveChartAsPNG(file, chart, Math.max(1, size.width), Math.max(1, size.height), info);
		return file.getAbsolutePath();
	}

}
