// Stand-in for the host framework: table configuration providers for model types and for column selections.
package com.cyrarix.layout.table.provider;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.cyrarix.layout.table.model.ColumnConfiguration;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.layout.table.model.TableConfigurationProvider;

public class GenericTableConfigurationProvider implements TableConfigurationProvider {

	private final List<String> _typeSpecs;

	private GenericTableConfigurationProvider(List<String> typeSpecs) {
		_typeSpecs = typeSpecs;
	}

	/**
	 * The provider for tables of objects of the types given by the specification (e.g.
	 * "me:Milestones.all"). The stand-in derives no columns from types; the columns come from the
	 * other providers of a table.
	 */
	public static GenericTableConfigurationProvider getTableConfigurationProvider(String typeSpec) {
		List<String> specs = new ArrayList<>();
		specs.add(typeSpec);
		return new GenericTableConfigurationProvider(specs);
	}

	/**
	 * A provider declaring the given columns in the given order; the columns in the given set of
	 * excluded columns are removed.
	 */
	public static TableConfigurationProvider adjustColumns(List<String> columns, Set<String> excludedColumns) {
		List<String> shown = new ArrayList<>(columns);
		Set<String> excluded = new LinkedHashSet<>(excludedColumns);
		return new TableConfigurationProvider() {
			@Override
			public void adaptConfigurationTo(TableConfiguration table) {
				for (String column : shown) {
					if (!excluded.contains(column)) {
						table.declareColumn(column);
					}
				}
			}

			@Override
			public void adaptDefaultColumn(ColumnConfiguration defaultColumn) {
				// The default column is not changed.
			}
		};
	}

	@Override
	public void adaptConfigurationTo(TableConfiguration table) {
		// No columns are derived from the types.
	}

	@Override
	public void adaptDefaultColumn(ColumnConfiguration defaultColumn) {
		// The default column is not changed.
	}

	@Override
	public String toString() {
		return "GenericTableConfigurationProvider(" + _typeSpecs + ")";
	}
}
