// Stand-in for the host framework: a component showing its row objects as an editable tree table; each row is a form group of the form.
package com.cyrarix.element.layout.grid;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.cyrarix.base.office.excel.ExcelValue;
import com.cyrarix.base.office.excel.streaming.ExcelWriter;
import com.cyrarix.basic.col.TypedAnnotatable.Property;
import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.annotation.InstanceFormat;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.layout.Accessor;
import com.cyrarix.layout.ContextPosition;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.PositionStrategy;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.component.AbstractCreateCommandHandler;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.form.model.ComplexField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.TableField;
import com.cyrarix.layout.table.TableViewModel;
import com.cyrarix.layout.table.model.Column;
import com.cyrarix.layout.table.model.ColumnConfiguration;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.layout.tree.model.AbstractMutableTLTreeModel;
import com.cyrarix.layout.tree.model.AbstractTreeTableModel;
import com.cyrarix.layout.tree.model.TreeBuilder;
import com.cyrarix.layout.tree.model.TreeTableModel;
import com.cyrarix.layout.tree.model.TreeUIModel;
import com.cyrarix.mig.html.DefaultMultiSelectionModel;
import com.cyrarix.mig.html.ModelBuilder;
import com.cyrarix.mig.html.SelectionModel;
import com.cyrarix.mig.html.SelectionModelOwner;
import com.cyrarix.mig.html.layout.CommandRegistry;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLClassPart;
import com.cyrarix.model.TLClassifier;
import com.cyrarix.model.TLObject;
import com.cyrarix.risk.base.kpi.AssignedGoalValue;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.AssignedGoalValueType;
import com.cyrarix.risk.base.kpi.BeaconSupport;
import com.cyrarix.risk.base.kpi.BeaconValueProvider;
import com.cyrarix.risk.base.statusreport.AssignedGoalContext;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.CommandHandler;
import com.cyrarix.tool.boundsec.HandlerResult;

public class GridComponent extends FormComponent implements SelectionModelOwner {

	/** The property of a row group holding the row object. */
	public static final Property<Object> PROP_ATTRIBUTED = TypedAnnotatable.property(Object.class, "attributed");

	/** The property of the row group of a new object holding the command creating it. */
	public static final Property<CommandHandler> PROP_CREATE_HANDLER =
		TypedAnnotatable.property(CommandHandler.class, "createHandler");

	/** The property of the row group of a new object holding the object it is created in. */
	public static final Property<Object> PROP_CREATE_CONTEXT = TypedAnnotatable.property(Object.class, "createContext");

	/** The property of the row group of a new object holding its type. */
	public static final Property<TLClass> PROP_CREATE_TYPE = TypedAnnotatable.property(TLClass.class, "createType");

	/** Name of the table field of the form. */
	public static final String TABLE_FIELD = "table";

	/** Name of the group of the form holding the row groups. */
	public static final String ROWS_GROUP = "rows";

	/** Name of the technical column. */
	public static final String TECHNICAL_COLUMN = "_technical";

	/**
	 * Configuration of a {@link GridComponent}.
	 */
	public interface Config extends FormComponent.Config {

		/**
		 * The table names of the row objects the grid shows, separated by commas.
		 */
		@Name("elements")
		String getElements();

		/**
		 * The columns of the grid (attribute names), separated by commas.
		 */
		@Name("columns")
		String getColumns();

		/**
		 * The component in which a row object is opened.
		 */
		@Name("editComponentName")
		ComponentName getEditComponentName();

		/**
		 * Whether the rows have a check box marking them.
		 */
		@Name("showMarkerFields")
		boolean getShowMarkerFields();

		/**
		 * The builder of the row objects (a list or a tree builder).
		 */
		@Name("modelBuilder")
		PolymorphicConfiguration<? extends ModelBuilder> getModelBuilder();

		/**
		 * The accessor reading the cell values of the rows; without one a cell holds the attribute
		 * of the column's name.
		 */
		@Name("accessor")
		@InstanceFormat
		Accessor<?> getAccessor();

		/**
		 * The id of the command storing the edits of the rows (see {@link ApplyGridCommand}).
		 */
		@Name("applyCommand")
		String getApplyCommand();

		/**
		 * The store of the edits of a row into its row object.
		 */
		@Name("applyHandler")
		@InstanceFormat
		DefaultGridApplyHandler getApplyHandler();

