// Stand-in for the host framework: remembers the objects prepared for bulk reading (all objects are in memory already).
package com.cyrarix.model.export;

import java.util.LinkedHashSet;
import java.util.Set;

public class PreloadContext implements AutoCloseable {

	private final Set<Object> _objects = new LinkedHashSet<>();

	/** Remembers the given object as prepared. */
	public synchronized void keepAlive(Object object) {
		_objects.add(object);
	}

	/** The objects prepared so far. */
	public synchronized Set<Object> getObjects() {
		return new LinkedHashSet<>(_objects);
	}

	/** Forgets the prepared objects. */
	@Override
	public synchronized void close() {
		_objects.clear();
	}

}
