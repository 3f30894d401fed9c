// Stand-in for the host framework: gives the key (e.g. of an icon) a node of a tree chart is shown with.
package com.cyrarix.reporting.flex.chart.config.chartbuilder.tree.icon;

import com.cyrarix.reporting.flex.chart.config.model.ChartNode;

public abstract class KeyProvider {

	/**
	 * The key of the given node.
	 */
	public abstract Object getKey(ChartNode node);

}
