// Stand-in for the host framework: a tree table of default nodes.
package com.cyrarix.layout.tree.model;

import java.util.List;

import com.cyrarix.layout.table.model.TableConfiguration;

public class DefaultTreeTableModel extends AbstractTreeTableModel<DefaultTreeTableModel.DefaultTreeTableNode> {

	/**
	 * Creates a tree table built by the given builder whose root represents the given object.
	 */
	public DefaultTreeTableModel(TreeBuilder<DefaultTreeTableNode> builder, Object rootObject, List<String> columns,
			TableConfiguration tableConfiguration) {
		super(builder, rootObject, columns, tableConfiguration);
	}

	/**
	 * The node of a {@link DefaultTreeTableModel}.
	 */
	public static class DefaultTreeTableNode extends AbstractTreeTableModel.AbstractTreeTableNode<DefaultTreeTableNode> {

		/**
		 * Creates a node of the given tree table below the given parent.
		 */
		public DefaultTreeTableNode(AbstractTreeTableModel<DefaultTreeTableNode> model, DefaultTreeTableNode parent,
				Object businessObject) {
			super(model, parent, businessObject);
		}

		@Override
		public AbstractTreeTableModel<DefaultTreeTableNode> getModel() {
			return (AbstractTreeTableModel<DefaultTreeTableNode>) super.getModel();
		}
	}

	/**
	 * Base of builders of {@link DefaultTreeTableModel}s; subclasses compute the children.
	 */
	public abstract static class DefaultTreeTableBuilder implements TreeBuilder<DefaultTreeTableNode> {

		@Override
		public DefaultTreeTableNode createNode(AbstractMutableTLTreeModel<DefaultTreeTableNode> model,
				DefaultTreeTableNode parent, Object businessObject) {
			return new DefaultTreeTableNode((AbstractTreeTableModel<DefaultTreeTableNode>) model, parent,
				businessObject);
		}
	}
}
