// Stand-in for the host framework: a component showing the rows its list model builder gives for its model.
package com.cyrarix.layout.table.component;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.annotation.InstanceFormat;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.layout.component.Selectable;
import com.cyrarix.layout.table.TableData;
import com.cyrarix.layout.table.TableModel;
import com.cyrarix.layout.table.TableViewModel;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.table.model.ColumnConfiguration;
import com.cyrarix.layout.table.model.FormTableModel;
import com.cyrarix.layout.table.model.ObjectTableModel;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.layout.table.model.TableConfigurationFactory;
import com.cyrarix.layout.table.model.TableConfigurationProvider;
import com.cyrarix.mig.html.ListModelBuilder;
import com.cyrarix.mig.html.ModelBuilder;
import com.cyrarix.mig.html.layout.LayoutComponent;

public class TableComponent extends LayoutComponent implements Selectable {

	/**
	 * Configuration of a {@link TableComponent}.
	 */
	public interface Config extends LayoutComponent.Config {

		/** Configuration name of {@link #getModelBuilder()}. */
		String MODEL_BUILDER = "modelBuilder";

		/** Configuration name of {@link #getTable()}. */
		String TABLE = "table";

		/**
		 * The builder of the rows for the component's model.
		 */
		@Name(MODEL_BUILDER)
		PolymorphicConfiguration<? extends ModelBuilder> getModelBuilder();

		/**
		 * The columns the layout declares for the table (accessors, field providers).
		 */
		@Name(TABLE)
		PolymorphicConfiguration<? extends TableConfigurationProvider> getTable();

		/**
		 * The lookup of the provider that adapts the table, or null: the table as declared.
		 */
		@Name("tableConfigProvider")
		@InstanceFormat
		TableComponentTableConfigProvider getTableConfigProvider();
	}

	private final ModelBuilder _builder;

	private final TableConfigurationProvider _table;

	private final TableComponentTableConfigProvider _tableConfigProvider;

	private TableViewModel _viewModel;

	/**
	 * Creates a {@link TableComponent} from its configuration.
	 */
	public TableComponent(InstantiationContext context, Config config) {
		super(context, config);
		PolymorphicConfiguration<? extends ModelBuilder> builderConfig =
			config == null ? null : config.getModelBuilder();
		_builder = builderConfig == null ? null : context.getInstance(builderConfig);
		_table = config == null ? null : context.getInstance(config.getTable());
		_tableConfigProvider = config == null ? null : config.getTableConfigProvider();
	}

	/**
	 * The provider of the table the layout declares, or null.
	 */
	TableConfigurationProvider getTable() {
		return _table;
	}

	/**
	 * The builder of the rows.
	 */
	public ModelBuilder getBuilder() {
		return _builder;
	}

	@Override
	public void setModel(Object model) {
		super.setModel(model);
		_viewModel = null;
	}

	/**
	 * The row objects the builder gives for the current model.
	 */
	protected Collection<?> createRowObjects() {
		if (_builder == null) {
			return Collections.emptyList();
		}
		Object rows = _builder.getModel(getModel(), this);
		if (rows instanceof Collection) {
			return (Collection<?>) rows;
		}
		return rows == null ? Collections.emptyList() : Collections.singletonList(rows);
	}

	/**
	 * Adapts the configuration of a newly built table.
	 */
	protected void adaptTableConfiguration(TableConfiguration table) {
		// Nothing to adapt by default.
	}

	/**
	 * Initializes a newly built view model.
	 */
	protected void initTableViewModel(TableViewModel newViewModel) {
		// Nothing to initialize by default.
	}

	/**
	 * The view on the current rows; built on first access after the model changed.
	 */
	public TableViewModel getViewModel() {
		if (_viewModel == null) {
			TableConfigurationProvider provider =
				_tableConfigProvider == null ? _table : _tableConfigProvider.getTableConfigProvider(this, Config.TABLE);
			TableConfiguration table = provider == null ? TableConfiguration.table() : TableConfigurationFactory.build(provider);
			adaptTableConfiguration(table);
			List<String> columns = new ArrayList<>();
			boolean fields = false;
			for (ColumnConfiguration column : table.getDeclaredColumns()) {
				columns.add(column.getName());
				fields |= column.getFieldProvider() != null;
			}
			TableModel model = new ObjectTableModel(columns, table, new ArrayList<>(createRowObjects()));
			if (fields) {
				// The cells of columns with a field provider are form fields (e.g. check boxes).
				model = new FormTableModel(model, new FormContext(this));
			}
			TableViewModel viewModel = new TableViewModel(model);
			_viewModel = viewModel;
			initTableViewModel(viewModel);
		}
		return _viewModel;
	}

	/**
	 * The table data (model and view) of this component.
	 */
	public TableData getTableData() {
		return new TableData() {
			@Override
			public TableViewModel getViewModel() {
				return TableComponent.this.getViewModel();
			}

			@Override
			public TableModel getTableModel() {
				return TableComponent.this.getViewModel().getApplicationModel();
			}
		};
	}

	/**
	 * Shows a newly created object if the builder lists it for the current model.
	 */
	@Override
	protected boolean receiveModelCreatedEvent(Object model, Object changedBy) {
		if (_builder instanceof ListModelBuilder && ((ListModelBuilder) _builder).supportsListElement(this, model)) {
			_viewModel = null;
			invalidate();
			return true;
		}
		return super.receiveModelCreatedEvent(model, changedBy);
	}
}
