// Stand-in for the host framework: the graphics a Gantt chart is drawn on.
package com.cyrarix.reporting.chart.gantt.ui;

import java.awt.Graphics2D;

public class GraphicsContext {

	/**
	 * The graphics of the content area (rows, nodes, columns).
	 */
	public static class ContentContext {

		private final Graphics2D _content;

		/**
		 * Creates a context drawing on the given graphics.
		 */
		public ContentContext(Graphics2D aContent) {
			_content = aContent;
		}

		/**
		 * The graphics to draw the content on.
		 */
		public Graphics2D content() {
			return _content;
		}
	}

}