		/**
		 * Adds the apply command that the configuration names.
		 */
		@Override
		default void modifyIntrinsicCommands(CommandRegistry registry) {
			FormComponent.Config.super.modifyIntrinsicCommands(registry);
			if (getApplyCommand() != null) {
				registry.registerButton(getApplyCommand());
			}
		}
	}

	private final Config _gridConfig;

	private final TreeGridBuilder _builder;

	private SelectionModel _selectionModel = new DefaultMultiSelectionModel(this);

	private int _newRowCounter;

	/**
	 * Creates a {@link GridComponent} from its configuration.
	 */
	public GridComponent(InstantiationContext context, Config config) {
		super(context, config);
		_gridConfig = config;
		ModelBuilder builder = config == null ? null : context.getInstance(config.getModelBuilder());
		_builder = new TreeGridBuilder(builder);
	}

	/**
	 * The builder of the row objects.
	 */
	public TreeGridBuilder getBuilder() {
		return _builder;
	}

	/**
	 * The table names of the row objects the grid shows.
	 */
	public String[] getElementNames() {
		return split(_gridConfig == null ? null : _gridConfig.getElements());
	}

	/**
	 * The component in which a row object is opened, or null.
	 */
	public ComponentName getEditComponentName() {
		return _gridConfig == null ? null : _gridConfig.getEditComponentName();
	}

	/**
	 * The selection of rows (row groups).
	 */
	public SelectionModel getSelectionModel() {
		return _selectionModel;
	}

	@Override
	public void removeFormContext() {
		super.removeFormContext();
		_selectionModel = new DefaultMultiSelectionModel(this);
	}

	/**
	 * A form with the table field of the grid ({@link #createTableField(FormContext)}) and the
	 * group of the row groups.
	 */
	@Override
	public FormContext createFormContext() {
		FormContext formContext = new FormContext(this);
		formContext.addMember(new FormGroup(ROWS_GROUP, getResPrefix()));
		formContext.addMember(createTableField(formContext));
		return formContext;
	}

	/**
	 * Creates the table field of the grid: a tree table with one node per row object; the
	 * business object of a node is the row group of its row object.
	 */
	protected TableField createTableField(FormContext formContext) {
		List<String> columns = new ArrayList<>();
		columns.add(TECHNICAL_COLUMN);
		for (String column : split(_gridConfig == null ? null : _gridConfig.getColumns())) {
			columns.add(column);
		}
		TableConfiguration configuration = TableConfiguration.table();
		configuration.setResPrefix(getResPrefix());
		for (String column : columns) {
			ColumnConfiguration columnConfiguration = configuration.declareColumn(column);
			if (TECHNICAL_COLUMN.equals(column)) {
				adaptTechnicalColumn(columnConfiguration);
			} else {
				adaptColumnConfiguration(columnConfiguration);
			}
		}
		FormGroup rows = (FormGroup) formContext.getMember(ROWS_GROUP);
		GridTreeTableModel treeModel = new GridTreeTableModel(new GridTreeBuilder(rows), columns, configuration);
		return FormFactory.newTableField(TABLE_FIELD, treeModel);
	}

	/**
	 * The table field of the given form of this grid.
	 */
	public TableField getTableField(FormContext formContext) {
		return (TableField) formContext.getMember(TABLE_FIELD);
	}

	/**
	 * Adapts the configuration of the technical column (the column with the open button).
	 */
	protected void adaptTechnicalColumn(ColumnConfiguration column) {
		// Nothing to adapt by default.
	}

	/**
	 * Adapts the configuration of the given column.
	 */
	protected void adaptColumnConfiguration(ColumnConfiguration column) {
		// Nothing to adapt by default.
	}

	/**
	 * The renderer of the technical column.
	 */
	protected TechnicalColumnRenderer createTechnicalColumnRenderer() {
		return new TechnicalColumnRenderer(this);
	}

	/**
	 * Whether the given row object can be edited in the grid.
	 */
	protected boolean allowEdit(Object rowObject) {
		return true;
	}

	/**
	 * The row groups of the rows shown (all rows below expanded nodes).
	 */
	public List<FormGroup> getAllVisibleFormGroups() {
		List<FormGroup> result = new ArrayList<>();
		if (!hasFormContext()) {
			return result;
		}
		TableField table = getTableField(getFormContext());
		GridTreeTableModel treeModel = (GridTreeTableModel) table.getTableModel();
		for (GridTreeTableNode node : treeModel.getVisibleNodes()) {
			result.add((FormGroup) node.getBusinessObject());
		}
		return result;
	}

