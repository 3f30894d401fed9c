package com.cyrarix.project.stem.snapshot;

import java.util.Date;
import java.util.List;

/**
 * Interface for all objects that are used by the snapshot function. The objects of a snapshot are
 * computed by its {@link #getSnapshotObjectGenerator() generator}.
 * 
 */
public interface Snapshot {

	/**
     * Returns the date of the snapshot.
	 * If the snapshot is in progress, the current date is returned.
     * 
     * @return the snapshot date
     * @see #isFinished()
     * @see #getSnapshotDate()
     */
    public Date getDate();
    
	/**
	 * Returns the date when the snapshot was finished.
	 * If the snapshot is still in progress, <code>null</code> is returned.
	 * 
	 * @see #getDate()
	 */
	public Date getSnapshotDate();
	
	/**
	 * Returns the context from which the snapshot was generated.
	 * 
	 * @return the snapshot context
	 */
	public Object getSnapshotContext();

	/**
	 * Returns the list of objects that are part of this snapshot.
	 * 
	 * While the snapshot is in progress, the list is computed by the
	 * {@link #getSnapshotObjectGenerator() generator} using
	 * {@link SnapshotObjectGenerator#getSnapshotObjects}. Once the snapshot is finished (i.e.
	 * {@link #isFinished} returns <code>true</code>), the list stored when finishing is returned.
	 * 
	 * @return List of {@link Object}
	 */
	public List getSnapshotObjects();

	/**
	 * Return the {@link SnapshotObjectGenerator} used for generating all objects included in this
	 * {@link Snapshot}.
	 * 
	 * @see #getSnapshotObjects()
	 * 
	 * @return Not-<code>null</code> {@link SnapshotObjectGenerator} that will be used to create the
	 *         {@link #getSnapshotObjects() snapshot objects}.
	 */
	public SnapshotObjectGenerator getSnapshotObjectGenerator();

	/**
	 * Checks, whether this snapshot is already finished.
	 * @return true if already finished.
	 */
	public boolean isFinished();
	
	/** 
	 * Finishes the snapshot and collects all objects.
	 */
	public void finish();
}
