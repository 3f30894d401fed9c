// Stand-in for the host framework: tooltips for the items of XY series that stand for model objects (the object's name).
package com.cyrarix.base.chart.generator.tooltip;

import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeriesCollection;

import com.cyrarix.knowledge.wrap.Wrapper;

public class WrapperXYSeriesTooltipGenerator implements XYToolTipGenerator {

	protected WrapperXYSeriesTooltipGenerator() {
	}

	@Override
	public String generateToolTip(XYDataset dataset, int series, int item) {
		Object object = null;
		if (dataset instanceof XYSeriesCollection) {
			object = ((XYSeriesCollection) dataset).getSeries(series).getDataItem(item);
		}
		return getTooltipFor(object);
	}

	/** The tooltip for the given object: the name of a model object, else its text. */
	public String getTooltipFor(Object object) {
		if (object instanceof Wrapper) {
			return ((Wrapper) object).getName();
		}
		return object == null ? "" : object.toString();
	}

}
