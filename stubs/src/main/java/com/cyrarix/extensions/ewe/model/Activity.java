// Stand-in for the host framework: an activity of a workflow model (its id, mode and performer binding).
package com.cyrarix.extensions.ewe.model;

public class Activity {

	private final EWEWorkflow _workflow;

	private final String _id;

	private final ActivityPerformer _performer = new ActivityPerformer();

	private int _mode;

	/** Use {@link EWEWorkflow#getActivity(String)}, which creates an activity on first lookup. */
	Activity(EWEWorkflow workflow, String id) {
		_workflow = workflow;
		_id = id;
	}

	public String getId() {
		return _id;
	}

	/** The performer binding of this activity (the performer key may be unset). */
	public ActivityPerformer getPerformer() {
		return _performer;
	}

	/** The mode of this activity, as configured (0 unless set). */
	public int getMode() {
		return _mode;
	}

	@Override
	public String toString() {
		return _workflow + "#" + _id;
	}
}
