// Stand-in for the host framework: an accessor whose value of an object is the object itself.
package com.cyrarix.layout;

public class IdentityAccessor implements Accessor<Object> {

	/** The single instance. */
	public static final IdentityAccessor INSTANCE = new IdentityAccessor();

	@Override
	public Object getValue(Object object, String property) {
		return object;
	}

	@Override
	public void setValue(Object object, String property, Object value) {
		// The object itself can't be replaced.
	}
}
