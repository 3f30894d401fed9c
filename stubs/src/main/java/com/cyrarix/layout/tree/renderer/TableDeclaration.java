// Stand-in for the host framework: the columns of a tree table (declarations by name, accessor, resources).
package com.cyrarix.layout.tree.renderer;

import java.util.List;

import com.cyrarix.layout.Accessor;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.ResourceProvider;

public interface TableDeclaration {

	/**
	 * The declaration of the column with the given name, or null.
	 */
	ColumnDeclaration getColumnDeclaration(String columnName);

	/**
	 * The names of the columns in order.
	 */
	List<String> getColumnNames();

	/**
	 * The accessor giving the cell values of a row object.
	 */
	Accessor getAccessor();

	/**
	 * The prefix of the header keys.
	 */
	ResPrefix getResourcePrefix();

	/**
	 * The provider of the labels of the tree nodes.
	 */
	ResourceProvider getResourceProvider();

	/**
	 * Whether a header row is written.
	 */
	boolean hasHeader();
}
