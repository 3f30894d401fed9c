// Stand-in for the host framework: produces a matrix chart counting values by two attributes (x and y axis).
package com.cyrarix.reporting.report.view.producer;

import java.util.Collection;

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

}
