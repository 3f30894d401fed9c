// Stand-in for the host framework: finds the provider that adapts a named table of a component.
package com.cyrarix.layout.table.component;

import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.table.model.TableConfigurationProvider;
import com.cyrarix.mig.html.layout.LayoutComponent;

public class TableComponentTableConfigProvider {

	/**
	 * Creates the lookup.
	 */
	protected TableComponentTableConfigProvider() {
		// Subclasses add their own adaptions.
	}

	/**
	 * The provider the given component declares for its table with the given name, or null if it
	 * declares none.
	 */
	public TableConfigurationProvider getTableConfigProvider(LayoutComponent context, String tableName) {
		if (context instanceof FormComponent) {
			return ((FormComponent) context).lookupTableConfigurationBuilder(tableName);
		}
		if (context instanceof TableComponent) {
			return ((TableComponent) context).getTable();
		}
		return null;
	}
}
