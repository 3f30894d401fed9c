// Stand-in for the host framework: an edit component showing a tree table; each tree node has a group of form fields.
package com.cyrarix.layout.form.treetable.component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.InstanceFormat;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.defaults.BooleanDefault;
import com.cyrarix.layout.Accessor;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.IndexPosition;
import com.cyrarix.layout.Renderer;
import com.cyrarix.layout.ResourceProvider;
import com.cyrarix.layout.basic.Command;
import com.cyrarix.layout.basic.ResourceRenderer;
import com.cyrarix.layout.basic.ThemeImage;
import com.cyrarix.layout.form.FormGroupAccessor;
import com.cyrarix.layout.form.component.EditComponent;
import com.cyrarix.layout.form.model.CommandField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormTree;
import com.cyrarix.layout.form.model.NodeGroupInitializer;
import com.cyrarix.layout.form.template.ControlProvider;
import com.cyrarix.layout.form.template.DefaultFormFieldControlProvider;
import com.cyrarix.layout.form.treetable.DefaultTreeTableImageProvider;
import com.cyrarix.layout.progress.DefaultProgressInfo;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.layout.tree.model.AbstractMutableTLTreeNode;
import com.cyrarix.layout.tree.model.DefaultMutableTLTreeNode;
import com.cyrarix.layout.tree.model.TreeUIModel;
import com.cyrarix.layout.tree.renderer.ColumnDeclaration;
import com.cyrarix.layout.tree.renderer.DefaultColumnDeclaration;
import com.cyrarix.layout.tree.renderer.DefaultTableDeclaration;
import com.cyrarix.layout.tree.renderer.TableDeclaration;
import com.cyrarix.layout.tree.renderer.TreeTableRenderer;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;
import com.cyrarix.tool.export.AbstractOfficeExportHandler.OfficeExportValueHolder;
import com.cyrarix.tool.export.ExportAware;

public abstract class StructureEditComponent<N> extends EditComponent implements ExportAware {

	/** Name of the {@link FormTree} in the form context. */
	static final String FORM_TREE = "formTree";

	/** Image of the create button. */
	public static final ThemeImage IMAGE_CREATE = ThemeImage.icon("theme:ICONS_BUTTON_ADD");

	/** Image of the disabled create button. */
	public static final ThemeImage IMAGE_CREATE_DISABLED = ThemeImage.icon("theme:ICONS_BUTTON_ADD_DISABLED");

	/** Image of the button moving the selected nodes one level up. */
	public static final ThemeImage IMAGE_MOVE_LEFT = ThemeImage.icon("theme:ICONS_BUTTON_MOVE_LEFT");

	/** Image of the button moving the selected nodes one level up, while it can't be used. */
	public static final ThemeImage IMAGE_MOVE_LEFT_DISABLED = ThemeImage.icon("theme:ICONS_BUTTON_MOVE_LEFT_DISABLED");

	/** Image of the button moving the selected nodes below their previous sibling. */
	public static final ThemeImage IMAGE_MOVE_RIGHT = ThemeImage.icon("theme:ICONS_BUTTON_MOVE_RIGHT");

	/**
	 * Image of the button moving the selected nodes below their previous sibling, while it can't
	 * be used.
	 */
	public static final ThemeImage IMAGE_MOVE_RIGHT_DISABLED =
		ThemeImage.icon("theme:ICONS_BUTTON_MOVE_RIGHT_DISABLED");

	/**
	 * Configuration of a {@link StructureEditComponent}.
	 */
	public interface Config extends EditComponent.Config {

		/**
		 * The columns of the tree table, separated by commas.
		 */
		@Name("columns")
		String getColumns();

		/**
		 * Whether several nodes can be selected.
		 */
		@Name("multiSelect")
		boolean getMultiSelect();

		/**
		 * Whether the root node is shown.
		 */
		@Name("rootVisible")
		@BooleanDefault(true)
		boolean getRootVisible();

		/**
		 * The accessor of the cells of a row (the node's form group), or null for the member that
		 * the column names.
		 */
		@Name("accessor")
		@InstanceFormat
		Accessor<?> getAccessor();

