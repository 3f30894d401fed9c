// Stand-in for the host framework: adapts a table configuration (its columns and its default column).
package com.cyrarix.layout.table.model;

public interface TableConfigurationProvider {

	/**
	 * Adapts the given table configuration.
	 */
	void adaptConfigurationTo(TableConfiguration table);

	/**
	 * Adapts the default column of the table.
	 */
	void adaptDefaultColumn(ColumnConfiguration defaultColumn);
}
