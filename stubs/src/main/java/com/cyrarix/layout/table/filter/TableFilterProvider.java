// Stand-in for the host framework: provides the filter of a table column (no filtering in the stand-in).
package com.cyrarix.layout.table.filter;

public interface TableFilterProvider {
}