		/**
		 * The labels of the column headers, or null for the texts of the columns' keys.
		 */
		@Name("headerResourceProvider")
		@InstanceFormat
		ResourceProvider getHeaderResourceProvider();
	}

	/** The columns of the tree table, separated by commas. */
	protected final String columns;

	/** Whether several nodes can be selected. */
	protected final boolean multiSelect;

	/** Whether the root node is shown. */
	protected final boolean rootVisible;

	/** The accessor of the cells of a row, or null (see {@link Config#getAccessor()}). */
	private final Accessor<?> _accessor;

	/** The labels of the column headers, or null (see {@link Config#getHeaderResourceProvider()}). */
	private final ResourceProvider _headerResourceProvider;

	/** Number of leading columns of the tree table that stay in place when it scrolls (the tree column). */
	protected int fixedColumnCount = 1;

	/** The buttons of the form, made by {@link #createButtons(FormTree)}. */
	protected List<CommandField> buttons = new ArrayList<>();

	private FormTree _formTree;

	private final Set<N> _selection = new LinkedHashSet<>();

	/**
	 * Creates a {@link StructureEditComponent} from its configuration.
	 */
	public StructureEditComponent(InstantiationContext context, Config config) {
		super(context, config);
		columns = config == null ? null : config.getColumns();
		multiSelect = config != null && config.getMultiSelect();
		rootVisible = config == null || config.getRootVisible();
		_accessor = config == null ? null : config.getAccessor();
		_headerResourceProvider = config == null ? null : config.getHeaderResourceProvider();
	}

	/**
	 * Creates the form context holding the form tree (under the name {@link #FORM_TREE}) and the
	 * buttons of the tree; the component holds it from its creation on.
	 */
	@Override
	public FormContext createFormContext() {
		FormContext formContext = new FormContext(this);
		initFormContext(this, this, formContext);
		_formTree = new FormTree(FORM_TREE, getResPrefix(), createTreeModel(), getNodeGroupInitializer());
		formContext.addMember(_formTree);
		_selection.clear();
		buttons = createButtons(_formTree);
		for (CommandField button : buttons) {
			formContext.addMember(button);
		}
		return formContext;
	}

	/**
	 * Drops the form context (with the tree and its fields); the next access builds it again for
	 * the given model.
	 */
	protected void cleanUpFormContext(Object model) {
		removeFormContext();
		invalidate();
	}

	/**
	 * The selected tree nodes.
	 */
	public Set<N> getSelection() {
		return new LinkedHashSet<>(_selection);
	}

	/**
	 * Selects the given tree nodes.
	 */
	public void setSelection(Set<N> selection) {
		_selection.clear();
		if (selection != null) {
			_selection.addAll(selection);
		}
	}

	/**
	 * Selects only the given tree node (null: nothing).
	 */
	public void setSingleSelection(N node) {
		_selection.clear();
		if (node != null) {
			_selection.add(node);
		}
	}

	/**
	 * The form tree of the form context.
	 */
	public FormTree getFormTree() {
		if (_formTree == null) {
			getFormContext();
		}
		return _formTree;
	}

	@Override
	public void removeFormContext() {
		super.removeFormContext();
		_formTree = null;
		buttons = new ArrayList<>();
		_selection.clear();
	}

	/**
	 * Creates the tree shown.
	 */
	protected abstract TreeUIModel<N> createTreeModel();

	/**
	 * The initializer filling the form group of each tree node.
	 */
	protected abstract NodeGroupInitializer getNodeGroupInitializer();

	/**
	 * The provider of the column declaration of the tree table.
	 */
	protected TableDeclarationProvider getTableDeclarationProvider() {
		return new StructureEditTableDeclarationProvider(this);
	}

	/**
	 * The column declaration of the tree table.
	 */
	public TableDeclaration getTableDeclaration() {
		return getTableDeclarationProvider().getTableDeclaration();
	}

	/**
	 * Number of leading columns of the tree table that stay in place when it scrolls.
	 */
	public int getFixedColumnCount() {
		return fixedColumnCount;
	}

	/**
	 * Creates the renderer of the tree table for the given column declaration; its first
	 * {@link #getFixedColumnCount()} columns are fixed.
	 */
	protected TreeTableRenderer createTreeTableRenderer(TableDeclaration tableDeclaration) {
		return new FixedTreeTableRenderer(DefaultTreeTableImageProvider.INSTANCE, tableDeclaration,
			getFixedColumnCount());
	}

