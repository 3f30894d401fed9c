// Stand-in for the host framework: a factory that creates the objects of one structure by type name.
package com.cyrarix.element.structured;

import com.cyrarix.model.TLObject;

public interface TLStructureFactory {

	/**
	 * Creates a new object of the type of the given name of this structure.
	 *
	 * @param aContainer
	 *        The object the new one is created for (linking to it is up to the caller).
	 * @param aTypeName
	 *        The name of the type of the new object in this structure.
	 * @param aContext
	 *        The object the new one is made after (e.g. a template), may be <code>null</code>.
	 */
	TLObject createObject(TLObject aContainer, String aTypeName, TLObject aContext);
}
