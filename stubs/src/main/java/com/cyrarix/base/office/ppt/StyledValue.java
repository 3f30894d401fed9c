// Stand-in for the host framework: a value for a table cell of a presentation export, with its background color.
package com.cyrarix.base.office.ppt;

import java.awt.Color;

public class StyledValue {

	private Object _value;

	private Color _backgroundColor;

	public Object getValue() {
		return _value;
	}

	public void setValue(Object value) {
		_value = value;
	}

	public Color getBackgroundColor() {
		return _backgroundColor;
	}

	public void setBackgroundColor(Color backgroundColor) {
		_backgroundColor = backgroundColor;
	}

	@Override
	public String toString() {
		return String.valueOf(_value);
	}

}