	/**
	 * Whether the given node can be moved.
	 */
	protected boolean allowMoveNode(Object node) {
		return true;
	}

	/**
	 * Whether a node for the given business object can be placed below a node for the given
	 * parent business object.
	 */
	protected boolean acceptChild(Object parent, Object child) {
		return true;
	}

	/**
	 * Whether a new child can be created below a node for the given business object.
	 */
	protected ExecutableState allowCreateChild(Object parent) {
		return ExecutableState.EXECUTABLE;
	}

	/**
	 * Removes the given node from the tree.
	 */
	protected void removeNode(N node) {
		if (node instanceof AbstractMutableTLTreeNode) {
			AbstractMutableTLTreeNode<?> parent = ((AbstractMutableTLTreeNode<?>) node).getParent();
			if (parent != null) {
				int index = parent.getIndex(node);
				if (index >= 0) {
					parent.removeChild(index);
				}
			}
		}
		_selection.remove(node);
	}

	protected boolean isSelectable() {
		return true;
	}

	protected List<CommandField> createButtons(FormTree tree) {
		List<CommandField> result = new ArrayList<>();
		if (isSelectable()) {
			result.add(createButton(tree, "create", new CreateCommand(this), IMAGE_CREATE, IMAGE_CREATE_DISABLED));
		}
		if (isInEditMode()) {
			result.add(createButton(tree, "moveLeft", new MoveLeftCommand(this), IMAGE_MOVE_LEFT,
				IMAGE_MOVE_LEFT_DISABLED));
			result.add(createButton(tree, "moveRight", new MoveRightCommand(this), IMAGE_MOVE_RIGHT,
				IMAGE_MOVE_RIGHT_DISABLED));
		}
		return result;
	}

	protected CommandField createButton(FormTree tree, String name, Command executable, ThemeImage image,
			ThemeImage disabledImage) {
		return createButton(tree, name, executable, null, image, disabledImage);
	}

	/**
	 * Creates a button of the tree running the given command; clique is the name of the button
	 * group.
	 */
	protected CommandField createButton(FormTree tree, String name, Command executable, String clique,
			ThemeImage image, ThemeImage disabledImage) {
		return new CommandField(name, executable, image, disabledImage);
	}

	/**
	 * The values to export from the tree; the stand-in exports nothing by default.
	 */
	protected Object getExportValues(DefaultProgressInfo progressInfo) {
		return null;
	}

	/**
	 * The export of the tree (see {@link #getExportValues(DefaultProgressInfo)}), named after this
	 * component.
	 */
	@Override
	public OfficeExportValueHolder getExportValues(DefaultProgressInfo progressInfo, Map arguments) {
		return new OfficeExportValueHolder(null, getName().localName(), getExportValues(progressInfo));
	}

	/**
	 * Provides the column declaration of the tree table from the configured columns.
	 */
	/**
	 * A button command of a structure edit component; runs {@link #doExecute(DisplayContext)}.
	 */
	public abstract static class AbstractButtonCommand implements Command, ExecutabilityRule {

		private final StructureEditComponent<?> _component;

		/**
		 * Creates a command for the given component.
		 */
		public AbstractButtonCommand(StructureEditComponent<?> component) {
			_component = component;
		}

		/**
		 * The component of this command.
		 */
		public StructureEditComponent<?> getComponent() {
			return _component;
		}

		@Override
		public HandlerResult executeCommand(DisplayContext context) {
			ExecutableState state = isExecutable(_component, _component.getModel(), Collections.emptyMap());
			if (!state.isExecutable()) {
				return HandlerResult.error(state.getI18NReasonKey(), null);
			}
			doExecute(context);
			return HandlerResult.DEFAULT_RESULT;
		}

		/**
		 * Does the work of the command.
		 */
		public abstract void doExecute(DisplayContext context);

		/**
		 * Whether the command can be run; always by default.
		 */
		@Override
		public ExecutableState isExecutable(LayoutComponent component, Object model, Map<String, Object> someValues) {
			return ExecutableState.EXECUTABLE;
		}

