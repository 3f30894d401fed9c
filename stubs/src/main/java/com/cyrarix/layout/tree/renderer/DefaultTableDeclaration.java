// Stand-in for the host framework: a table declaration holding column declarations in order, its accessor and resources.
package com.cyrarix.layout.tree.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.cyrarix.layout.Accessor;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.ResourceProvider;

public class DefaultTableDeclaration implements TableDeclaration {

	private final ResPrefix _resPrefix;

	private ResourceProvider _resourceProvider;

	private Accessor _accessor;

	private boolean _hasHeader = true;

	private final Map<String, ColumnDeclaration> _columns = new LinkedHashMap<>();

	/**
	 * Creates an empty declaration with the given header keys prefix and node resources.
	 */
	public DefaultTableDeclaration(ResPrefix resPrefix, ResourceProvider resourceProvider) {
		_resPrefix = resPrefix;
		_resourceProvider = resourceProvider;
	}

	/**
	 * Adds (or replaces) the declaration of a column.
	 */
	public void addColumnDeclaration(String columnName, ColumnDeclaration declaration) {
		_columns.put(columnName, declaration);
	}

	@Override
	public ColumnDeclaration getColumnDeclaration(String columnName) {
		return _columns.get(columnName);
	}

	@Override
	public List<String> getColumnNames() {
		return new ArrayList<>(_columns.keySet());
	}

	@Override
	public Accessor getAccessor() {
		return _accessor;
	}

	/**
	 * Sets the accessor giving the cell values of a row object.
	 */
	public void setAccessor(Accessor accessor) {
		_accessor = accessor;
	}

	@Override
	public ResPrefix getResourcePrefix() {
		return _resPrefix;
	}

	@Override
	public ResourceProvider getResourceProvider() {
		return _resourceProvider;
	}

	/**
	 * Sets the provider of the labels of the tree nodes.
	 */
	public void setResourceProvider(ResourceProvider resourceProvider) {
		_resourceProvider = resourceProvider;
	}

	@Override
	public boolean hasHeader() {
		return _hasHeader;
	}

	/**
	 * Sets whether a header row is written.
	 */
	public void setHasHeader(boolean hasHeader) {
		_hasHeader = hasHeader;
	}

	@Override
	public String toString() {
		return "TableDeclaration(" + _resPrefix + ", " + _resourceProvider + ", columns=" + _columns.keySet() + ")";
	}
}
