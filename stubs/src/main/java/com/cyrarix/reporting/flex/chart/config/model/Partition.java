// Stand-in for the host framework: a group of the objects of a chart with the key it is shown under (a series, a category, ...).
package com.cyrarix.reporting.flex.chart.config.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.cyrarix.basic.col.TypedAnnotatable;

public class Partition {

	private final Partition _parent;

	private final Comparable<?> _key;

	private final List<Object> _objects;

	private final Map<Class<?>, Object> _annotations = new LinkedHashMap<>();

	private final Map<TypedAnnotatable.Property<?>, Object> _properties = new HashMap<>();

	/**
	 * Creates a partition of the given objects under the given key, a sub-partition of the given
	 * one (<code>null</code> for the root).
	 */
	public Partition(Partition aParent, Comparable<?> aKey, List<?> someObjects) {
		_parent = aParent;
		_key = aKey;
		_objects = someObjects == null ? new ArrayList<>() : new ArrayList<>(someObjects);
	}

	/**
	 * The partition this one divides, <code>null</code> for the root.
	 */
	public Partition getParent() {
		return _parent;
	}

	/**
	 * The key this partition is shown under.
	 */
	@SuppressWarnings("rawtypes")
	public Comparable getKey() {
		return _key;
	}

	/**
	 * The objects of this partition.
	 */
	public List<Object> getObjects() {
		return _objects;
	}

	/**
	 * Attaches the given object to this partition, found again by its class.
	 */
	public void put(Object anObject) {
		if (anObject != null) {
			_annotations.put(anObject.getClass(), anObject);
		}
	}

	/**
	 * The attached object of the given class (or a subclass), <code>null</code> if there is none.
	 */
	public <T> T get(Class<T> aClass) {
		Object theExact = _annotations.get(aClass);
		if (theExact != null) {
			return aClass.cast(theExact);
		}
		for (Object theObject : _annotations.values()) {
			if (aClass.isInstance(theObject)) {
				return aClass.cast(theObject);
			}
		}
		return null;
	}

	/**
	 * Sets the value of the given property of this partition.
	 */
	public <T> void put(TypedAnnotatable.Property<T> aProperty, T aValue) {
		_properties.put(aProperty, aValue);
	}

	/**
	 * The value of the given property of this partition; its default if not set.
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(TypedAnnotatable.Property<T> aProperty) {
		return _properties.containsKey(aProperty) ? (T) _properties.get(aProperty) : aProperty.getDefaultValue();
	}

	@Override
	public String toString() {
		return "Partition(" + _key + ", " + _objects.size() + " objects)";
	}

}
