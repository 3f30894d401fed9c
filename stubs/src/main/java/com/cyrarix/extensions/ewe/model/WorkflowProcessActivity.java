// Stand-in for the host framework: one run of a model activity in a workflow process, with its state and creation time.
package com.cyrarix.extensions.ewe.model;

import java.util.Date;

public class WorkflowProcessActivity {

	/** State of an open (running) activity. */
	private static final int STATE_RUNNING = 0;

	/** State of a completed activity. */
	private static final int STATE_COMPLETED = 2;

	private final WorkflowProcess _process;

	private final Activity _model;

	private final Date _created;

	private final int _count;

	private int _state;

	/** Creates the activity in the given process (it is added to the process's agenda). */
	public WorkflowProcessActivity(WorkflowProcess process, Activity model, int state, Date created) {
		_process = process;
		_model = model;
		_state = state;
		_created = new Date(created.getTime());
		_count = process.add(this);
	}

	public WorkflowProcess getWorkflowProcess() {
		return _process;
	}

	/** The model activity this is a run of. */
	public Activity getModel() {
		return _model;
	}

	/** The number of this run among the runs of its model activity in its process (1 for the first). */
	public int getCount() {
		return _count;
	}

	public Date getTimeCreated() {
		return new Date(_created.getTime());
	}

	public synchronized int getState() {
		return _state;
	}

	public synchronized boolean isCompleted() {
		return _state == STATE_COMPLETED;
	}

	public synchronized void setCompleted() {
		_state = STATE_COMPLETED;
	}

	/** The last run of the same model activity in the process. */
	public WorkflowProcessActivity getLastInstance() {
		return _process.getActivity(_model.getId());
	}

	/** The id of the user who holds the lock of this activity; the stand-in locks no activities. */
	public String getLockId() {
		return null;
	}

	@Override
	public String toString() {
		return "WorkflowProcessActivity(" + _model + " #" + _count + ", state " + _state + ")";
	}
}
