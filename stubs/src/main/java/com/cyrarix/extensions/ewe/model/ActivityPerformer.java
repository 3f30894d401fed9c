// Stand-in for the host framework: binds a workflow activity to the performer that the engine calls for it (by performer key).
package com.cyrarix.extensions.ewe.model;

import com.cyrarix.extensions.ewe.EWEDriver;
import com.cyrarix.extensions.ewe.performer.Performer;
import com.cyrarix.extensions.ewe.wrap.WorkflowInstance;

public class ActivityPerformer {

	private String _performerKey;

	/** Binds the activity to the performer of the given key (resolved by the workflow context). */
	public void setPerformerKey(String performerKey) {
		_performerKey = performerKey;
	}

	/**
	 * A new performer of the class that the performer key of this activity is bound to, for a run
	 * of the given instance; <code>null</code> if no performer is bound.
	 */
	public Performer getPerformer(WorkflowInstance aWFI) {
		if (_performerKey == null) {
			return null;
		}
		return EWEDriver.getWorkflowContext().newPerformer(_performerKey);
	}
}
