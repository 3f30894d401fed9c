/*
 * Supplies one comparable filter for report columns whose values are dates or cells that wrap
 * dates. All operators are offered, and values are entered through a date field.
 */
package com.cyrarix.project.pos.layout.milestonereport;

import com.cyrarix.layout.table.TableViewModel;
import com.cyrarix.layout.table.component.AbstractTableFilterProvider;
import com.cyrarix.layout.table.filter.AllOperatorsProvider;
import com.cyrarix.layout.table.filter.ComparableFilter;
import com.cyrarix.layout.table.filter.ComparableFilterConfiguration;
import com.cyrarix.layout.table.filter.ComparableFilterViewBuilder;
import com.cyrarix.layout.table.filter.ConfiguredFilter;
import com.cyrarix.layout.table.filter.DateFieldProvider;

import java.util.Collections;
import java.util.List;

public class CellObjectDateFilterProvider extends AbstractTableFilterProvider {

    @Override
    protected List<ConfiguredFilter> createFilterList(TableViewModel tableViewModel, String filterPosition) {
        // The shared CellObjectDateComparator is passed in, so plain dates and cells are compared
        // by their date. The separate option settings and the handling of non-matching options
        // come from the inherited provider.
        return Collections.singletonList(
            new ComparableFilter(
                new ComparableFilterConfiguration(
                    tableViewModel,
                    filterPosition,
                    AllOperatorsProvider.INSTANCE,
                    CellObjectDateComparator.INSTANCE,
                    false,
                    showSeparateOptionEntries()),
                new ComparableFilterViewBuilder(
                    DateFieldProvider.INSTANCE,
                    getSeparateOptionDisplayThreshold()),
                showNonMatchingOptions()));
    }

}
