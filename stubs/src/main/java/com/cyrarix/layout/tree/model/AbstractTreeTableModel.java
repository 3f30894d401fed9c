// Stand-in for the host framework: a tree with table columns (a tree table).
package com.cyrarix.layout.tree.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.cyrarix.layout.table.model.TableConfiguration;

public abstract class AbstractTreeTableModel<N extends AbstractMutableTLTreeNode<N>> extends AbstractMutableTLTreeModel<N> {

	private final List<String> _columns;

	private final TableConfiguration _tableConfiguration;

	/**
	 * Creates a tree table with the given columns.
	 */
	protected AbstractTreeTableModel(TreeBuilder<N> builder, Object rootObject, List<String> columns,
			TableConfiguration tableConfiguration) {
		super(builder, rootObject);
		_columns = new ArrayList<>(columns);
		_tableConfiguration = tableConfiguration;
	}

	/**
	 * The names of the columns.
	 */
	public List<String> getColumnNames() {
		return Collections.unmodifiableList(_columns);
	}

	/**
	 * The configuration of the columns.
	 */
	public TableConfiguration getTableConfiguration() {
		return _tableConfiguration;
	}

	/**
	 * A node of a tree table.
	 */
	public abstract static class AbstractTreeTableNode<N extends AbstractTreeTableNode<N>> extends AbstractMutableTLTreeNode<N> {

		/**
		 * Creates a node of the given tree table.
		 */
		protected AbstractTreeTableNode(AbstractTreeTableModel<N> model, N parent, Object businessObject) {
			super(model, parent, businessObject);
		}

		@Override
		public AbstractTreeTableModel<N> getModel() {
			return (AbstractTreeTableModel<N>) super.getModel();
		}
	}
}
