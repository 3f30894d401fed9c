// Stand-in for the host framework: what the user may change about a table's columns.
package com.cyrarix.layout.table.model;

public enum ColumnCustomization {

	/** The user may change nothing. */
	NONE,

	/** The user may change the order of the columns. */
	ORDER
}
