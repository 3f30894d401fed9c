// Stand-in for the host framework: an attribute of a structured model type.
package com.cyrarix.model;

public interface TLStructuredTypePart extends TLNamed {

	TLStructuredType getOwner();

	TLType getType();

	boolean isDerived();

	boolean isMandatory();

	boolean isMultiple();

	/** Whether this is a property or a reference. */
	ModelKind getModelKind();

	/** The attribute this one is defined by (itself, as attributes are not overridden). */
	default TLStructuredTypePart getDefinition() {
		return this;
	}

}
