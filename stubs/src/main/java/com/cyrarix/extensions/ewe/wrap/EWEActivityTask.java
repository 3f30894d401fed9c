// Stand-in for the host framework: a scheduled task that calls a performer for one run of an activity at a given date; also creates process activities.
package com.cyrarix.extensions.ewe.wrap;

import java.util.Date;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

import com.cyrarix.basic.Logger;
import com.cyrarix.extensions.ewe.EWEDriver;
import com.cyrarix.extensions.ewe.jworkflow.interfaces.assignment.WorklistEntry;
import com.cyrarix.extensions.ewe.model.EWEWorkflow;
import com.cyrarix.extensions.ewe.model.WorkflowProcess;
import com.cyrarix.extensions.ewe.model.WorkflowProcessActivity;
import com.cyrarix.extensions.ewe.performer.Performer;
import com.cyrarix.extensions.ewe.performer.PerformerContext;

public class EWEActivityTask implements Runnable, Delayed {

	/** The context key under which the task's mode is handed to the performer. */
	private static final String MODE = "mode";

	private final WorkflowInstance _instance;

	private final String _activityId;

	private final int _count;

	private final String _mode;

	private final Date _date;

	private final String _performerKey;

	private EWEActivityTask(WorkflowInstance anInstance, String anActivityId, int aCount, String aMode, Date aDate,
			String aPerformerKey) {
		_instance = anInstance;
		_activityId = anActivityId;
		_count = aCount;
		_mode = aMode;
		_date = new Date(aDate.getTime());
		_performerKey = aPerformerKey;
	}

	/**
	 * A task that, at the given date, calls the performer of the given key for the given run of the
	 * given activity of the instance, with the given mode in its context.
	 */
	public static EWEActivityTask create(WorkflowInstance anInstance, String anActivityId, int aCount, String aMode,
			Date aDate, String aPerformerKey) {
		return new EWEActivityTask(anInstance, anActivityId, aCount, aMode, aDate, aPerformerKey);
	}

	/** Creates a run of the given model activity in the given process, in the given state, created at the given date. */
	public static WorkflowProcessActivity createActivity(WorkflowProcess aProcess, EWEWorkflow aModel,
			String anActivityId, int aState, Date aDate) {
		return new WorkflowProcessActivity(aProcess, aModel.getActivity(anActivityId), aState, aDate);
	}

	/** The time until this task is due. */
	@Override
	public long getDelay(TimeUnit aUnit) {
		return aUnit.convert(_date.getTime() - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
	}

	@Override
	public int compareTo(Delayed anOther) {
		return Long.compare(getDelay(TimeUnit.MILLISECONDS), anOther.getDelay(TimeUnit.MILLISECONDS));
	}

	/** Calls the performer if the run of the activity is still open; else does nothing. */
	@Override
	public void run() {
		WorkflowProcess process = _instance.getWorkflowProcess();
		WorkflowProcessActivity activity = null;
		if (process != null) {
			for (WorkflowProcessActivity candidate : process.getAgenda()) {
				if (candidate.getModel().getId().equals(_activityId) && candidate.getCount() == _count) {
					activity = candidate;
				}
			}
		}
		if (activity == null || activity.isCompleted()) {
			Logger.info("Task for activity " + _activityId + " #" + _count + " of " + _instance
				+ " not run: the activity is not open.", this);
			return;
		}
		Performer performer = EWEDriver.getWorkflowContext().newPerformer(_performerKey);
		if (performer == null) {
			return;
		}
		PerformerContext context = new PerformerContext();
		context.put(MODE, _mode);
		performer.perform(new WorklistEntry(activity), activity.getModel().getPerformer(), context);
	}

	@Override
	public String toString() {
		return "EWEActivityTask(" + _activityId + " #" + _count + ", " + _performerKey + " at " + _date + ")";
	}
}
