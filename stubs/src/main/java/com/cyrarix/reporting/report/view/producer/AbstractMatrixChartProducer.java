// Stand-in for the host framework: produces a matrix chart counting values by two attributes (x and y axis).
package com.cyrarix.reporting.report.view.producer;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.DefaultXYZDataset;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.model.TLObject;

import com.cyrarix.reporting.report.control.producer.ChartContext;
import com.cyrarix.reporting.report.control.producer.ChartProducer;

public abstract class AbstractMatrixChartProducer implements ChartProducer {

	/**
	 * The values shown in the chart for the given context.
	 */
	protected abstract Collection<Object> getValues(ChartContext aContext);

	/**
	 * The dotted name of the type of the values, e.g. "stakeholderRelation".
	 */
	protected abstract String getQualifiedTypeNameDotted();

	/**
	 * The attribute of the values shown on the x axis.
	 */
	protected abstract String getMetaAttribute4XAxis();

	/**
	 * The attribute of the values shown on the y axis.
	 */
	protected abstract String getMetaAttribute4YAxis();

	/**
	 * The name of the list whose elements are the columns.
	 */
	protected abstract String getColumnListName();

	/**
	 * A bubble chart of the values: a bubble per pair of x and y attribute values, as large as the
	 * number of values with that pair. The x value's position is its column (in the column list),
	 * the y value's position is its row (in the list that the y value belongs to).
	 */
	@Override
	public JFreeChart produceChart(ChartContext aContext) {
		List<FastListElement> theColumns = FastList.getFastList(getColumnListName()).elements();
		Map<List<Integer>, Integer> theCounts = new LinkedHashMap<>();
		for (Object theValue : getValues(aContext)) {
			if (!(theValue instanceof TLObject)) {
				continue;
			}
			int theX = position(theColumns, ((TLObject) theValue).getValue(getMetaAttribute4XAxis()));
			int theY = position(null, ((TLObject) theValue).getValue(getMetaAttribute4YAxis()));
			if (theX >= 0 && theY >= 0) {
				theCounts.merge(Arrays.asList(theX, theY), 1, Integer::sum);
			}
		}
		double[][] theData = new double[3][theCounts.size()];
		int theIndex = 0;
		for (Map.Entry<List<Integer>, Integer> theEntry : theCounts.entrySet()) {
			theData[0][theIndex] = theEntry.getKey().get(0);
			theData[1][theIndex] = theEntry.getKey().get(1);
			theData[2][theIndex] = theEntry.getValue() / 4d;
			theIndex++;
		}
		DefaultXYZDataset theDataset = new DefaultXYZDataset();
		theDataset.addSeries(getQualifiedTypeNameDotted(), theData);
		return ChartFactory.createBubbleChart(null, getMetaAttribute4XAxis(), getMetaAttribute4YAxis(), theDataset,
			PlotOrientation.VERTICAL, false, true, false);
	}

	/**
	 * The position of the given value in the given list; without a list, in the list the value
	 * belongs to. -1 if it is not there.
	 */
	private static int position(List<FastListElement> someElements, Object aValue) {
		Object theElement = aValue instanceof Collection<?> ? CollectionUtil.getFirst((Collection<?>) aValue) : aValue;
		if (someElements == null) {
			if (!(theElement instanceof FastListElement) || ((FastListElement) theElement).getList() == null) {
				return -1;
			}
			someElements = ((FastListElement) theElement).getList().elements();
		}
		return someElements.indexOf(theElement);
	}

}
