// Stand-in for the host framework: makes XY series from a chart tree: the first level gives the series, a leaf's key the x value and its value the y value (two coordinate levels: their keys).
package com.cyrarix.reporting.flex.chart.config.dataset;

import java.util.Date;

import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import com.cyrarix.layout.LabelProvider;
import com.cyrarix.reporting.flex.chart.config.UniqueName;
import com.cyrarix.reporting.flex.chart.config.model.ChartNode;
import com.cyrarix.reporting.flex.chart.config.model.ChartTree;
import com.cyrarix.reporting.flex.chart.config.model.DefaultModelPreparation;
import com.cyrarix.reporting.flex.chart.config.partition.CoordinatePartition;

public class XYSeriesBuilder implements DatasetBuilder<XYSeriesCollection> {

	/**
	 * The key of the item with the given x value in the series of the given name.
	 */
	public static ChartTree.DataKey createDataKey(UniqueName aSeries, double anX) {
		return new ChartTree.DataKey(aSeries, Double.valueOf(anX));
	}

	@Override
	public XYSeriesCollection getDataset(ChartTree aTree, DefaultModelPreparation aPreparation,
			LabelProvider aSeriesLabels) {
		XYSeriesCollection theResult = new XYSeriesCollection();
		for (ChartNode theSeriesNode : aTree.getRoot().getChildren()) {
			UniqueName theName = new UniqueName(theSeriesNode.getKey(), aSeriesLabels);
			XYSeries theSeries = new XYSeries(theName, true, true);
			addLeaves(aTree, aPreparation, theSeries, theName, theSeriesNode, 1);
			theResult.addSeries(theSeries);
		}
		return theResult;
	}

	private void addLeaves(ChartTree aTree, DefaultModelPreparation aPreparation, XYSeries aSeries, UniqueName aName,
			ChartNode aNode, int aLevel) {
		for (ChartNode theChild : aNode.getChildren()) {
			if (!theChild.isLeaf()) {
				addLeaves(aTree, aPreparation, aSeries, aName, theChild, aLevel + 1);
				continue;
			}
			Double theX;
			Number theY;
			if (isCoordinate(aPreparation, aLevel) && isCoordinate(aPreparation, aLevel - 1)) {
				// Two coordinate levels: the upper one gives the x value, the leaf's the y value.
				theX = x(aNode.getKey(), null);
				theY = theChild.getKey() instanceof Number ? (Number) theChild.getKey() : null;
			} else {
				theX = x(theChild.getKey(), aPreparation == null ? null : aPreparation.getCriterion(aLevel).getDate(theChild.getKey()));
				theY = theChild.getValue();
			}
			if (theX == null || theY == null) {
				continue;
			}
			aSeries.addOrUpdate(theX, theY);
			aTree.putNode(createDataKey(aName, theX.doubleValue()), theChild);
		}
	}

	private static boolean isCoordinate(DefaultModelPreparation aPreparation, int aLevel) {
		return aPreparation != null && aLevel >= 0 && aLevel < aPreparation.getPartitionFunctions().size()
			&& aPreparation.getPartitionFunctions().get(aLevel) instanceof CoordinatePartition;
	}

	private static Double x(Object aKey, Date aDate) {
		if (aDate != null) {
			return Double.valueOf(aDate.getTime());
		}
		return aKey instanceof Number ? Double.valueOf(((Number) aKey).doubleValue()) : null;
	}

}
