// Stand-in for the host framework: reads and writes the attribute values of model objects.
package com.cyrarix.knowledge.wrap;

import com.cyrarix.layout.Accessor;
import com.cyrarix.model.TLObject;

public class WrapperAccessor implements Accessor<Object> {

	public static final WrapperAccessor INSTANCE = new WrapperAccessor();

	/** The value of the given attribute; <code>null</code> for objects that are not model objects. */
	@Override
	public Object getValue(Object object, String property) {
		return object instanceof TLObject ? ((TLObject) object).getValue(property) : null;
	}

	@Override
	public void setValue(Object object, String property, Object value) {
		if (object instanceof TLObject) {
			((TLObject) object).setValue(property, value);
		}
	}

}
