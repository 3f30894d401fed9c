// Stand-in for the host framework: the columns that a layout declares for a table (accessors, field providers) and its renderer.
package com.cyrarix.layout.table.model;

import java.util.List;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.ConfigurationItem;
import com.cyrarix.basic.config.annotation.InstanceFormat;
import com.cyrarix.layout.Accessor;
import com.cyrarix.layout.table.ITableRenderer;

public class DeclaredColumns implements TableConfigurationProvider {

	/**
	 * The declaration of one column: its name and, where the layout gives them, the classes of its
	 * accessor and field provider.
	 */
	public interface Column extends ConfigurationItem {

		/** The name of the column (none for the default column). */
		String getName();

		/** The accessor of the column's values, or null. */
		@InstanceFormat
		Accessor<?> getAccessor();

		/** The provider of the column's form fields, or null. */
		@InstanceFormat
		FieldProvider getFieldProvider();
	}

	/**
	 * Configuration of {@link DeclaredColumns}.
	 */
	public interface Config extends PolymorphicConfiguration<DeclaredColumns> {

		/** The settings of the default column, or null. */
		Column getDefaultColumn();

		/** The declared columns in their order. */
		List<Column> getColumns();

		/** The renderer of the table, or null. */
		PolymorphicConfiguration<? extends ITableRenderer> getRenderer();
	}

	private final Config _config;

	private final ITableRenderer _renderer;

	/**
	 * Creates the declaration from its configuration.
	 */
	public DeclaredColumns(InstantiationContext context, Config config) {
		_config = config;
		_renderer = context.getInstance(config.getRenderer());
	}

	@Override
	public void adaptConfigurationTo(TableConfiguration table) {
		for (Column column : _config.getColumns()) {
			adapt(table.declareColumn(column.getName()), column);
		}
		if (_renderer != null) {
			table.setTableRenderer(_renderer);
		}
	}

	@Override
	public void adaptDefaultColumn(ColumnConfiguration defaultColumn) {
		if (_config.getDefaultColumn() != null) {
			adapt(defaultColumn, _config.getDefaultColumn());
		}
	}

	private static void adapt(ColumnConfiguration target, Column column) {
		if (column.getAccessor() != null) {
			target.setAccessor(column.getAccessor());
		}
		if (column.getFieldProvider() != null) {
			target.setFieldProvider(column.getFieldProvider());
		}
	}
}
