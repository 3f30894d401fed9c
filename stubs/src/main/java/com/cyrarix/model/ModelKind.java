// Stand-in for the host framework: the kinds of model elements.
package com.cyrarix.model;

public enum ModelKind {

	/** An attribute with primitive or enumeration values. */
	PROPERTY,

	/** An attribute pointing to objects of a class. */
	REFERENCE

}
