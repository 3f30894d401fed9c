// Stand-in for the host framework: a module of the model holding types by name; a type is created on first lookup.
package com.cyrarix.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.cyrarix.element.model.DynamicModelService;
import com.cyrarix.element.structured.StructuredElementFactory;

public class TLModule implements TLNamed {

	/** The name of the singleton that is the root of a structure. */
	private static final String ROOT_SINGLETON = "ROOT";

	private final TLModel _model;

	private final String _name;

	private final Map<String, TLType> _types = new LinkedHashMap<>();

	public TLModule(TLModel model, String name) {
		_model = model;
		_name = name;
	}

	@Override
	public String getName() {
		return _name;
	}

	public TLModel getModel() {
		return _model;
	}

	/**
	 * The type with the given name (also given as qualified name "module.name"); an unknown name
	 * creates a class of that name.
	 */
	public synchronized TLType getType(String name) {
		if (name != null && name.startsWith(_name + ".")) {
			name = name.substring(_name.length() + 1);
		}
		TLType type = _types.get(name);
		if (type == null) {
			type = new TLClass(this, name);
			_types.put(name, type);
		}
		return type;
	}

	/** Adds the given type (e.g. an enumeration) under its name. */
	public synchronized void addType(TLType type) {
		_types.put(type.getName(), type);
	}

	/** Whether a type of this name exists yet. */
	public synchronized boolean hasType(String name) {
		return _types.containsKey(name);
	}

	public synchronized Collection<TLType> getTypes() {
		return new ArrayList<>(_types.values());
	}

	public synchronized List<TLClass> getClasses() {
		List<TLClass> result = new ArrayList<>();
		for (TLType type : _types.values()) {
			if (type instanceof TLClass) {
				result.add((TLClass) type);
			}
		}
		return result;
	}

	/**
	 * The object of this module known by the given name: for "ROOT", the root of the structure of
	 * this module's name (if a structure of that name is configured); <code>null</code> otherwise.
	 */
	public TLObject getSingleton(String name) {
		if (ROOT_SINGLETON.equals(name)) {
			Object factory = DynamicModelService.getFactoryFor(_name);
			if (factory instanceof StructuredElementFactory) {
				return ((StructuredElementFactory) factory).getRoot();
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return _name;
	}

}
