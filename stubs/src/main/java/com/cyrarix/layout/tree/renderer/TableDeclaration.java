// Stand-in for the host framework: the column declarations of a tree table by column name.
package com.cyrarix.layout.tree.renderer;

public interface TableDeclaration {

	/**
	 * The declaration of the column with the given name, or null.
	 */
	ColumnDeclaration getColumnDeclaration(String columnName);
}
