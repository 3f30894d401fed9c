// Stand-in for the host framework: offers all comparison operators (equal, less, greater, between) for a comparable filter.
package com.cyrarix.layout.table.filter;

import java.util.Arrays;
import java.util.List;

public class AllOperatorsProvider {

	/** The single instance. */
	public static final AllOperatorsProvider INSTANCE = new AllOperatorsProvider();

	/**
	 * The comparison operators offered.
	 */
	public enum Operator {
		/** Equal to the pattern. */
		EQUALS,
		/** Less than the pattern. */
		LESS,
		/** Greater than the pattern. */
		GREATER,
		/** Between two patterns. */
		BETWEEN
	}

	/**
	 * The operators offered.
	 */
	public List<Operator> getOperators() {
		return Arrays.asList(Operator.values());
	}
}
