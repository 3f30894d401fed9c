// Stand-in for the host framework: filters a table column of boolean values.
package com.cyrarix.layout.table.filter;

public class SimpleBooleanFilterProvider implements TableFilterProvider {

	/** The single instance. */
	public static final SimpleBooleanFilterProvider INSTANCE = new SimpleBooleanFilterProvider();
}
