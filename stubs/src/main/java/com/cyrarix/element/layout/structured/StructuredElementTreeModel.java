// Stand-in for the host framework: the tree of structured elements below a root, restricted by a filter.
package com.cyrarix.element.layout.structured;

import java.util.List;

import com.cyrarix.basic.col.Filter;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.layout.tree.model.TreeUIModel;

public class StructuredElementTreeModel implements TreeUIModel<StructuredElement> {

	private final StructuredElement _root;

	private final Filter<? super StructuredElement> _treeFilter;

	/**
	 * Creates the tree below the given root showing the elements the given filter accepts.
	 */
	@SuppressWarnings("unchecked")
	public StructuredElementTreeModel(StructuredElement root, Filter<?> treeFilter) {
		_root = root;
		_treeFilter = (Filter<? super StructuredElement>) treeFilter;
	}

	@Override
	public StructuredElement getRoot() {
		return _root;
	}

	/**
	 * The filter of the elements shown, or null.
	 */
	public Filter<? super StructuredElement> getTreeFilter() {
		return _treeFilter;
	}

	/**
	 * The children of the given element that the filter accepts.
	 */
	@Override
	public List<StructuredElement> getChildren(StructuredElement parent) {
		if (_treeFilter == null) {
			return parent.getChildren();
		}
		return parent.getChildren(_treeFilter);
	}

	/**
	 * The parent of the given element, or null for the root of this tree.
	 */
	@Override
	public StructuredElement getParent(StructuredElement node) {
		return node == _root ? null : node.getParent();
	}
}
