// Stand-in for the host framework: a column of a displayed table (its name and configuration).
package com.cyrarix.layout.table.model;

public class Column {

	private final String _name;

	private final ColumnConfiguration _config;

	/**
	 * Creates the column with the given name and configuration.
	 */
	public Column(String name, ColumnConfiguration config) {
		_name = name;
		_config = config;
	}

	/**
	 * The name of the column.
	 */
	public String getName() {
		return _name;
	}

	/**
	 * The configuration of the column.
	 */
	public ColumnConfiguration getConfig() {
		return _config;
	}

	@Override
	public String toString() {
		return "Column(" + _name + ")";
	}
}
