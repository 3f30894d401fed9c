// Stand-in for the host framework: the description of a kind of persistent data (e.g. a table), known by its name.
package com.cyrarix.dob;

public abstract class MetaObject {

	/** The name of this kind of data. */
	public abstract String getName();

	/** Whether data of this kind is also of the given kind. */
	public boolean isSubtypeOf(MetaObject other) {
		return this == other;
	}

	/** Whether data of this kind is also of the kind of the given name. */
	public boolean isSubtypeOf(String otherName) {
		return getName().equals(otherName);
	}

}
