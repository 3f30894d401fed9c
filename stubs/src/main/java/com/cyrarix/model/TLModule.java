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

	/** The structure whose root is the singleton "ROOT"; <code>null</code>: the one named like this module. */
	private String _rootStructure;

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
	 * creates a class of that name, or in the module "tl" a primitive type for a name "core.Kind"
	 * (e.g. "core.String", "core.Date"; see {@link #primitiveKind(String)}).
	 */
	public synchronized TLType getType(String name) {
		if (name != null && name.startsWith(_name + ".")) {
			name = name.substring(_name.length() + 1);
		}
		TLType type = _types.get(name);
		if (type == null) {
			if (PRIMITIVE_MODULE.equals(_name) && name != null && name.startsWith(PRIMITIVE_PREFIX)) {
				type = new TLPrimitive(this, name, primitiveKind(name.substring(PRIMITIVE_PREFIX.length())));
			} else {
				type = new TLClass(this, name);
			}
			_types.put(name, type);
		}
		return type;
	}

	/** The module of the primitive types ("tl.core.String" names the type "core.String" of it). */
	private static final String PRIMITIVE_MODULE = "tl";

	/** The prefix of the names of the primitive types in {@link #PRIMITIVE_MODULE}. */
	private static final String PRIMITIVE_PREFIX = "core.";

	/** The kind of the primitive type of the given simple name (String, Date, Double, Long, ...). */
	private static TLPrimitive.Kind primitiveKind(String name) {
		switch (name) {
			case "String":
				return TLPrimitive.Kind.STRING;
			case "Integer":
			case "Long":
				return TLPrimitive.Kind.INT;
			case "Float":
			case "Double":
				return TLPrimitive.Kind.FLOAT;
			case "Boolean":
				return TLPrimitive.Kind.BOOLEAN;
			case "Date":
				return TLPrimitive.Kind.DATE;
			case "Binary":
				return TLPrimitive.Kind.BINARY;
			default:
				return TLPrimitive.Kind.CUSTOM;
		}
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
			Object factory = DynamicModelService.getFactoryFor(_rootStructure != null ? _rootStructure : _name);
			if (factory instanceof StructuredElementFactory) {
				return ((StructuredElementFactory) factory).getRoot();
			}
		}
		return null;
	}

	/** Makes the root of the structure of the given name the singleton "ROOT" of this module. */
	public void setRootStructure(String structureName) {
		_rootStructure = structureName;
	}

	@Override
	public String toString() {
		return _name;
	}

}
