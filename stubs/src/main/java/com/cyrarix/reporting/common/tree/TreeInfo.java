// Stand-in for the host framework: the display data of one node of a tree chart (name, icon, links, its object, depth and parent position).
package com.cyrarix.reporting.common.tree;

public class TreeInfo {

	private final String _name;

	private final int _icon;

	private final String _tooltip;

	private final String _url;

	private final String _iconTooltip;

	private final String _iconUrl;

	private final Object _object;

	private int _depth;

	private int _parent = -1;

	/**
	 * Creates the data of a node without object, links or tooltips.
	 */
	public TreeInfo(String aName, int anIcon) {
		this(aName, anIcon, null, null, null, null, null);
	}

	/**
	 * Creates the data of a node of the given object.
	 */
	public TreeInfo(String aName, int anIcon, String aTooltip, String anURL, String anIconTooltip, String anIconURL,
			Object anObject) {
		_name = aName;
		_icon = anIcon;
		_tooltip = aTooltip;
		_url = anURL;
		_iconTooltip = anIconTooltip;
		_iconUrl = anIconURL;
		_object = anObject;
	}

	/**
	 * The name shown.
	 */
	public String getName() {
		return _name;
	}

	/**
	 * The tooltip of the name.
	 */
	public String getTooltip() {
		return _tooltip;
	}

	/**
	 * The object the node stands for.
	 */
	public Object getObject() {
		return _object;
	}

	/**
	 * The depth of the node (0 for the root).
	 */
	public int getDepth() {
		return _depth;
	}

	/**
	 * @see #getDepth()
	 */
	public void setDepth(int aDepth) {
		_depth = aDepth;
	}

	/**
	 * The position of the parent in the array of the tree, -1 for the root.
	 */
	public int getParent() {
		return _parent;
	}

	/**
	 * @see #getParent()
	 */
	public void setParent(int aParent) {
		_parent = aParent;
	}

	@Override
	public String toString() {
		return "TreeInfo(" + _name + ", depth " + _depth + ", parent " + _parent + ")";
	}

}
