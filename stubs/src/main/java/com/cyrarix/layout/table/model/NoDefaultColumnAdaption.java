// Stand-in for the host framework: a table configuration provider that leaves the default column as is.
package com.cyrarix.layout.table.model;

public abstract class NoDefaultColumnAdaption implements TableConfigurationProvider {

	@Override
	public void adaptDefaultColumn(ColumnConfiguration defaultColumn) {
		// The default column is not changed.
	}
}