	/**
	 * Adds a row for a new object of the given type at the given position; the object is created
	 * by the given create command when the grid is applied (see
	 * {@link #createNewObjects()}).
	 */
	public void startCreation(String elementType, TLClass type, CommandHandler createHandler, ContextPosition position,
			TLObject createContext, Object model) {
		FormContext formContext = getFormContext();
		FormGroup rows = (FormGroup) formContext.getMember(ROWS_GROUP);
		FormGroup row = new FormGroup("new" + (++_newRowCounter), getResPrefix());
		row.set(PROP_CREATE_HANDLER, createHandler);
		row.set(PROP_CREATE_CONTEXT, createContext);
		row.set(PROP_CREATE_TYPE, type);
		if (type != null) {
			for (TLClassPart part : type.getAllClassParts()) {
				row.addMember(FormFactory.newComplexField(part.getName(), null));
			}
		}
		rows.addMember(row);
		TableField table = getTableField(formContext);
		GridTreeTableModel treeModel = (GridTreeTableModel) table.getTableModel();
		GridTreeTableNode root = treeModel.getRoot();
		int index = root.getChildCount();
		if (position != null && position.getReference() != null) {
			for (int i = 0; i < root.getChildCount(); i++) {
				FormGroup other = (FormGroup) root.getChildAt(i).getBusinessObject();
				if (position.getReference().equals(other.get(PROP_ATTRIBUTED))) {
					index = position.getStrategy() == PositionStrategy.BEFORE ? i : i + 1;
					break;
				}
			}
		} else if (position == ContextPosition.START) {
			index = 0;
		}
		root.createChild(com.cyrarix.layout.IndexPosition.before(index), row);
		_selectionModel.clear();
		_selectionModel.setSelected(row, true);
	}

	/**
	 * Creates the objects of the rows added by
	 * {@link #startCreation(String, TLClass, CommandHandler, ContextPosition, TLObject, Object)}
	 * by their create commands.
	 *
	 * @return The new objects.
	 */
	public List<Object> createNewObjects() {
		List<Object> result = new ArrayList<>();
		if (!hasFormContext()) {
			return result;
		}
		FormGroup rows = (FormGroup) getFormContext().getMember(ROWS_GROUP);
		for (java.util.Iterator<? extends com.cyrarix.layout.form.FormMember> it = rows.getMembers(); it.hasNext();) {
			com.cyrarix.layout.form.FormMember member = it.next();
			if (!(member instanceof FormGroup) || member.get(PROP_ATTRIBUTED) != null) {
				continue;
			}
			FormGroup row = (FormGroup) member;
			CommandHandler handler = row.get(PROP_CREATE_HANDLER);
			if (handler instanceof AbstractCreateCommandHandler) {
				Map<String, Object> arguments = new LinkedHashMap<>();
				arguments.put("type", row.get(PROP_CREATE_TYPE));
				Object newObject = ((AbstractCreateCommandHandler) handler).createObject(this,
					row.get(PROP_CREATE_CONTEXT), row, arguments);
				row.set(PROP_ATTRIBUTED, newObject);
				result.add(newObject);
			}
		}
		return result;
	}

	/**
	 * Creates the row group of the given row object: one field per column holding the value of the
	 * cell (see {@link Config#getAccessor()}).
	 */
	@SuppressWarnings("unchecked")
	protected FormGroup createRowGroup(Object rowObject, int index) {
		FormGroup row = new FormGroup("row" + index, getResPrefix());
		row.set(PROP_ATTRIBUTED, rowObject);
		boolean editable = allowEdit(rowObject);
		Accessor<Object> accessor = _gridConfig == null ? null : (Accessor<Object>) _gridConfig.getAccessor();
		for (String column : split(_gridConfig == null ? null : _gridConfig.getColumns())) {
			Object value = accessor != null ? accessor.getValue(rowObject, column)
				: rowObject instanceof TLObject ? ((TLObject) rowObject).getValue(column) : null;
			if (rowObject instanceof BeaconValueProvider
				&& ((BeaconValueProvider) rowObject).getBeaconNames().contains(column)) {
				// A beacon column: a group of the column's name with the field choosing the
				// beacon set by hand.
				FormGroup beacon = new FormGroup(column, getResPrefix());
				BeaconSupport.getInstance().createBeaconField(beacon,
					new BeaconCell((BeaconValueProvider) rowObject, column), BeaconCell.TYPE, !editable);
				row.addMember(beacon);
				continue;
			}
			FormField field;
			if (value instanceof Boolean) {
				field = FormFactory.newBooleanField(column, value, !editable);
			} else if (value instanceof Collection) {
				field = FormFactory.newSelectField(column, new ArrayList<>((Collection<?>) value), true,
					new ArrayList<>((Collection<?>) value), !editable);
			} else {
				ComplexField complexField = FormFactory.newComplexField(column, null, value, !editable);
				field = complexField;
			}
			row.addMember(field);
		}
		return row;
	}

