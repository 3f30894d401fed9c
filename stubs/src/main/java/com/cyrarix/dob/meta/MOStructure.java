// Stand-in for the host framework: the table (storage type) of persistent objects, known by its name; it learns its reference attributes from the values stored.
package com.cyrarix.dob.meta;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.cyrarix.dob.MetaObject;

public class MOStructure extends MetaObject {

	private static final Map<String, MOStructure> TABLES = new ConcurrentHashMap<>();

	private final String _name;

	private final Map<String, MOReference> _references = new LinkedHashMap<>();

	private volatile boolean _association;

	/** The names of the kinds of data that objects of this table also are. */
	private final Set<String> _superTypes = ConcurrentHashMap.newKeySet();

	private MOStructure(String name) {
		_name = name;
	}

	/** The table of the given name; created on first lookup. */
	public static MOStructure getTable(String name) {
		return TABLES.computeIfAbsent(name, MOStructure::new);
	}

	/** All tables known so far. */
	public static Collection<MOStructure> getTables() {
		return new ArrayList<>(TABLES.values());
	}

	@Override
	public String getName() {
		return _name;
	}

	/** Whether this table is the given one. */
	@Override
	public boolean isSubtypeOf(MetaObject other) {
		return this == other;
	}

	/** Whether this table is the one of the given name or holds objects also of the kind of that name. */
	@Override
	public boolean isSubtypeOf(String otherName) {
		return _name.equals(otherName) || _superTypes.contains(otherName);
	}

	/** Notes that the objects of this table are also of the kind of the given name (e.g. "StructuredElement"). */
	public void addSuperType(String superTypeName) {
		_superTypes.add(superTypeName);
	}

	/** Notes that the given attribute of objects of this table refers to objects of the given table. */
	public synchronized void noteReference(String attribute, MOStructure target) {
		MOReference known = _references.get(attribute);
		if (known == null || known.getMetaObject() != target) {
			_references.put(attribute, new MOReference(this, attribute, target));
		}
	}

	/** The reference attributes of this table seen so far. */
	public synchronized List<MOReference> getReferences() {
		return new ArrayList<>(_references.values());
	}

	/** Whether this table holds links (associations). */
	public boolean isAssociation() {
		return _association;
	}

	/** Marks this table as one holding links (done when a link is created). */
	public void markAssociation() {
		_association = true;
	}

	@Override
	public String toString() {
		return _name;
	}

}
