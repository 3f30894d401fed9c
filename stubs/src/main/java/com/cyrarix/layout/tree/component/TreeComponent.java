// Stand-in for the host framework: a component showing the tree that its builder computes from its model.
package com.cyrarix.layout.tree.component;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.cyrarix.basic.col.Filter;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.layout.tree.TreeData;
import com.cyrarix.layout.tree.model.AbstractTreeModel;
import com.cyrarix.mig.html.layout.LayoutComponent;

public class TreeComponent extends LayoutComponent {

	/**
	 * Configuration of a {@link TreeComponent}.
	 */
	public interface Config extends LayoutComponent.Config {

		/** Configuration name of {@link #getTreeBuilder()}. */
		String TREE_BUILDER = "treeBuilder";

		/**
		 * The builder computing the tree.
		 */
		@Name(TREE_BUILDER)
		PolymorphicConfiguration<AbstractTreeModelBuilder<Object>> getTreeBuilder();
	}

	private final AbstractTreeModelBuilder<Object> _builder;

	private final TreeData _treeData = new TreeData(null);

	/**
	 * Creates a tree component from its configuration.
	 */
	public TreeComponent(InstantiationContext context, Config config) {
		super(context, config);
		_builder = config == null ? null : context.getInstance(config.getTreeBuilder());
	}

	/**
	 * The builder computing the tree.
	 */
	public AbstractTreeModelBuilder<Object> getBuilder() {
		return _builder;
	}

	/**
	 * The filter deciding which nodes can be selected: those the builder supports.
	 */
	public Filter<Object> getSelectionFilter() {
		return node -> _builder == null || _builder.supportsNode(this, node);
	}

	/**
	 * The data shown (the tree is built on first access).
	 */
	public TreeData getTreeData() {
		if (_treeData.getTreeModel() == null) {
			resetTreeModel();
		}
		return _treeData;
	}

	/**
	 * Builds the tree again from the current model.
	 */
	public void resetTreeModel() {
		_treeData.setTreeModel(new BuilderTreeModel(_builder == null ? getModel() : _builder.getModel(getModel(), this)));
		invalidate();
	}

	@Override
	protected void afterModelSet(Object oldModel, Object newModel) {
		super.afterModelSet(oldModel, newModel);
		_treeData.setTreeModel(null);
	}

	private class BuilderTreeModel extends AbstractTreeModel<Object> {

		private final Object _root;

		BuilderTreeModel(Object root) {
			_root = root;
		}

		@Override
		public Object getRoot() {
			return _root;
		}

		@Override
		public List<Object> getChildren(Object parent) {
			List<Object> result = new ArrayList<>();
			if (_builder != null) {
				for (Iterator<?> it = _builder.getChildIterator(parent); it.hasNext();) {
					result.add(it.next());
				}
			}
			return result;
		}

		@Override
		public Object getParent(Object node) {
			if (_builder == null || node == _root) {
				return null;
			}
			for (Object parent : _builder.getParents(TreeComponent.this, node)) {
				return parent;
			}
			return null;
		}

		@Override
		public boolean isLeaf(Object node) {
			return _builder == null || _builder.isLeaf(node);
		}
	}
}
