// Stand-in for the host framework: the options of a select field given as a tree; the root may be hidden.
package com.cyrarix.layout.form.model.utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.cyrarix.layout.tree.model.TreeUIModel;

public class TreeOptionModel<N> implements OptionModel<N> {

	private final TreeUIModel<N> _baseModel;

	private boolean _showRoot = true;

	/**
	 * Creates the options of the given tree.
	 */
	public TreeOptionModel(TreeUIModel<N> baseModel) {
		_baseModel = baseModel;
	}

	/**
	 * The tree of options.
	 */
	public TreeUIModel<N> getBaseModel() {
		return _baseModel;
	}

	/**
	 * Sets whether the root node is an option.
	 */
	public void setShowRoot(boolean showRoot) {
		_showRoot = showRoot;
	}

	/**
	 * The nodes that are options, in depth-first order (the root only if it is shown).
	 */
	public List<N> getOptions() {
		List<N> result = new ArrayList<>();
		N root = _baseModel.getRoot();
		if (root == null) {
			return result;
		}
		if (_showRoot) {
			result.add(root);
		}
		addDescendants(root, result);
		return result;
	}

	@Override
	public Iterator<N> iterator() {
		return getOptions().iterator();
	}

	private void addDescendants(N node, List<N> result) {
		List<? extends N> children = _baseModel.getChildren(node);
		if (children == null) {
			return;
		}
		for (N child : new ArrayList<>(children)) {
			result.add(child);
			addDescendants(child, result);
		}
	}
}
