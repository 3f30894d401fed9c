// Stand-in for the host framework: what a flexible chart is drawn from: the tree of its objects and the dataset made of it.
package com.cyrarix.reporting.flex.chart.config.chartbuilder;

import org.jfree.data.general.Dataset;

import com.cyrarix.reporting.flex.chart.config.model.ChartTree;

public class ChartData<D extends Dataset> {

	private final ChartTree _model;

	private final D _dataset;

	/**
	 * Creates the data of the given tree and dataset.
	 */
	public ChartData(ChartTree aModel, D aDataset) {
		_model = aModel;
		_dataset = aDataset;
	}

	/**
	 * The tree the chart is made from.
	 */
	public ChartTree getModel() {
		return _model;
	}

	/**
	 * The dataset of the chart.
	 */
	public D getDataset() {
		return _dataset;
	}

}
