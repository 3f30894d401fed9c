// Stand-in for the host framework: makes time series from a chart tree: the first level gives the series, a leaf's key its date and its value the value.
package com.cyrarix.reporting.flex.chart.config.dataset;

import java.util.Date;

import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.AbstractXYDataset;

import com.cyrarix.layout.LabelProvider;
import com.cyrarix.reporting.flex.chart.config.UniqueName;
import com.cyrarix.reporting.flex.chart.config.model.ChartNode;
import com.cyrarix.reporting.flex.chart.config.model.ChartTree;
import com.cyrarix.reporting.flex.chart.config.model.DefaultModelPreparation;

public class TimeseriesDatasetBuilder implements DatasetBuilder<AbstractXYDataset> {

	/**
	 * The key of the given item of the given series of the given dataset.
	 */
	public static ChartTree.DataKey toDataKey(TimeSeriesCollection aDataset, int aSeries, int anItem) {
		return new ChartTree.DataKey(aDataset.getSeriesKey(aSeries),
			Long.valueOf(aDataset.getSeries(aSeries).getTimePeriod(anItem).getFirstMillisecond()));
	}

	@Override
	public TimeSeriesCollection getDataset(ChartTree aTree, DefaultModelPreparation aPreparation,
			LabelProvider aSeriesLabels) {
		TimeSeriesCollection theResult = new TimeSeriesCollection();
		for (ChartNode theSeriesNode : aTree.getRoot().getChildren()) {
			UniqueName theName = new UniqueName(theSeriesNode.getKey(), aSeriesLabels);
			TimeSeries theSeries = new TimeSeries(theName);
			addLeaves(aTree, aPreparation, theSeries, theName, theSeriesNode, 1);
			theResult.addSeries(theSeries);
		}
		return theResult;
	}

	private void addLeaves(ChartTree aTree, DefaultModelPreparation aPreparation, TimeSeries aSeries, UniqueName aName,
			ChartNode aNode, int aLevel) {
		for (ChartNode theChild : aNode.getChildren()) {
			if (!theChild.isLeaf()) {
				addLeaves(aTree, aPreparation, aSeries, aName, theChild, aLevel + 1);
				continue;
			}
			Date theDate = aPreparation == null ? null : aPreparation.getCriterion(aLevel).getDate(theChild.getKey());
			if (theDate == null || theChild.getValue() == null) {
				continue;
			}
			Millisecond thePeriod = new Millisecond(theDate);
			aSeries.addOrUpdate(thePeriod, theChild.getValue());
			aTree.putNode(new ChartTree.DataKey(aName, Long.valueOf(thePeriod.getFirstMillisecond())), theChild);
		}
	}

}
