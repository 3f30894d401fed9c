// Stand-in for the host framework: filters a table column by the labels of its values.
package com.cyrarix.layout.table.filter;

public class LabelFilterProvider implements TableFilterProvider {

	/** The single instance. */
	public static final LabelFilterProvider INSTANCE = new LabelFilterProvider();
}
