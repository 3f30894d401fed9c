package com.cyrarix.project.stem.snapshot;

import java.util.List;

/**
 * Interface for implementations to create the objects for a {@link Snapshot}. 
 * 
 */
public interface SnapshotObjectGenerator {

	/**
	 * Returns the objects for a {@link Snapshot}.
	 * 
	 * @param aSnapshotContext
	 *            The context for the {@link Snapshot}.
	 * @return List of {@link Object}s that should be included for the {@link Snapshot}.
	 */
	List getSnapshotObjects(Object aSnapshotContext);
}
