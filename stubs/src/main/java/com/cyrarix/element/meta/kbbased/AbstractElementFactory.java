// Stand-in for the host framework: the factory of the elements of one structure, created by element type.
package com.cyrarix.element.meta.kbbased;

public abstract class AbstractElementFactory extends AbstractWrapperResolver {

	/** The qualified name of the model type of elements of the given type in this structure. */
	protected String getMEType(String anElementType) {
		return getStructureName() + "." + anElementType;
	}
}
