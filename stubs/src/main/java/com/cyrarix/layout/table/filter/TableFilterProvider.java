// Stand-in for the host framework: provides the filters of a table column.
package com.cyrarix.layout.table.filter;

public interface TableFilterProvider {
	// The filters are created by the implementations.
}
