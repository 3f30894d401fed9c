// Stand-in for the host framework: a model class, with its attributes, super classes and the wrapper class bound to it.
package com.cyrarix.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.cyrarix.element.meta.kbbased.ConfiguredAttributeImpl;

public class TLClass implements TLStructuredType {

	private final TLModule _module;

	private final String _name;

	private final Map<String, TLClassPart> _parts = new LinkedHashMap<>();

	private final List<TLClass> _generalizations = new ArrayList<>();

	private boolean _abstract;

	private Class<?> _implementationClass;

	public TLClass(TLModule module, String name) {
		_module = module;
		_name = name;
	}

	@Override
	public String getName() {
		return _name;
	}

	@Override
	public TLModule getModule() {
		return _module;
	}

	/**
	 * The attribute with the given name, looked up here and in the super classes. An unknown name
	 * creates a local attribute of that name (a configured attribute, as all attributes of the
	 * application model are).
	 */
	@Override
	public synchronized TLClassPart getPart(String name) {
		TLClassPart part = findPart(name, new LinkedHashSet<>());
		if (part == null) {
			part = new ConfiguredAttributeImpl(this, name);
			_parts.put(name, part);
		}
		return part;
	}

	private TLClassPart findPart(String name, Set<TLClass> seen) {
		if (!seen.add(this)) {
			return null;
		}
		TLClassPart local = _parts.get(name);
		if (local != null) {
			return local;
		}
		for (TLClass generalization : _generalizations) {
			TLClassPart inherited = generalization.findPart(name, seen);
			if (inherited != null) {
				return inherited;
			}
		}
		return null;
	}

	/** The attributes defined directly at this class. */
	public synchronized List<TLClassPart> getLocalClassParts() {
		return new ArrayList<>(_parts.values());
	}

	/** The attributes of this class and of all its super classes. */
	public List<TLClassPart> getAllClassParts() {
		Map<String, TLClassPart> all = new LinkedHashMap<>();
		collectParts(all, new LinkedHashSet<>());
		return new ArrayList<>(all.values());
	}

	private synchronized void collectParts(Map<String, TLClassPart> all, Set<TLClass> seen) {
		if (!seen.add(this)) {
			return;
		}
		for (TLClass generalization : _generalizations) {
			generalization.collectParts(all, seen);
		}
		all.putAll(_parts);
	}

	@Override
	public List<TLClassPart> getAllParts() {
		return getAllClassParts();
	}

	/** The direct super classes. */
	public List<TLClass> getGeneralizations() {
		return Collections.unmodifiableList(_generalizations);
	}

	/** Makes the given class a direct super class of this one. */
	public void addGeneralization(TLClass generalization) {
		if (generalization != null && generalization != this && !_generalizations.contains(generalization)) {
			_generalizations.add(generalization);
		}
	}

	/** The direct sub classes among the classes of the model. */
	public List<TLClass> getSpecializations() {
		List<TLClass> result = new ArrayList<>();
		if (_module == null || _module.getModel() == null) {
			return result;
		}
		for (TLModule module : _module.getModel().getModules()) {
			for (TLClass candidate : module.getClasses()) {
				if (candidate.getGeneralizations().contains(this)) {
					result.add(candidate);
				}
			}
		}
		return result;
	}

	/** Whether this class is the given class or one of its sub classes. */
	public boolean isSpecializationOf(TLClass other) {
		return isSpecializationOf(other, new LinkedHashSet<>());
	}

	private boolean isSpecializationOf(TLClass other, Set<TLClass> seen) {
		if (this == other) {
			return true;
		}
		if (!seen.add(this)) {
			return false;
		}
		for (TLClass generalization : _generalizations) {
			if (generalization.isSpecializationOf(other, seen)) {
				return true;
			}
		}
		return false;
	}

	public boolean isAbstract() {
		return _abstract;
	}

	/**
	 * The wrapper class that objects of this class are created as; taken from the super classes if
	 * none is bound here; <code>null</code> if none is bound at all.
	 */
	public Class<?> getImplementationClass() {
		return findImplementationClass(new LinkedHashSet<>());
	}

	private Class<?> findImplementationClass(Set<TLClass> seen) {
		if (_implementationClass != null) {
			return _implementationClass;
		}
		if (!seen.add(this)) {
			return null;
		}
		for (TLClass generalization : _generalizations) {
			Class<?> inherited = generalization.findImplementationClass(seen);
			if (inherited != null) {
				return inherited;
			}
		}
		return null;
	}

	/** Binds a wrapper class (with a constructor taking a KnowledgeObject) to this class. */
	public void setImplementationClass(Class<?> implementationClass) {
		_implementationClass = implementationClass;
	}

	@Override
	public String toString() {
		return _module == null ? _name : _module.getName() + "." + _name;
	}

}
