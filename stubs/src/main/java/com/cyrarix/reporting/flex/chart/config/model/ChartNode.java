// Stand-in for the host framework: a node of the tree a chart is made from: a partition with its value.
package com.cyrarix.reporting.flex.chart.config.model;

import java.util.ArrayList;
import java.util.List;

public class ChartNode {

	private final ChartNode _parent;

	private final Partition _partition;

	private final String _id;

	private final List<ChartNode> _children = new ArrayList<>();

	private Number _value;

	/**
	 * Creates a node for the given partition below the given parent node, with the given id.
	 */
	public ChartNode(ChartNode aParent, Partition aPartition, String anID) {
		_parent = aParent;
		_partition = aPartition;
		_id = anID;
		if (aParent != null) {
			aParent._children.add(this);
		}
	}

	/**
	 * The id of the node, unique in its tree.
	 */
	public String getID() {
		return _id;
	}

	/**
	 * The parent node, <code>null</code> for the root.
	 */
	public ChartNode getParent() {
		return _parent;
	}

	/**
	 * The child nodes.
	 */
	public List<ChartNode> getChildren() {
		return _children;
	}

	/**
	 * The partition this node stands for.
	 */
	public Partition getPartition() {
		return _partition;
	}

	/**
	 * The key of the partition of this node.
	 */
	public Comparable<?> getKey() {
		return _partition.getKey();
	}

	/**
	 * The objects of the partition of this node.
	 */
	public List<Object> getObjects() {
		return _partition.getObjects();
	}

	/**
	 * The value of the node (for leaves), <code>null</code> if not computed.
	 */
	public Number getValue() {
		return _value;
	}

	/**
	 * Sets the value of the node.
	 */
	public void setValue(Number aValue) {
		_value = aValue;
	}

	/**
	 * Whether the node has no children.
	 */
	public boolean isLeaf() {
		return _children.isEmpty();
	}

	@Override
	public String toString() {
		return "ChartNode(" + _id + ", " + getKey() + ", value " + _value + ")";
	}

}
