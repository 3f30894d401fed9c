// Stand-in for the host framework: a display text that is fixed when it is created.
package com.cyrarix.layout.basic;

import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.DisplayValue;

public class ConstantDisplayValue implements DisplayValue {

	private final String _text;

	/**
	 * Creates a display value with the given text.
	 */
	public ConstantDisplayValue(String text) {
		_text = text;
	}

	@Override
	public String get(DisplayContext context) {
		return _text;
	}

	@Override
	public String toString() {
		return _text;
	}
}
