// Stand-in for the host framework: an edit component showing a tree table; each tree node has a group of form fields.
package com.cyrarix.layout.form.treetable.component;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.layout.basic.Command;
import com.cyrarix.layout.basic.ThemeImage;
import com.cyrarix.layout.form.component.EditComponent;
import com.cyrarix.layout.form.model.CommandField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormTree;
import com.cyrarix.layout.form.model.NodeGroupInitializer;
import com.cyrarix.layout.progress.DefaultProgressInfo;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.layout.tree.model.TreeUIModel;
import com.cyrarix.layout.tree.renderer.DefaultColumnDeclaration;
import com.cyrarix.layout.tree.renderer.DefaultTableDeclaration;
import com.cyrarix.layout.tree.renderer.TableDeclaration;

public abstract class StructureEditComponent<N> extends EditComponent {

	/** Name of the {@link FormTree} in the form context. */
	static final String FORM_TREE = "formTree";

	/** Image of the create button. */
	public static final ThemeImage IMAGE_CREATE = ThemeImage.icon("theme:ICONS_BUTTON_ADD");

	/** Image of the disabled create button. */
	public static final ThemeImage IMAGE_CREATE_DISABLED = ThemeImage.icon("theme:ICONS_BUTTON_ADD_DISABLED");

	/**
	 * Configuration of a {@link StructureEditComponent}.
	 */
	public interface Config extends EditComponent.Config {

		/**
		 * The columns of the tree table, separated by commas.
		 */
		@Name("columns")
		String getColumns();
	}

	/** The columns of the tree table, separated by commas. */
	protected final String columns;

	private FormTree _formTree;

	/**
	 * Creates a {@link StructureEditComponent} from its configuration.
	 */
	public StructureEditComponent(InstantiationContext context, Config config) {
		super(context, config);
		columns = config == null ? null : config.getColumns();
	}

	/**
	 * Creates the form context holding the form tree (under the name {@link #FORM_TREE}) and the
	 * buttons of the tree.
	 */
	@Override
	public FormContext createFormContext() {
		FormContext formContext = new FormContext(this);
		_formTree = new FormTree(FORM_TREE, getResPrefix(), createTreeModel(), getNodeGroupInitializer());
		formContext.addMember(_formTree);
		for (CommandField button : createButtons(_formTree)) {
			formContext.addMember(button);
		}
		return formContext;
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
	protected TableDeclaration getTableDeclaration() {
		return getTableDeclarationProvider().getTableDeclaration();
	}

	/**
	 * Whether the given node can be moved.
	 */
	protected boolean allowMoveNode(Object node) {
		return true;
	}

	/**
	 * Whether tree rows can be selected.
	 */
	protected boolean isSelectable() {
		return true;
	}

	/**
	 * Creates the buttons of the tree; by default none (the list can be extended).
	 */
	protected List<CommandField> createButtons(FormTree tree) {
		return new ArrayList<>();
	}

	/**
	 * Creates a button of the tree running the given command.
	 */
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
	 * Provides the column declaration of the tree table from the configured columns.
	 */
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
		 * Declares the columns of {@link #getColumns()}: the first one shows the tree nodes, the
		 * others the fields of the node groups.
		 */
		@Override
		public TableDeclaration getTableDeclaration() {
			DefaultTableDeclaration declaration =
				new DefaultTableDeclaration(_component.getResPrefix(), MetaResourceProvider.INSTANCE);
			String[] columnNames = getColumns();
			for (int i = 0; i < columnNames.length; i++) {
				DefaultColumnDeclaration column = new DefaultColumnDeclaration(i == 0 ? 0 : 1);
				column.setStyle(getContentColumnStyle(columnNames[i]));
				declaration.addColumnDeclaration(columnNames[i], column);
			}
			return declaration;
		}
	}
}
