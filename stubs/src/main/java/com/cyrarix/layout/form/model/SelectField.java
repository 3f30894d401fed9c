// Stand-in for the host framework: a form field whose value is a selection (a list) out of options given as a list or a tree.
package com.cyrarix.layout.form.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.cyrarix.basic.col.Filter;
import com.cyrarix.layout.LabelProvider;
import com.cyrarix.layout.form.model.utility.TreeOptionModel;
import com.cyrarix.layout.form.selection.SelectDialogProvider;
import com.cyrarix.layout.table.TableData;
import com.cyrarix.layout.table.TableModel;
import com.cyrarix.layout.table.TableViewModel;
import com.cyrarix.layout.table.model.ColumnConfiguration;
import com.cyrarix.layout.table.model.ObjectTableModel;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.layout.table.model.TableConfigurationFactory;
import com.cyrarix.layout.table.model.TableConfigurationProvider;
import com.cyrarix.layout.tree.model.TreeUIModel;

@SuppressWarnings("rawtypes")
public class SelectField extends AbstractFormField {

	/** Option standing for "nothing selected". */
	public static final Object NO_OPTION = new Object() {
		@Override
		public String toString() {
			return "noOption";
		}
	};

	/** Name of the column showing the options when no table configuration declares columns. */
	private static final String DEFAULT_COLUMN = "name";

	private List<?> _options;

	private TreeOptionModel<?> _optionsTree;

	private final boolean _multiple;

	private LabelProvider _optionLabelProvider;

	private Comparator<?> _optionComparator;

	private boolean _customOrder;

	private TableConfigurationProvider _tableConfigurationProvider;

	private TableConfigurationProvider _dialogTableConfigurationProvider;

	private SelectDialogProvider _selectDialogProvider;

	private Filter<?> _fixedOptions;

	private TableData _tableData;

	private String _emptyLabel;

	/**
	 * Creates a select field with the given options and an empty selection.
	 */
	public SelectField(String name, List<?> options, boolean multiple, boolean immutable) {
		super(name);
		_options = options == null ? new ArrayList<>() : options;
		_multiple = multiple;
		setImmutable(immutable);
		super.initializeField(new ArrayList<>());
	}

	/**
	 * Creates a select field whose options are the nodes of the given tree, with an empty
	 * selection.
	 */
	public SelectField(String name, TreeUIModel<?> optionsTree, boolean multiple, boolean immutable) {
		this(name, (List<?>) null, multiple, immutable);
		setOptionsTree(optionsTree);
	}

	/**
	 * The options to select from; for options given as a tree its nodes.
	 */
	public List getOptions() {
		if (_optionsTree != null) {
			return _optionsTree.getOptions();
		}
		return _options;
	}

	/**
	 * Sets the options to select from.
	 */
	public void setOptions(List<?> options) {
		_options = options == null ? new ArrayList<>() : options;
		_optionsTree = null;
		_tableData = null;
	}

	/**
	 * Sets a tree whose nodes are the options to select from; its root is an option.
	 */
	@SuppressWarnings("unchecked")
	public void setOptionsTree(TreeUIModel<?> optionsTree) {
		_optionsTree = optionsTree == null ? null : new TreeOptionModel<>((TreeUIModel<Object>) optionsTree);
		_options = new ArrayList<>();
		_tableData = null;
	}

	/**
	 * The options as tree, or null if the options are given as a list.
	 */
	public TreeOptionModel<?> getOptionsAsTree() {
		return _optionsTree;
	}

	/**
	 * The model of the options: a {@link TreeOptionModel} for options given as tree, otherwise the
	 * list of options.
	 */
	public Object getOptionModel() {
		return _optionsTree != null ? _optionsTree : _options;
	}

	/**
	 * Whether more than one option can be selected.
	 */
	public boolean isMultiple() {
		return _multiple;
	}

	/**
	 * The selected options (never null).
	 */
	public List getSelection() {
		Object value = getValue();
		return value == null ? Collections.emptyList() : (List) value;
	}

	/**
	 * Whether nothing is selected.
	 */
	public boolean isSelectionEmpty() {
		return getSelection().isEmpty();
	}

	/**
	 * The only selected option, or null if nothing is selected.
	 */
	public Object getSingleSelection() {
		List selection = getSelection();
		return selection.isEmpty() ? null : selection.get(0);
	}

	/**
	 * Sets the selected options.
	 */
	public void setAsSelection(List<?> selection) {
		setValue(selection);
	}

	/**
	 * Selects only the given option; null clears the selection.
	 */
	public void setAsSingleSelection(Object option) {
		setValue(option == null ? Collections.emptyList() : Collections.singletonList(option));
	}

