// Stand-in for the host framework: reads which rows of a table are marked in its marker column.
package com.cyrarix.layout.table.component;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import com.cyrarix.layout.table.TableViewModel;
import com.cyrarix.layout.table.model.ColumnConfiguration;
import com.cyrarix.layout.table.model.FieldProvider;

public class MarkerUtils {

	/**
	 * The displayed row objects of the given table that are marked in the given marker column.
	 */
	@SuppressWarnings("unchecked")
	public static <T> Collection<T> getMarkedObjects(TableComponent table, String markerColumn) {
		TableViewModel viewModel = table.getViewModel();
		ColumnConfiguration column = viewModel.getTableConfiguration().getDeclaredColumn(markerColumn);
		FieldProvider provider = column == null ? null : column.getFieldProvider();
		if (!(provider instanceof MarkerFieldProvider)) {
			return Collections.emptyList();
		}
		MarkerFieldProvider markers = (MarkerFieldProvider) provider;
		List<T> result = new ArrayList<>();
		for (Object row : viewModel.getDisplayedRows()) {
			if (markers.isMarked(row, markerColumn)) {
				result.add((T) row);
			}
		}
		return result;
	}
}
