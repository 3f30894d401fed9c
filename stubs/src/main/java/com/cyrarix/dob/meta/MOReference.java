// Stand-in for the host framework: a reference attribute of a table, pointing to objects of another table.
package com.cyrarix.dob.meta;

import com.cyrarix.dob.MetaObject;

public class MOReference {

	private final MOStructure _owner;

	private final String _name;

	private final MetaObject _target;

	public MOReference(MOStructure owner, String name, MetaObject target) {
		_owner = owner;
		_name = name;
		_target = target;
	}

	/** The table this reference is an attribute of. */
	public MOStructure getOwner() {
		return _owner;
	}

	public String getName() {
		return _name;
	}

	/** The table of the referenced objects. */
	public MetaObject getMetaObject() {
		return _target;
	}

	@Override
	public String toString() {
		return _owner + "." + _name + " -> " + _target;
	}

}
