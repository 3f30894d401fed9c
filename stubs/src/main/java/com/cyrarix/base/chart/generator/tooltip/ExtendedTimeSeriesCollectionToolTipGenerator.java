// Stand-in for the host framework: tooltips for the items of extended time series, made from the object kept per item.
package com.cyrarix.base.chart.generator.tooltip;

import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

import com.cyrarix.base.chart.dataset.ExtendedTimeSeries;

public class ExtendedTimeSeriesCollectionToolTipGenerator implements XYToolTipGenerator {

	@Override
	public String generateToolTip(XYDataset dataset, int series, int item) {
		Object object = null;
		if (dataset instanceof TimeSeriesCollection) {
			TimeSeries timeSeries = ((TimeSeriesCollection) dataset).getSeries(series);
			if (timeSeries instanceof ExtendedTimeSeries) {
				object = ((ExtendedTimeSeries) timeSeries).getObject(item);
			}
		}
		return getTooltipFor(object);
	}

	/** The tooltip for the object kept for an item. */
	public String getTooltipFor(Object object) {
		return object == null ? null : object.toString();
	}

}
