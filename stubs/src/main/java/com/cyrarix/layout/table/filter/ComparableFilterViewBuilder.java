// Stand-in for the host framework: builds the input of a comparable filter (fields of the given provider).
package com.cyrarix.layout.table.filter;

public class ComparableFilterViewBuilder {

	private final DateFieldProvider _fieldProvider;

	private final int _separateOptionDisplayThreshold;

	/**
	 * Creates the builder using the given field provider.
	 */
	public ComparableFilterViewBuilder(DateFieldProvider fieldProvider, int separateOptionDisplayThreshold) {
		_fieldProvider = fieldProvider;
		_separateOptionDisplayThreshold = separateOptionDisplayThreshold;
	}

	/**
	 * The provider of the input fields.
	 */
	public DateFieldProvider getFieldProvider() {
		return _fieldProvider;
	}

	/**
	 * Up to how many options are shown separately.
	 */
	public int getSeparateOptionDisplayThreshold() {
		return _separateOptionDisplayThreshold;
	}
}