	/**
	 * The beacon set by hand of a beacon column of a row.
	 */
	private static class BeaconCell implements AssignedGoalValue<TLClassifier> {

		static final AssignedGoalValueType TYPE = AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_BEACON_MANUAL;

		private final BeaconValueProvider _row;

		private final String _beacon;

		BeaconCell(BeaconValueProvider row, String beacon) {
			_row = row;
			_beacon = beacon;
		}

		private AssignedGoalContext context() {
			return _row instanceof AssignedGoalContext ? (AssignedGoalContext) _row : null;
		}

		@Override
		public AssignedGoalValueType getType() {
			return TYPE;
		}

		@Override
		public TLClassifier getValue() {
			return _row.getBeaconValue(_beacon, TYPE, context());
		}

		@Override
		public void setValue(TLClassifier aValue) {
			_row.setBeaconValue(_beacon, TYPE, aValue, context());
		}

		@Override
		public boolean isEditable() {
			return true;
		}

		@Override
		public boolean isReadOnly() {
			return false;
		}
	}

	/**
	 * The title of the Excel export of the grid.
	 */
	protected String getExportTitle() {
		return getName().localName();
	}

	/**
	 * Prepares the Excel export of the grid.
	 */
	public void initExport() {
		// Nothing to prepare by default.
	}

	/**
	 * Writes additional content after the rows of the Excel export.
	 */
	public void writeAdditional(ExcelWriter writer, TableViewModel tableModel) {
		// Nothing additional by default.
	}

	/**
	 * Writes the legend of the Excel export.
	 */
	public void exportLegend(ExcelWriter writer) throws IOException {
		// No legend by default.
	}

	/**
	 * Writes the kind of the Excel export.
	 */
	public void exportTypeOfExport(ExcelWriter writer) throws IOException {
		// No kind by default.
	}

	/**
	 * Whether the given row of the given table is exported.
	 */
	public boolean shouldExportRow(TableViewModel tableModel, int row) {
		return true;
	}

	/**
	 * The Excel cell of the given value of the given row and column.
	 */
	public ExcelValue formatValue(Object value, TableViewModel tableModel, int row, Column column) {
		return new ExcelValue(row, tableModel.getColumnNames().indexOf(column.getName()), value);
	}

	private static String[] split(String list) {
		if (list == null || list.trim().isEmpty()) {
			return new String[0];
		}
		String[] result = list.split(",");
		for (int i = 0; i < result.length; i++) {
			result[i] = result[i].trim();
		}
		return result;
	}

	/**
	 * Computes the row groups of the nodes of the tree table of the grid from the row objects of
	 * the builder.
	 */
	private class GridTreeBuilder implements TreeBuilder<GridTreeTableNode> {

		private final FormGroup _rows;

		private int _rowCounter;

		GridTreeBuilder(FormGroup rows) {
			_rows = rows;
		}

		@Override
		public GridTreeTableNode createNode(AbstractMutableTLTreeModel<GridTreeTableNode> model,
				GridTreeTableNode parent, Object businessObject) {
			return new GridTreeTableNode((AbstractTreeTableModel<GridTreeTableNode>) model, parent, businessObject);
		}

		@Override
		public List<GridTreeTableNode> createChildList(GridTreeTableNode parent) {
			List<Object> rowObjects;
			if (parent.getParent() == null) {
				rowObjects = _builder.getTopLevelRows(GridComponent.this);
			} else {
				Object parentRow = ((FormGroup) parent.getBusinessObject()).get(PROP_ATTRIBUTED);
				rowObjects = parentRow == null ? Collections.emptyList() : _builder.getChildRows(parentRow);
			}
			List<GridTreeTableNode> result = new ArrayList<>();
			for (Object rowObject : rowObjects) {
				FormGroup row = createRowGroup(rowObject, _rowCounter++);
				_rows.addMember(row);
				result.add(createNode(parent.getModel(), parent, row));
			}
			return result;
		}
	}

