// Stand-in for the host framework: a table declaration holding column declarations in order.
package com.cyrarix.layout.tree.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.ResourceProvider;

public class DefaultTableDeclaration implements TableDeclaration {

	private final ResPrefix _resPrefix;

	private final ResourceProvider _resourceProvider;

	private final Map<String, ColumnDeclaration> _columns = new LinkedHashMap<>();

	/**
	 * Creates a declaration whose column labels are below the given prefix and whose cells are
	 * labelled by the given provider.
	 */
	public DefaultTableDeclaration(ResPrefix resPrefix, ResourceProvider resourceProvider) {
		_resPrefix = resPrefix;
		_resourceProvider = resourceProvider;
	}

	/**
	 * Adds the declaration of the column with the given name.
	 */
	public void addColumnDeclaration(String columnName, ColumnDeclaration declaration) {
		_columns.put(columnName, declaration);
	}

	@Override
	public ColumnDeclaration getColumnDeclaration(String columnName) {
		return _columns.get(columnName);
	}

	@Override
	public String toString() {
		return "TableDeclaration(" + _resPrefix + ", " + _resourceProvider + ", columns=" + _columns.keySet() + ")";
	}
}
