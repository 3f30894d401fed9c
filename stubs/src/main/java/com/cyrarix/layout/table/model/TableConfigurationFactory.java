// Stand-in for the host framework: builds table configurations from providers applied in order.
package com.cyrarix.layout.table.model;

import java.util.ArrayList;
import java.util.List;

public class TableConfigurationFactory {

	/**
	 * A provider applying the given providers in order; null providers are left out.
	 */
	public static TableConfigurationProvider combine(TableConfigurationProvider... providers) {
		List<TableConfigurationProvider> nonNull = new ArrayList<>();
		for (TableConfigurationProvider provider : providers) {
			if (provider != null) {
				nonNull.add(provider);
			}
		}
		return new TableConfigurationProvider() {
			@Override
			public void adaptConfigurationTo(TableConfiguration table) {
				for (TableConfigurationProvider provider : nonNull) {
					provider.adaptConfigurationTo(table);
				}
			}

			@Override
			public void adaptDefaultColumn(ColumnConfiguration defaultColumn) {
				for (TableConfigurationProvider provider : nonNull) {
					provider.adaptDefaultColumn(defaultColumn);
				}
			}
		};
	}

	/**
	 * A new table configuration adapted by the given providers in order; null providers are left
	 * out.
	 */
	public static TableConfiguration build(TableConfigurationProvider... providers) {
		TableConfiguration result = TableConfiguration.table();
		TableConfigurationProvider combined = combine(providers);
		combined.adaptDefaultColumn(result.getDefaultColumn());
		combined.adaptConfigurationTo(result);
		return result;
	}
}
