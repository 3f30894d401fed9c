// Stand-in for the host framework: a tree component showing a structure; nodes are filtered and can be selected by other components.
package com.cyrarix.element.layout.tree;

import com.cyrarix.basic.col.Filter;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.tree.component.TreeComponent;

public class DelegateStructureHTMLTree extends TreeComponent {

	/**
	 * Configuration of a {@link DelegateStructureHTMLTree}.
	 */
	public interface Config extends TreeComponent.Config {
		// No further properties.
	}

	@SuppressWarnings("rawtypes")
	private final Filter _treeFilter = node -> true;

	/**
	 * Creates a {@link DelegateStructureHTMLTree} from its configuration.
	 */
	public DelegateStructureHTMLTree(InstantiationContext context, Config config) {
		super(context, config);
	}

	/**
	 * The filter of the nodes shown; by default all nodes are shown.
	 */
	@SuppressWarnings("rawtypes")
	protected Filter getTreeFilter() {
		return _treeFilter;
	}

	/**
	 * Whether the given object is a node of the tree of this component (whether or not the tree
	 * filter currently hides it).
	 */
	public boolean supportsTreeNode(Object node) {
		return node != null && getSelectionFilter().accept(node);
	}

	/**
	 * Whether the given object can be selected in the tree: a node the tree filter shows.
	 */
	@SuppressWarnings("unchecked")
	protected boolean isSelectable(Object model) {
		return supportsTreeNode(model) && getTreeFilter().accept(model);
	}

	/**
	 * Selects the given object, which another component (a slave) has set as its model.
	 *
	 * @return Whether the object was selected.
	 */
	protected boolean receiveModelSetBySlaveEvent(Object model, Object changedBy) {
		if (!isSelectable(model)) {
			return false;
		}
		setSelected(model);
		invalidate();
		return true;
	}
}
