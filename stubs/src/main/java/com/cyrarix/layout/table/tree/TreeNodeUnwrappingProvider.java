// Stand-in for the host framework: makes the columns of a tree table read their values from the nodes' business objects.
package com.cyrarix.layout.table.tree;

import com.cyrarix.layout.Accessor;
import com.cyrarix.layout.table.model.ColumnConfiguration;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.layout.table.model.TableConfigurationProvider;

public class TreeNodeUnwrappingProvider implements TableConfigurationProvider {

	/** The single instance. */
	public static final TreeNodeUnwrappingProvider INSTANCE = new TreeNodeUnwrappingProvider();

	@Override
	public void adaptConfigurationTo(TableConfiguration table) {
		for (ColumnConfiguration column : table.getDeclaredColumns()) {
			unwrap(column);
		}
	}

	@Override
	public void adaptDefaultColumn(ColumnConfiguration defaultColumn) {
		unwrap(defaultColumn);
	}

	private static void unwrap(ColumnConfiguration column) {
		Accessor<?> accessor = column.getAccessor();
		if (accessor != null && !(accessor instanceof TreeTableAccessor)) {
			column.setAccessor(new TreeTableAccessor(accessor));
		}
	}
}
