// Stand-in for the host framework: accesses the entries of a map by property name.
package com.cyrarix.layout;

import java.util.Map;

@SuppressWarnings("rawtypes")
public class MapAccessor implements Accessor<Map> {

	/** The single instance. */
	public static final MapAccessor INSTANCE = new MapAccessor();

	@Override
	public Object getValue(Map object, String property) {
		return object.get(property);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setValue(Map object, String property, Object value) {
		object.put(property, value);
	}
}
