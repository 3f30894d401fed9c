// Stand-in for the host framework: the tree of partitions a chart is made from, and the nodes of its data items.
package com.cyrarix.reporting.flex.chart.config.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ChartTree {

	private final ChartNode _root;

	private final List<Object> _rootObjects;

	private final Map<DataKey, ChartNode> _nodes = new HashMap<>();

	private final Map<String, ChartNode> _nodesByID = new HashMap<>();

	/**
	 * Creates a tree with the given root node made from the given raw objects.
	 */
	public ChartTree(ChartNode aRoot, List<?> someRootObjects) {
		_root = aRoot;
		_rootObjects = new ArrayList<>(someRootObjects);
		index(aRoot);
	}

	private void index(ChartNode aNode) {
		_nodesByID.put(aNode.getID(), aNode);
		for (ChartNode theChild : aNode.getChildren()) {
			index(theChild);
		}
	}

	/**
	 * The root node.
	 */
	public ChartNode getRoot() {
		return _root;
	}

	/**
	 * The raw objects the chart is made from.
	 */
	public List<Object> getRootObjects() {
		return _rootObjects;
	}

	/**
	 * The node of the given id, <code>null</code> if there is none.
	 */
	public ChartNode getNode(String anID) {
		return _nodesByID.get(anID);
	}

	/**
	 * The node of the data item of the given key (as registered by the dataset builder),
	 * <code>null</code> if there is none.
	 */
	public ChartNode getNode(DataKey aKey) {
		return _nodes.get(aKey);
	}

	/**
	 * Registers the node shown as the data item of the given key.
	 */
	public void putNode(DataKey aKey, ChartNode aNode) {
		_nodes.put(aKey, aNode);
	}

	/**
	 * Identifies a data item of a chart's dataset: its series and its category (or x value).
	 */
	public static class DataKey {

		private final Comparable<?> _series;

		private final Object _category;

		/**
		 * Creates the key of the item of the given category in the given series.
		 */
		public DataKey(Comparable<?> aSeries, Object aCategory) {
			_series = aSeries;
			_category = aCategory;
		}

		/**
		 * The key of the series.
		 */
		public Comparable<?> getSeries() {
			return _series;
		}

		/**
		 * The category (or x value).
		 */
		public Object getCategory() {
			return _category;
		}

		@Override
		public boolean equals(Object other) {
			if (!(other instanceof DataKey)) {
				return false;
			}
			DataKey theOther = (DataKey) other;
			return Objects.equals(_series, theOther._series) && Objects.equals(_category, theOther._category);
		}

		@Override
		public int hashCode() {
			return Objects.hash(_series, _category);
		}

		@Override
		public String toString() {
			return "DataKey(" + _series + ", " + _category + ")";
		}
	}

}
