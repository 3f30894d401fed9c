// Stand-in for the host framework: an attribute of a structured model type.
package com.cyrarix.model;

public interface TLStructuredTypePart extends TLNamed {

	TLStructuredType getOwner();

	TLType getType();

	boolean isDerived();

	boolean isMandatory();

	boolean isMultiple();

}