		/**
		 * The selected nodes of the component that are nodes of a mutable tree.
		 */
		protected List<DefaultMutableTLTreeNode> getSelectedNodes() {
			List<DefaultMutableTLTreeNode> result = new ArrayList<>();
			for (Object node : _component.getSelection()) {
				if (node instanceof DefaultMutableTLTreeNode) {
					result.add((DefaultMutableTLTreeNode) node);
				}
			}
			return result;
		}

		/**
		 * Moves the given node (with its subtree) below the given new parent at the given
		 * position; the selection follows the node.
		 *
		 * @return The node in its new place.
		 */
		@SuppressWarnings({ "unchecked", "rawtypes" })
		protected DefaultMutableTLTreeNode moveNode(DefaultMutableTLTreeNode node, DefaultMutableTLTreeNode newParent,
				IndexPosition position) {
			DefaultMutableTLTreeNode oldParent = node.getParent();
			oldParent.removeChild(oldParent.getIndex(node));
			DefaultMutableTLTreeNode moved = copyInto(node, newParent, position);
			StructureEditComponent component = _component;
			Set selection = component.getSelection();
			if (selection.remove(node)) {
				selection.add(moved);
				component.setSelection(selection);
			}
			return moved;
		}

		private static DefaultMutableTLTreeNode copyInto(DefaultMutableTLTreeNode node,
				DefaultMutableTLTreeNode newParent, IndexPosition position) {
			DefaultMutableTLTreeNode copy = newParent.createChild(position, node.getBusinessObject());
			while (copy.getChildCount() > 0) {
				copy.removeChild(0);
			}
			for (DefaultMutableTLTreeNode child : new ArrayList<>(node.getChildren())) {
				copyInto(child, copy, IndexPosition.END);
			}
			return copy;
		}
	}

	/**
	 * Moves the selected nodes one level up: each becomes the next sibling of its parent.
	 */
	public static class MoveLeftCommand extends AbstractButtonCommand {

		/**
		 * Creates the command for the given component.
		 */
		public MoveLeftCommand(StructureEditComponent<?> component) {
			super(component);
		}

		@Override
		public void doExecute(DisplayContext context) {
			for (DefaultMutableTLTreeNode node : getSelectedNodes()) {
				DefaultMutableTLTreeNode parent = node.getParent();
				DefaultMutableTLTreeNode grandParent = parent == null ? null : parent.getParent();
				if (grandParent == null || !canMove(node, grandParent)) {
					continue;
				}
				moveNode(node, grandParent, IndexPosition.before(grandParent.getIndex(parent) + 1));
			}
		}

		/**
		 * Whether the given node can be placed below the given new parent.
		 */
		protected boolean canMove(DefaultMutableTLTreeNode node, DefaultMutableTLTreeNode newParent) {
			StructureEditComponent<?> component = getComponent();
			return component.allowMoveNode(node.getBusinessObject())
				&& component.acceptChild(newParent.getBusinessObject(), node.getBusinessObject());
		}
	}

	/**
	 * Moves the selected nodes one level down: each becomes the last child of its previous
	 * sibling.
	 */
	public static class MoveRightCommand extends AbstractButtonCommand {

		/**
		 * Creates the command for the given component.
		 */
		public MoveRightCommand(StructureEditComponent<?> component) {
			super(component);
		}

		@Override
		public void doExecute(DisplayContext context) {
			for (DefaultMutableTLTreeNode node : getSelectedNodes()) {
				DefaultMutableTLTreeNode parent = node.getParent();
				if (parent == null) {
					continue;
				}
				int index = parent.getIndex(node);
				if (index <= 0) {
					continue;
				}
				DefaultMutableTLTreeNode newParent = parent.getChildAt(index - 1);
				if (!canMove(node, newParent)) {
					continue;
				}
				moveNode(node, newParent, IndexPosition.END);
			}
		}

		/**
		 * Whether the given node can be placed below the given new parent.
		 */
		protected boolean canMove(DefaultMutableTLTreeNode node, DefaultMutableTLTreeNode newParent) {
			StructureEditComponent<?> component = getComponent();
			return component.allowMoveNode(node.getBusinessObject())
				&& component.acceptChild(newParent.getBusinessObject(), node.getBusinessObject());
		}
	}

