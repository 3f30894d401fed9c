// Stand-in for the host framework: an accessor that only reads; writing changes nothing.
package com.cyrarix.layout;

public abstract class ReadOnlyAccessor<T> implements Accessor<T> {

	@Override
	public void setValue(T object, String property, Object value) {
		// Read-only: values are not written.
	}
}
