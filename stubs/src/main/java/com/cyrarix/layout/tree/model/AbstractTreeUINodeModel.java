// Stand-in for the host framework: base of UI tree models whose nodes carry business objects.
package com.cyrarix.layout.tree.model;

public abstract class AbstractTreeUINodeModel<N extends AbstractTreeUINodeModel.TreeUINode<N>> implements TreeUIModel<N> {

	/**
	 * A node that carries a business object.
	 */
	public interface TreeUINode<N extends TreeUINode<N>> {

		/**
		 * The business object of this node.
		 */
		Object getBusinessObject();
	}
}
