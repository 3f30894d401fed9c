// Stand-in for the host framework: a node of the tree of a tree chart; turns the tree into an array of node data.
package com.cyrarix.reporting.common.tree;

import java.util.ArrayList;
import java.util.List;

public class TreeInfoNode {

	private final TreeInfo _info;

	private final List<TreeInfoNode> _children = new ArrayList<>();

	/**
	 * Creates a node with the given data.
	 */
	public TreeInfoNode(TreeInfo anInfo) {
		_info = anInfo;
	}

	/**
	 * The data of the node.
	 */
	public TreeInfo getInfo() {
		return _info;
	}

	/**
	 * The depth of the node.
	 */
	public int getDepth() {
		return _info.getDepth();
	}

	/**
	 * Adds a child node.
	 */
	public void addChild(TreeInfoNode aChild) {
		_children.add(aChild);
	}

	/**
	 * The child nodes.
	 */
	public List<TreeInfoNode> getChildren() {
		return _children;
	}

	/**
	 * The data of all nodes of the tree, children before their parents (the root last); each
	 * node's parent is set to the position of its parent in the array.
	 */
	public TreeInfo[] getReverseArray() {
		List<TreeInfoNode> thePreOrder = new ArrayList<>();
		collect(this, thePreOrder);
		int theSize = thePreOrder.size();
		TreeInfo[] theResult = new TreeInfo[theSize];
		for (int i = 0; i < theSize; i++) {
			theResult[theSize - 1 - i] = thePreOrder.get(i)._info;
		}
		_info.setParent(-1);
		setParents(this, thePreOrder, theSize);
		return theResult;
	}

	private static void collect(TreeInfoNode aNode, List<TreeInfoNode> someNodes) {
		someNodes.add(aNode);
		for (TreeInfoNode theChild : aNode._children) {
			collect(theChild, someNodes);
		}
	}

	private static void setParents(TreeInfoNode aNode, List<TreeInfoNode> somePreOrder, int aSize) {
		int theParentPosition = aSize - 1 - somePreOrder.indexOf(aNode);
		for (TreeInfoNode theChild : aNode._children) {
			theChild._info.setParent(theParentPosition);
			setParents(theChild, somePreOrder, aSize);
		}
	}

}
