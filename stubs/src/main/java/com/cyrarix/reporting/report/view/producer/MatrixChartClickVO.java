// Stand-in for the host framework: a click into a matrix chart (column, row and the chart's context).
package com.cyrarix.reporting.report.view.producer;

import com.cyrarix.reporting.report.control.producer.ChartContext;

public class MatrixChartClickVO {

	private final ChartContext _chartContext;

	private final int _clickX;

	private final int _clickY;

	/**
	 * Creates a click into the given column and row of the chart with the given context.
	 */
	public MatrixChartClickVO(ChartContext aChartContext, int aClickX, int aClickY) {
		_chartContext = aChartContext;
		_clickX = aClickX;
		_clickY = aClickY;
	}

	/**
	 * The index of the clicked column.
	 */
	public int getClickX() {
		return _clickX;
	}

	/**
	 * The index of the clicked row.
	 */
	public int getClickY() {
		return _clickY;
	}

	/**
	 * The context of the clicked chart.
	 */
	public ChartContext getChartContext() {
		return _chartContext;
	}

}