	/**
	 * The tree table of a grid: its rows are the nodes below expanded nodes (the root is not
	 * shown); the cells are the fields of the row groups.
	 */
	private static class GridTreeTableModel extends AbstractTreeTableModel<GridTreeTableNode> implements TreeTableModel {

		private final Set<GridTreeTableNode> _collapsed = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

		GridTreeTableModel(TreeBuilder<GridTreeTableNode> builder, List<String> columns,
				TableConfiguration configuration) {
			super(builder, null, columns, configuration);
		}

		@Override
		public boolean isExpanded(GridTreeTableNode node) {
			return !_collapsed.contains(node);
		}

		@Override
		public void setExpanded(GridTreeTableNode node, boolean expanded) {
			if (expanded) {
				_collapsed.remove(node);
			} else {
				_collapsed.add(node);
			}
		}

		List<GridTreeTableNode> getVisibleNodes() {
			List<GridTreeTableNode> result = new ArrayList<>();
			addVisible(getRoot(), result);
			return result;
		}

		private void addVisible(GridTreeTableNode node, List<GridTreeTableNode> result) {
			if (!isExpanded(node)) {
				return;
			}
			for (GridTreeTableNode child : node.getChildren()) {
				result.add(child);
				addVisible(child, result);
			}
		}

		@Override
		public TreeUIModel getTreeModel() {
			return this;
		}

		@Override
		public int getRowCount() {
			return getVisibleNodes().size();
		}

		@Override
		public Object getRowObject(int row) {
			return getVisibleNodes().get(row);
		}

		@Override
		public int getColumnCount() {
			return getColumnNames().size();
		}

		@Override
		public String getColumnName(int column) {
			return getColumnNames().get(column);
		}

		@Override
		public Object getValueAt(int row, int column) {
			FormGroup rowGroup = (FormGroup) getVisibleNodes().get(row).getBusinessObject();
			Object cell = rowGroup.getMember(getColumnName(column));
			// A group in a cell (a beacon column) shows its field.
			return cell instanceof FormGroup ? ((FormGroup) cell).getMembers().next() : cell;
		}
	}

	/**
	 * Stores the edits of each row of the grid into its row object by the grid's
	 * {@link Config#getApplyHandler() apply handler}.
	 */
	public static class ApplyGridCommand extends AbstractApplyCommandHandler {

		/**
		 * Creates the command from its configuration.
		 */
		public ApplyGridCommand(InstantiationContext context, AbstractApplyCommandHandler.Config config) {
			super(context, config);
		}

		@Override
		protected boolean storeChanges(LayoutComponent component, FormContext formContext, Object model) {
			GridComponent grid = (GridComponent) component;
			boolean changed = false;
			FormGroup rows = (FormGroup) formContext.getMember(ROWS_GROUP);
			for (java.util.Iterator<? extends com.cyrarix.layout.form.FormMember> it = rows.getMembers(); it.hasNext();) {
				FormGroup row = (FormGroup) it.next();
				if (row.get(PROP_ATTRIBUTED) != null) {
					changed |= grid._gridConfig.getApplyHandler().storeChanges(grid, row.get(PROP_ATTRIBUTED), row);
				}
			}
			return changed;
		}
	}

	/**
	 * Marks all rows shown in the grid as selected.
	 */
	public static class SelectAllCheckboxes extends AbstractCommandHandler {

		/**
		 * Configuration of {@link SelectAllCheckboxes}.
		 */
		public interface Config extends AbstractCommandHandler.Config {
			// No further properties.
		}

		/**
		 * Creates the command from its configuration.
		 */
		public SelectAllCheckboxes(InstantiationContext context, Config config) {
			super(context, config);
		}

		@Override
		public HandlerResult handleCommand(DisplayContext context, LayoutComponent component, Object model,
				Map<String, Object> someArguments) {
			if (component instanceof GridComponent) {
				GridComponent grid = (GridComponent) component;
				for (FormGroup row : grid.getAllVisibleFormGroups()) {
					grid.getSelectionModel().setSelected(row, true);
				}
			}
			return HandlerResult.DEFAULT_RESULT;
		}
	}
}
