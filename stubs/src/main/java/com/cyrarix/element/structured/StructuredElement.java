// Stand-in for the host framework: an element of a tree structure (a parent and ordered children).
package com.cyrarix.element.structured;

import java.util.Collection;
import java.util.List;

import com.cyrarix.basic.col.Filter;
import com.cyrarix.element.core.CreateElementException;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.model.TLClass;

public interface StructuredElement extends Wrapper {

	/** The parent element; <code>null</code> for the root of the structure. */
	StructuredElement getParent();

	/** The children in their order. */
	<T extends StructuredElement> List<T> getChildren();

	/** The children accepted by the given filter (all children for <code>null</code>), in their order. */
	<T extends StructuredElement> List<T> getChildren(Filter<? super StructuredElement> aFilter);

	/**
	 * The children that are instances of one of the given classes (all children when no class is
	 * given, e.g. for <code>null</code>), in their order.
	 */
	<T extends StructuredElement> List<T> getChildren(List<Class<?>> someTypes, Class<?>... someMoreTypes);

	/**
	 * The children in their order, as a list that changes the children of this element when it is
	 * changed (an element added becomes a child of this element).
	 */
	List<StructuredElement> getChildrenModifiable();

	/** The model types that children of this element may have. */
	Collection<TLClass> getChildrenTypes();

	/** Whether this element has children. */
	boolean hasChildren();

	/** Renames this element. */
	default void setElementName(String aName) {
		setValue("name", aName);
	}

	/** Whether this is the root of its structure. */
	boolean isRoot();

	/** The name of the structure this element belongs to. */
	String getStructureName();

	/** The name of the model type of this element within its structure. */
	String getElementType();

	/** Whether this element is a context of its own within the structure (a direct child of the root). */
	boolean isStructureContext();

	/** The nearest element up from this one (this one included) that is a structure context. */
	StructuredElement getStructureContext();

	/** Creates a new child with the given name and model type, placed after the existing children. */
	StructuredElement createChild(String aName, TLClass aType) throws IllegalArgumentException, CreateElementException;

	/** Creates a new child with the given name and the type of the given name in this element's structure. */
	StructuredElement createChild(String aName, String aTypeName) throws IllegalArgumentException, CreateElementException;
}
