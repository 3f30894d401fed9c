// Stand-in for the host framework: a mapping that gives the same value for every input.
package com.cyrarix.basic.col;

public class ConstantMapping<S, D> implements Mapping<S, D> {

	private final D _value;

	/**
	 * A mapping giving the given value.
	 */
	public ConstantMapping(D value) {
		_value = value;
	}

	@Override
	public D map(S input) {
		return _value;
	}
}
