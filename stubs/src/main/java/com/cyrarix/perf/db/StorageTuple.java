// Stand-in for the host framework: a key of a dimensional storage (its coordinates), possibly with its stored value.
package com.cyrarix.perf.db;

import com.cyrarix.knowledge.service.Revision;

public interface StorageTuple {

	/** The number of coordinates. */
	int size();

	/** The coordinates as stored (identifiers instead of objects). */
	Object[] asVector();

	/** The coordinate at the given index, resolved to its object. */
	Object getObject(int index);

	/** The value stored under this key (if this tuple was read from a storage), else <code>null</code>. */
	StorageTuple getStorageValue();

	/** The revision the values are read in. */
	Revision getRevision();

}
