// Stand-in for the host framework: base of table filter providers (display settings of the filter options).
package com.cyrarix.layout.table.component;

import java.util.List;

import com.cyrarix.layout.table.TableViewModel;
import com.cyrarix.layout.table.filter.ConfiguredFilter;
import com.cyrarix.layout.table.filter.TableFilterProvider;

public abstract class AbstractTableFilterProvider implements TableFilterProvider {

	/**
	 * The filters for the column at the given position of the given table.
	 */
	protected abstract List<ConfiguredFilter> createFilterList(TableViewModel table, String filterPosition);

	/**
	 * Whether the filter options are shown as separate entries.
	 */
	protected boolean showSeparateOptionEntries() {
		return true;
	}

	/**
	 * Up to how many options are shown separately.
	 */
	protected int getSeparateOptionDisplayThreshold() {
		return 10;
	}

	/**
	 * Whether options that no row matches are shown.
	 */
	protected boolean showNonMatchingOptions() {
		return false;
	}
}
