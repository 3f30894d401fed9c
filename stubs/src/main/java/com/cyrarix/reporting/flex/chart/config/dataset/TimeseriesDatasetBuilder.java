// Stand-in for the host framework: makes time series from a chart tree: on the path to a leaf, the first level whose keys are no dates gives the series, the nearest level whose keys are dates the time, the leaf's value the value.
package com.cyrarix.reporting.flex.chart.config.dataset;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
		Map<UniqueName, TimeSeries> theSeries = new LinkedHashMap<>();
		for (ChartNode theTop : aTree.getRoot().getChildren()) {
			List<ChartNode> thePath = new ArrayList<>();
			thePath.add(theTop);
			addLeaves(aTree, aPreparation, aSeriesLabels, theSeries, thePath);
		}
		TimeSeriesCollection theResult = new TimeSeriesCollection();
		for (TimeSeries theTimeSeries : theSeries.values()) {
			theResult.addSeries(theTimeSeries);
		}
		return theResult;
	}

	/**
	 * Adds the leaves below the last node of the given path (its first node on level 0).
	 */
	private void addLeaves(ChartTree aTree, DefaultModelPreparation aPreparation, LabelProvider aSeriesLabels,
			Map<UniqueName, TimeSeries> someSeries, List<ChartNode> aPath) {
		ChartNode theNode = aPath.get(aPath.size() - 1);
		if (!theNode.isLeaf()) {
			for (ChartNode theChild : theNode.getChildren()) {
				aPath.add(theChild);
				addLeaves(aTree, aPreparation, aSeriesLabels, someSeries, aPath);
				aPath.remove(aPath.size() - 1);
			}
			return;
		}
		Date theDate = null;
		ChartNode theSeriesNode = null;
		for (int theLevel = aPath.size() - 1; theLevel >= 0 && theDate == null; theLevel--) {
			theDate = date(aPreparation, theLevel, aPath.get(theLevel));
		}
		for (int theLevel = 0; theLevel < aPath.size() && theSeriesNode == null; theLevel++) {
			if (date(aPreparation, theLevel, aPath.get(theLevel)) == null) {
				theSeriesNode = aPath.get(theLevel);
			}
		}
		if (theSeriesNode == null) {
			theSeriesNode = aPath.get(0);
		}
		if (theDate == null || theNode.getValue() == null) {
			return;
		}
		UniqueName theName = new UniqueName(theSeriesNode.getKey(), aSeriesLabels);
		TimeSeries theSeries = someSeries.computeIfAbsent(theName, TimeSeries::new);
		Millisecond thePeriod = new Millisecond(theDate);
		theSeries.addOrUpdate(thePeriod, theNode.getValue());
		aTree.putNode(new ChartTree.DataKey(theName, Long.valueOf(thePeriod.getFirstMillisecond())), theNode);
	}

	private static Date date(DefaultModelPreparation aPreparation, int aLevel, ChartNode aNode) {
		return aPreparation == null ? null : aPreparation.getCriterion(aLevel).getDate(aNode.getKey());
	}

}
