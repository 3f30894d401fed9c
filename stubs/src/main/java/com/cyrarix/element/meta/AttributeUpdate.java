// Stand-in for the host framework: the planned edit of one attribute of an object (its value and whether it may be changed).
package com.cyrarix.element.meta;

import java.util.Collection;
import java.util.Collections;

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

	/**
	 * Whether a value must be given: whether the attribute, or the attribute of that name of the
	 * edited object's own type, is mandatory.
	 */
	public boolean isMandatory() {
		return _attribute != null && (_attribute.isMandatory() || _object != null && _object.tType() != null
			&& _object.tType().getAllParts().stream()
				.anyMatch(part -> part.getName().equals(_attribute.getName()) && part.isMandatory()));
	}

	/** Whether this update gives search values; updates of this stand-in edit objects, so never. */
	public boolean isSearchUpdate() {
		return false;
	}

	/** The value to set to a single-valued attribute. */
	public Object getSimpleSetUpdate() {
		return _value;
	}

	/** The values to set to a collection-valued attribute; empty if none is set. */
	public Collection<?> getCollectionSetUpdate() {
		return asCollection(_value);
	}

	/** The value searched for in a single-valued attribute (the value of this update). */
	public Object getSimpleSearchUpdate() {
		return _value;
	}

	/** The values searched for in a collection-valued attribute (the values of this update). */
	public Collection<?> getCollectionSearchUpdate() {
		return asCollection(_value);
	}

	private static Collection<?> asCollection(Object value) {
		if (value == null) {
			return Collections.emptyList();
		}
		if (value instanceof Collection<?>) {
			return (Collection<?>) value;
		}
		return Collections.singletonList(value);
	}
}
