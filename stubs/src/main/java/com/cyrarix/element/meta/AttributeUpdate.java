// Stand-in for the host framework: the planned edit of one attribute of an object (its value and whether it may be changed).
package com.cyrarix.element.meta;

import com.cyrarix.model.TLObject;
import com.cyrarix.model.TLStructuredTypePart;

public class AttributeUpdate {

	private final TLObject _object;

	private final TLStructuredTypePart _attribute;

	private Object _value;

	private boolean _disabled;

	/**
	 * @param anObject
	 *        The edited object, <code>null</code> when a new object is created.
	 * @param anAttribute
	 *        The edited attribute.
	 */
	public AttributeUpdate(TLObject anObject, TLStructuredTypePart anAttribute) {
		_object = anObject;
		_attribute = anAttribute;
	}

	public TLObject getObject() {
		return _object;
	}

	public TLStructuredTypePart getAttribute() {
		return _attribute;
	}

	/** Sets the value shown for the attribute. */
	public void setValue(Object aValue) {
		_value = aValue;
	}

	/** The value shown for the attribute. */
	public Object getCorrectValues() {
		return _value;
	}

	public void setDisabled(boolean disabled) {
		_disabled = disabled;
	}

	public boolean isDisabled() {
		return _disabled;
	}
}
