// Stand-in for the host framework: a filter that compares a column's values with a pattern by the configured comparator.
package com.cyrarix.layout.table.filter;

public class ComparableFilter implements ConfiguredFilter {

	private final ComparableFilterConfiguration _configuration;

	private final ComparableFilterViewBuilder _viewBuilder;

	private final boolean _showNonMatchingOptions;

	private Object _pattern;

	/**
	 * Creates the filter of the given settings.
	 */
	public ComparableFilter(ComparableFilterConfiguration configuration, ComparableFilterViewBuilder viewBuilder,
			boolean showNonMatchingOptions) {
		_configuration = configuration;
		_viewBuilder = viewBuilder;
		_showNonMatchingOptions = showNonMatchingOptions;
	}

	/**
	 * The settings of this filter.
	 */
	public ComparableFilterConfiguration getConfiguration() {
		return _configuration;
	}

	/**
	 * Whether options that no row matches are shown.
	 */
	public boolean showNonMatchingOptions() {
		return _showNonMatchingOptions;
	}

	/**
	 * The value compared with (null: the filter accepts everything).
	 */
	public Object getPattern() {
		return _pattern;
	}

	@Override
	public boolean accept(Object value) {
		return _pattern == null || _configuration.getComparator().compare(value, _pattern) == 0;
	}
}
