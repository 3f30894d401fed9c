// Stand-in for the host framework: the worklist entry of an open process activity, as handed to a performer.
package com.cyrarix.extensions.ewe.jworkflow.interfaces.assignment;

import com.cyrarix.extensions.ewe.model.WorkflowProcess;
import com.cyrarix.extensions.ewe.model.WorkflowProcessActivity;
import com.cyrarix.extensions.ewe.wrap.WorkflowInstance;

public class WorklistEntry {

	private final WorkflowProcessActivity _activity;

	public WorklistEntry(WorkflowProcessActivity anActivity) {
		_activity = anActivity;
	}

	public WorkflowProcessActivity getWorkflowProcessActivity() {
		return _activity;
	}

	/** The id of the model activity of this entry. */
	public String getWorkflowProcessActivityID() {
		return _activity.getModel().getId();
	}

	public WorkflowProcess getWorkflowProcess() {
		return _activity.getWorkflowProcess();
	}

	public WorkflowInstance getWorkflowInstance() {
		return getWorkflowProcess().getWorkflowInstance();
	}

	@Override
	public String toString() {
		return "WorklistEntry(" + _activity + ")";
	}
}
