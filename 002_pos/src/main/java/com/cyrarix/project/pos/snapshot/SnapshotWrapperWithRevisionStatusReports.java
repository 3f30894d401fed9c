package com.cyrarix.project.pos.snapshot;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.project.stem.snapshot.SnapshotWrapper;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 *  Wrapper for a set of snapshots which has been created for (indented) comparison or
 *  historical record keeping. It provides the POSRevisionStatusReports generated
 *  for its snapshot context.
 */
public class SnapshotWrapperWithRevisionStatusReports extends SnapshotWrapper {

	/**
	 * Constructor for the SnapshotWrapperWithRevisionStatusReports.
	 */
	public SnapshotWrapperWithRevisionStatusReports(KnowledgeObject ko) {
		super(ko);
	}

	/**
	 * Stamps the snapshot date with the current time. If isFinished already reports true, this
	 * throws, so this method never overwrites an earlier date.
	 */
	public void finish() {
		if(isFinished()){
			throw new IllegalArgumentException("Snapshot is already finished.");
		}

		setValue("snapshotDate", new Date());
	}

	/**
	 * Returns the list of POSRevisionStatusReports which represent the snapshot. 
	 */
	public List getSnapshotObjects() {
		Object theContext = getSnapshotContext();
		// Reports are generated only while the context is still a Wrapper. Otherwise an empty list
		// is returned, never null.
		if (theContext instanceof Wrapper) {    // still alive
			return getSnapshotObjectGenerator().getSnapshotObjects(theContext);
		}
		return Collections.EMPTY_LIST;
	}
}
