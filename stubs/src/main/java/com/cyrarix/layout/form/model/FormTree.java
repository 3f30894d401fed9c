// Stand-in for the host framework: a form member showing a tree; holds one form group per tree node.
package com.cyrarix.layout.form.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.cyrarix.layout.ResourceView;
import com.cyrarix.layout.tree.model.TreeUIModel;
import com.cyrarix.layout.tree.renderer.TreeTableRenderer;
import com.cyrarix.mig.html.DefaultSingleSelectionModel;
import com.cyrarix.mig.html.SelectionModel;
import com.cyrarix.mig.html.SelectionModelOwner;

@SuppressWarnings("rawtypes")
public class FormTree extends AbstractFormContainer implements SelectionModelOwner {

	private TreeUIModel _treeModel;

	private final NodeGroupInitializer _nodeGroupInitializer;

	private final Map<Object, FormGroup> _nodeGroups = new LinkedHashMap<>();

	private final SelectionModel _selectionModel = new DefaultSingleSelectionModel(this);

	private TreeTableRenderer _treeRenderer;

	/**
	 * Creates a form tree showing the given tree; the groups of its nodes are filled by the given
	 * initializer.
	 */
	public FormTree(String name, ResourceView resources, TreeUIModel treeModel, NodeGroupInitializer initializer) {
		super(name, resources);
		_treeModel = treeModel;
		_nodeGroupInitializer = initializer;
	}

	/** The tree shown: that of {@link #getTreeApplicationModel()}, each node showing its form group. */
	private final TreeUIModel _view = new NodeGroupView();

	/**
	 * The tree shown: the nodes of the application tree, whose user objects are their form groups
	 * (see {@link #getNodeGroup(Object)}).
	 */
	public TreeUIModel getTreeModel() {
		return _treeModel == null ? null : _view;
	}

	/**
	 * Sets the tree shown; the node groups are dropped.
	 */
	public void setTreeModel(TreeUIModel treeModel) {
		_treeModel = treeModel;
		_selectionModel.clear();
		for (FormGroup group : _nodeGroups.values()) {
			removeMember(group);
		}
		_nodeGroups.clear();
	}

	/**
	 * The selection of a tree node.
	 */
	public SelectionModel getSelectionModel() {
		return _selectionModel;
	}

	/**
	 * Sets the renderer of the tree table.
	 */
	public void setTreeRenderer(TreeTableRenderer treeRenderer) {
		_treeRenderer = treeRenderer;
	}

	/**
	 * The application tree behind the shown tree (the stand-in shows the tree directly).
	 */
	public TreeUIModel getTreeApplicationModel() {
		return _treeModel;
	}

	/**
	 * The form group of the given node, created and filled on first access.
	 */
	public FormGroup getNodeGroup(Object node) {
		FormGroup group = _nodeGroups.get(node);
		if (group == null) {
			group = new FormGroup("node" + _nodeGroups.size(), null);
			_nodeGroups.put(node, group);
			addMember(group);
			if (_nodeGroupInitializer != null) {
				_nodeGroupInitializer.createNodeGroup(this, group, node);
			}
		}
		return group;
	}

	/**
	 * The groups created so far, by their tree node.
	 */
	public Map<Object, FormGroup> getNodeGroups() {
		return Collections.unmodifiableMap(_nodeGroups);
	}

	/**
	 * The tree of {@link #getTreeApplicationModel()}, whose nodes show their form groups.
	 */
	@SuppressWarnings("unchecked")
	private class NodeGroupView implements TreeUIModel {

		@Override
		public Object getRoot() {
			return _treeModel.getRoot();
		}

		@Override
		public List getChildren(Object parent) {
			return _treeModel.getChildren(parent);
		}

		@Override
		public Object getParent(Object node) {
			return _treeModel.getParent(node);
		}

		@Override
		public boolean isLeaf(Object node) {
			return _treeModel.isLeaf(node);
		}

		@Override
		public Object getBusinessObject(Object node) {
			return _treeModel.getBusinessObject(node);
		}

		@Override
		public Object getUserObject(Object node) {
			return getNodeGroup(node);
		}

		@Override
		public boolean isRootVisible() {
			return _treeModel.isRootVisible();
		}

		@Override
		public boolean isExpanded(Object node) {
			return _treeModel.isExpanded(node);
		}

		@Override
		public void setExpanded(Object node, boolean expanded) {
			_treeModel.setExpanded(node, expanded);
		}
	}
}
