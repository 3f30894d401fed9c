// Stand-in for the host framework: makes the JFreeChart dataset of a chart from its tree.
package com.cyrarix.reporting.flex.chart.config.dataset;

import org.jfree.data.general.Dataset;

import com.cyrarix.layout.LabelProvider;
import com.cyrarix.reporting.flex.chart.config.model.ChartTree;
import com.cyrarix.reporting.flex.chart.config.model.DefaultModelPreparation;

public interface DatasetBuilder<D extends Dataset> {

	/**
	 * The dataset of the given tree (made by the given preparation); series keys are labelled by
	 * the given provider. The nodes of the data items are registered at the tree.
	 */
	D getDataset(ChartTree aTree, DefaultModelPreparation aPreparation, LabelProvider aSeriesLabels);

}
