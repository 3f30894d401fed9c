// Stand-in for the host framework: links for the items of XY series, made from the data item itself.
package com.cyrarix.base.chart.generator.url;

import org.jfree.chart.urls.XYURLGenerator;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeriesCollection;

public class ExtendedXYSeriesCollectionURLGenerator implements XYURLGenerator {

	@Override
	public String generateURL(XYDataset dataset, int series, int item) {
		Object object = null;
		if (dataset instanceof XYSeriesCollection) {
			object = ((XYSeriesCollection) dataset).getSeries(series).getDataItem(item);
		}
		return getURLFor(object);
	}

	/** The link for the given data item; <code>null</code> for none. */
	public String getURLFor(Object object) {
		return null;
	}

}
