// Stand-in for the host framework: sizes and colors of Gantt charts.
package com.cyrarix.reporting.chart.gantt.ui;

import java.awt.Color;

public class GanttChartConfig {

	/**
	 * The colors of the date range bar of an element.
	 */
	public static class ColorConfig {

		private final Color _startColor;

		private final Color _endColor;

		private final Color _borderColor;

		/**
		 * Creates the colors of a bar (a gradient from the start to the end color, and its border).
		 */
		public ColorConfig(Color aStartColor, Color anEndColor, Color aBorderColor) {
			_startColor = aStartColor;
			_endColor = anEndColor;
			_borderColor = aBorderColor;
		}

		/**
		 * The color at the top of the bar.
		 */
		public Color getStartColor() {
			return _startColor;
		}

		/**
		 * The color at the bottom of the bar.
		 */
		public Color getEndColor() {
			return _endColor;
		}

		/**
		 * The color of the border.
		 */
		public Color getBorderColor() {
			return _borderColor;
		}
	}

	private int _rowHeight = 24;

	private int _nodeDateRangeHeight = 10;

	private int _horizontalTextSpace = 4;

	private int _treeWidth = 250;

	/**
	 * The height of a row.
	 */
	public int getRowHeight() {
		return _rowHeight;
	}

	/**
	 * The height of the date range bar of a row.
	 */
	public int getNodeDateRangeHeight() {
		return _nodeDateRangeHeight;
	}

	/**
	 * The space left and right of texts.
	 */
	public int getHorizontalTextSpace() {
		return _horizontalTextSpace;
	}

	/**
	 * The width of the tree of element names left of the time area.
	 */
	public int getTreeWidth() {
		return _treeWidth;
	}

}