	/**
	 * Initializes the selection to the given options.
	 */
	public void initSelection(List<?> selection) {
		initializeField(selection);
	}

	/**
	 * Initializes the selection to the given option only; null gives an empty selection.
	 */
	public void initSingleSelection(Object option) {
		initializeField(option == null ? Collections.emptyList() : Collections.singletonList(option));
	}

	@Override
	public void setValue(Object value) {
		super.setValue(toSelection(value));
	}

	@Override
	public void initializeField(Object value) {
		super.initializeField(toSelection(value));
	}

	private static List<Object> toSelection(Object value) {
		if (value == null) {
			return new ArrayList<>();
		}
		if (value instanceof Collection) {
			return new ArrayList<>((Collection<?>) value);
		}
		List<Object> result = new ArrayList<>();
		result.add(value);
		return result;
	}

	/**
	 * The provider of the option labels, or null.
	 */
	public LabelProvider getOptionLabelProvider() {
		return _optionLabelProvider;
	}

	/**
	 * Sets the provider of the option labels.
	 */
	public void setOptionLabelProvider(LabelProvider provider) {
		_optionLabelProvider = provider;
	}

	/**
	 * Sets the label shown for an empty selection.
	 */
	public void setEmptyLabel(String emptyLabel) {
		_emptyLabel = emptyLabel;
	}

	/**
	 * Sets the order the options are shown in.
	 */
	public void setOptionComparator(Comparator<?> comparator) {
		_optionComparator = comparator;
	}

	/**
	 * Sets whether the user may order the selection.
	 */
	public void setCustomOrder(boolean customOrder) {
		_customOrder = customOrder;
	}

	/**
	 * The adaption of the table the options are shown in, or null.
	 */
	public TableConfigurationProvider getTableConfigurationProvider() {
		return _tableConfigurationProvider;
	}

	/**
	 * Sets the adaption of the table the options are shown in.
	 */
	public void setTableConfigurationProvider(TableConfigurationProvider provider) {
		_tableConfigurationProvider = provider;
		_tableData = null;
	}

	/**
	 * Sets the adaption of the table of the selection dialog.
	 */
	public void setDialogTableConfigurationProvider(TableConfigurationProvider provider) {
		_dialogTableConfigurationProvider = provider;
	}

	/**
	 * Sets the provider of the selection dialog.
	 */
	public void setSelectDialogProvider(SelectDialogProvider provider) {
		_selectDialogProvider = provider;
	}

	/**
	 * Sets the filter accepting the options whose selection can't be changed.
	 */
	public void setFixedOptions(Filter<?> fixedOptions) {
		_fixedOptions = fixedOptions;
	}

	/**
	 * Sets the options whose selection can't be changed.
	 */
	public void setFixedOptions(Collection<?> fixedOptions) {
		List<Object> fixed = fixedOptions == null ? new ArrayList<>() : new ArrayList<>(fixedOptions);
		_fixedOptions = fixed::contains;
	}

	/**
	 * The table showing the selected options (one row per selected option, following the
	 * selection); its columns are those declared by the table configuration provider, or a single
	 * name column. It is made on first access and again after the options or the table
	 * configuration changed.
	 */
	public TableData getTableData() {
		if (_tableData == null) {
			_tableData = createTableData();
		}
		return _tableData;
	}

	private TableData createTableData() {
		TableConfiguration configuration = TableConfigurationFactory.build(_tableConfigurationProvider);
		List<String> columns = new ArrayList<>();
		for (ColumnConfiguration column : configuration.getDeclaredColumns()) {
			columns.add(column.getName());
		}
		if (columns.isEmpty()) {
			columns.add(DEFAULT_COLUMN);
		}
		TableModel tableModel = new ObjectTableModel(columns, configuration, Collections.emptyList()) {
			@Override
			public int getRowCount() {
				return getSelection().size();
			}

			@Override
			public Object getRowObject(int row) {
				return getSelection().get(row);
			}

			@Override
			@SuppressWarnings("unchecked")
			public <T> List<T> getDisplayedRows() {
				return new ArrayList<>(getSelection());
			}

			@Override
			public int getRowOfObject(Object rowObject) {
				return getSelection().indexOf(rowObject);
			}
		};
		TableViewModel viewModel = new TableViewModel(tableModel);
		return new TableData() {
			@Override
			public TableViewModel getViewModel() {
				return viewModel;
			}

			@Override
			public TableModel getTableModel() {
				return tableModel;
			}

			@Override
			public void setSelectedRows(List<?> rowObjects) {
				setAsSelection(rowObjects);
			}
		};
	}
}