	/**
	 * Creates a new child below the single selected node and selects it.
	 */
	public static class CreateCommand extends AbstractButtonCommand {

		/**
		 * Creates the command for the given component.
		 */
		public CreateCommand(StructureEditComponent<?> component) {
			super(component);
		}

		@Override
		public ExecutableState isExecutable(LayoutComponent component, Object model, Map<String, Object> someValues) {
			List<DefaultMutableTLTreeNode> selected = getSelectedNodes();
			if (selected.size() != 1) {
				return ExecutableState.NOT_EXEC_DISABLED;
			}
			return getComponent().allowCreateChild(selected.get(0).getBusinessObject());
		}

		@Override
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public void doExecute(DisplayContext context) {
			List<DefaultMutableTLTreeNode> selected = getSelectedNodes();
			if (selected.size() != 1) {
				return;
			}
			DefaultMutableTLTreeNode newNode = createNewNode(selected.get(0));
			if (newNode != null) {
				((StructureEditComponent) getComponent()).setSingleSelection(newNode);
			}
		}

		/**
		 * Creates the new child node below the given node; by default none.
		 *
		 * @return The new node, or null.
		 */
		protected DefaultMutableTLTreeNode createNewNode(DefaultMutableTLTreeNode selected) {
			return null;
		}
	}

	public static class StructureEditTableDeclarationProvider implements TableDeclarationProvider {

		private final StructureEditComponent<?> _component;

		/**
		 * Creates a provider for the given component.
		 */
		public StructureEditTableDeclarationProvider(StructureEditComponent<?> component) {
			_component = component;
		}

		/**
		 * The names of the columns (the configured columns of the component).
		 */
		public String[] getColumns() {
			String configured = _component.columns;
			if (configured == null || configured.trim().isEmpty()) {
				return new String[0];
			}
			String[] result = configured.split(",");
			for (int i = 0; i < result.length; i++) {
				result[i] = result[i].trim();
			}
			return result;
		}

		/**
		 * The style of the content cells of the given column, or null.
		 */
		protected String getContentColumnStyle(String column) {
			return null;
		}

		/**
		 * The width of the given column (e.g. "110px"), or null for no fixed width.
		 */
		public String getColumnSize(String column) {
			return null;
		}

		/**
		 * The renderer of the header cells, or null to show the column names through the
		 * resources.
		 */
		protected Renderer<Object> getHeaderRenderer() {
			return null;
		}

		/**
		 * The provider of the controls of the cells of the given column.
		 */
		protected ControlProvider getControlProvider(String column) {
			return DefaultFormFieldControlProvider.INSTANCE;
		}

		/**
		 * Declares the columns of {@link #getColumns()}: the first one shows the tree nodes, the
		 * others the fields of the node groups.
		 */
		@Override
		public TableDeclaration getTableDeclaration() {
			DefaultTableDeclaration declaration =
				new DefaultTableDeclaration(_component.getResPrefix(), MetaResourceProvider.INSTANCE);
			// The rows of the tree table are the form groups of the nodes.
			declaration.setAccessor(_component._accessor != null ? _component._accessor : FormGroupAccessor.INSTANCE);
			String[] columnNames = getColumns();
			Renderer<Object> headerRenderer = getHeaderRenderer();
			if (headerRenderer == null && _component._headerResourceProvider != null) {
				headerRenderer = ResourceRenderer.newResourceRenderer(_component._headerResourceProvider, false, false, false);
			}
			for (int i = 0; i < columnNames.length; i++) {
				DefaultColumnDeclaration column = new DefaultColumnDeclaration(i == 0 ? 0 : 1);
				column.setStyle(getContentColumnStyle(columnNames[i]));
				column.setWidth(getColumnSize(columnNames[i]));
				if (headerRenderer != null) {
					column.setHeaderType(ColumnDeclaration.HEADER_RENDERER);
					column.setHeaderRenderer(headerRenderer);
				}
				column.setControlProvider(getControlProvider(columnNames[i]));
				declaration.addColumnDeclaration(columnNames[i], column);
			}
			return declaration;
		}
	}
}
