// Stand-in for the host framework: a model type that has attributes (parts).
package com.cyrarix.model;

import java.util.List;

public interface TLStructuredType extends TLType {

	TLStructuredTypePart getPart(String name);

	List<? extends TLStructuredTypePart> getAllParts();

}
