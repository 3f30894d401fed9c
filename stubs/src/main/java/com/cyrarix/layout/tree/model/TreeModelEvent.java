// Stand-in for the host framework: a change of a UI tree (type of change and the node concerned).
package com.cyrarix.layout.tree.model;

public class TreeModelEvent {

	/** A node has been added. */
	public static final int AFTER_NODE_ADD = 1;

	/** A node is about to be removed. */
	public static final int BEFORE_NODE_REMOVE = 2;

	/** A node has changed. */
	public static final int NODE_CHANGED = 3;

	/** A node has been collapsed. */
	public static final int AFTER_COLLAPSE = 4;

	/** A node has been expanded. */
	public static final int AFTER_EXPAND = 5;

	private final TreeUIModel<?> _model;

	private final int _type;

	private final Object _node;

	/**
	 * Creates an event of the given type for the given node of the given tree.
	 */
	public TreeModelEvent(TreeUIModel<?> model, int type, Object node) {
		_model = model;
		_type = type;
		_node = node;
	}

	/**
	 * The tree that changed.
	 */
	public TreeUIModel<?> getModel() {
		return _model;
	}

	/**
	 * The type of the change (one of the constants of this class).
	 */
	public int getType() {
		return _type;
	}

	/**
	 * The node concerned.
	 */
	public Object getNode() {
		return _node;
	}
}
