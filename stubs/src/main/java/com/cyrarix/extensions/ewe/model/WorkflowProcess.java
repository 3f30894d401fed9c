// Stand-in for the host framework: a run of a workflow model for one workflow instance, with its state and its activities in memory.
package com.cyrarix.extensions.ewe.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.cyrarix.extensions.ewe.wrap.WorkflowInstance;

public class WorkflowProcess {

	/** State of a process that runs. */
	private static final int STATE_RUNNING = 0;

	/** State of a process that has come to its end. */
	private static final int STATE_COMPLETED = 1;

	/** State of a process that was ended before its end. */
	private static final int STATE_TERMINATED = 2;

	/** State of a process that is stopped (suspended) until it is resumed. */
	private static final int STATE_STOPPED = 3;

	/** State of a process that is created but not started yet. */
	private static final int STATE_CREATED = 4;

	private final long _id;

	private final EWEWorkflow _model;

	private final WorkflowInstance _instance;

	private final String _instanceId;

	private final Date _created = new Date();

	private final List<WorkflowProcessActivity> _agenda = new ArrayList<>();

	private int _state = STATE_CREATED;

	public WorkflowProcess(long id, EWEWorkflow model, WorkflowInstance instance, String instanceId) {
		_id = id;
		_model = model;
		_instance = instance;
		_instanceId = instanceId;
	}

	public long getId() {
		return _id;
	}

	/** The workflow model this process runs. */
	public EWEWorkflow getModel() {
		return _model;
	}

	public WorkflowInstance getWorkflowInstance() {
		return _instance;
	}

	/** The name the instance was created with. */
	public String getInstanceId() {
		return _instanceId;
	}

	public Date getTimeCreated() {
		return new Date(_created.getTime());
	}

	public synchronized int getState() {
		return _state;
	}

	/** Starts a created process; <code>false</code> if it was started before. */
	public synchronized boolean start() {
		if (_state != STATE_CREATED) {
			return false;
		}
		_state = STATE_RUNNING;
		return true;
	}

	/** Stops a running process; <code>false</code> if it does not run. */
	public synchronized boolean stop() {
		if (_state != STATE_RUNNING) {
			return false;
		}
		_state = STATE_STOPPED;
		return true;
	}

	/** Lets a stopped process run again; <code>false</code> if it is not stopped. */
	public synchronized boolean resume() {
		if (_state != STATE_STOPPED) {
			return false;
		}
		_state = STATE_RUNNING;
		return true;
	}

	/** All activities of this process (completed and open ones), in the order they were created. */
	public synchronized List<WorkflowProcessActivity> getAgenda() {
		return new ArrayList<>(_agenda);
	}

	/** The last created activity of the model activity with the given id; <code>null</code> if none. */
	public synchronized WorkflowProcessActivity getActivity(String anActivityId) {
		for (int i = _agenda.size() - 1; i >= 0; i--) {
			WorkflowProcessActivity activity = _agenda.get(i);
			if (activity.getModel().getId().equals(anActivityId)) {
				return activity;
			}
		}
		return null;
	}

	/** Adds a new activity; answers how many activities of its model activity this process has now. */
	synchronized int add(WorkflowProcessActivity anActivity) {
		int count = 1;
		for (WorkflowProcessActivity activity : _agenda) {
			if (activity.getModel() == anActivity.getModel()) {
				count++;
			}
		}
		_agenda.add(anActivity);
		return count;
	}

	@Override
	public String toString() {
		return "WorkflowProcess(" + _id + ", " + _model + ", state " + _state + ")";
	}
}
