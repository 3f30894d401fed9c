// Stand-in for the host framework: links for the items of extended time series, made from the object kept per item.
package com.cyrarix.base.chart.generator.url;

import org.jfree.chart.urls.XYURLGenerator;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

import com.cyrarix.base.chart.dataset.ExtendedTimeSeries;

public class ExtendedTimeSeriesCollectionURLGenerator implements XYURLGenerator {

	@Override
	public String generateURL(XYDataset dataset, int series, int item) {
		Object object = null;
		if (dataset instanceof TimeSeriesCollection) {
			TimeSeries timeSeries = ((TimeSeriesCollection) dataset).getSeries(series);
			if (timeSeries instanceof ExtendedTimeSeries) {
				object = ((ExtendedTimeSeries) timeSeries).getObject(item);
			}
		}
		return getURLFor(object);
	}

	/** The link for the object kept for an item; <code>null</code> for none. */
	public String getURLFor(Object object) {
		return null;
	}

}
