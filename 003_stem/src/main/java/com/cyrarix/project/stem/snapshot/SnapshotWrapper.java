/*
 * Stores a snapshot as a model object whose snapshotDate attribute marks it finished. Until finish
 * is called, getSnapshotObjects computes the objects anew from the context on every call. finish
 * stores that list in the objects attribute and then sets the date; from then on the stored list
 * is returned.
 */
package com.cyrarix.project.stem.snapshot;

import com.cyrarix.element.meta.kbbased.AttributedWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;

import java.util.Date;
import java.util.List;

public class SnapshotWrapper extends AttributedWrapper implements Snapshot { 

	/** The name of the snapshot structure. */
	public static final String  STRUCTURE_NAME = SnapshotFactory.STRUCTURE_NAME;

	/** The meta element type of an InnoPPS object or wrapper. */
	public static final String  ELEMENT_TYPE   = STRUCTURE_NAME;
	
	/** The type of the knowledge object, corresponding to ELEMENT_TYPE. */
	public static final String  KO_TYPE        = STRUCTURE_NAME;
	
	/** The name of the used meta element. */
	public static final String  ME_TYPE        = STRUCTURE_NAME + ".all";

	public static final String ATTR_NAME = "name";
	
	public static final String ATTR_DESCRIPTION = "description";
	
	public static final String ATTR_SNAPSHOT_DATE = "snapshotDate";

	public static final String ATTR_SNAPSHOT_CONTEXT = "snapshotContext";

	/**
	 * Holds the object list frozen by finish; it is read only once snapshotDate is set.
	 */
	public static final String ATTR_SNAPSHOT_OBJECTS = "objects";

	/**
	 * @param ko The backed KnowledgeObject.
	 */
	public SnapshotWrapper(KnowledgeObject ko) {
		super (ko);
	}
	
	/**
	 * Returns the date of the snapshot.
	 * If the snapshot is in progress, the current date is returned.
	 * 
	 * @return the snapshot date
	 * @see #isFinished()
	 * @see #getSnapshotDate()
	 */
	@Override
	public Date getDate() {
		// An unfinished snapshot reports the current time, so its date differs from call to call.
		if (this.isFinished())
			return this.getSnapshotDate();
		else
			return new Date();
	}

	@Override
	public Date getSnapshotDate() {
		return (Date)this.getValue(ATTR_SNAPSHOT_DATE);
	}

	@Override
	public Object getSnapshotContext() {
		return this.getValue(ATTR_SNAPSHOT_CONTEXT);
	}

	@Override
	public List getSnapshotObjects() {
		// Finished snapshots return the stored objects, others compute them from the context.
		if (this.isFinished())
			return (List) this.getValue(SnapshotWrapper.ATTR_SNAPSHOT_OBJECTS);
		else {
			return getSnapshotObjectGenerator().getSnapshotObjects(getSnapshotContext());
		}
	}
	
	@Override
	public SnapshotObjectGenerator getSnapshotObjectGenerator() {
		// Every snapshot uses the last-closed-report generator, whatever its context.
		return FinishedStatusreportGenerator.INSTANCE;
	}

	@Override
	public boolean isFinished() {
		// Finished means only that a snapshot date is stored; no other attribute is consulted.
		return this.getSnapshotDate() != null;
	}

	@Override
	public void finish() {
		// Finishing twice is refused, so this method never overwrites stored objects or the date.
		if (this.isFinished())
			throw new IllegalArgumentException("Snapshot is already finished.");
		
		// The objects must be stored while the date is still unset, so getSnapshotObjects computes
		// them through the generator. Setting the date first would make it read the objects
		// attribute before anything was stored there.
		setValue(ATTR_SNAPSHOT_OBJECTS, getSnapshotObjects());
		setValue(ATTR_SNAPSHOT_DATE, new Date());
	}
	
}
