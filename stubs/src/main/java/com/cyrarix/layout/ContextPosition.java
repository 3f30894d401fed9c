// Stand-in for the host framework: the place of a new object in a list (start, end or next to another object).
package com.cyrarix.layout;

public class ContextPosition {

	/** The start of the list. */
	public static final ContextPosition START = new ContextPosition(null, null);

	/** The end of the list. */
	public static final ContextPosition END = new ContextPosition(null, null);

	private final PositionStrategy _strategy;

	private final Object _reference;

	private ContextPosition(PositionStrategy strategy, Object reference) {
		_strategy = strategy;
		_reference = reference;
	}

	/**
	 * The position before or after the given reference object.
	 */
	public static ContextPosition position(PositionStrategy strategy, Object reference) {
		return new ContextPosition(strategy, reference);
	}

	/**
	 * Whether the new object goes before or after {@link #getReference()}; null for
	 * {@link #START} and {@link #END}.
	 */
	public PositionStrategy getStrategy() {
		return _strategy;
	}

	/**
	 * The object next to which the new object goes, or null.
	 */
	public Object getReference() {
		return _reference;
	}
}
