// Stand-in for the host framework: is told about the images of the charts of a chart component (e.g. to adapt their sizes).
package com.cyrarix.reporting.flex.chart.component.handler;

import java.awt.Dimension;
import java.util.Map;

import com.cyrarix.layout.DisplayContext;
import com.cyrarix.reporting.flex.chart.component.AbstractChartComponent;

public interface ImagePostHandler {

	/**
	 * The image of the given id is about to be made in the given size; the size to use may be put
	 * into the given map under the given key.
	 */
	void prepareImage(AbstractChartComponent comp, DisplayContext aContext, String anImageId, Dimension aDimension,
			Map dimensions, String aKey);

	/**
	 * The charts of the given component were set.
	 */
	void postSetConfig(AbstractChartComponent component);

}
