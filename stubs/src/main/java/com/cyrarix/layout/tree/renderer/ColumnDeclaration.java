// Stand-in for the host framework: how one column of a tree table is shown (style, width).
package com.cyrarix.layout.tree.renderer;

public interface ColumnDeclaration {

	/**
	 * The CSS style of the column's cells, or null.
	 */
	String getStyle();
}
