package com.cyrarix.project.pos.workflow;

import java.util.Date;
import java.util.Map;

import com.cyrarix.extensions.ewe.jworkflow.interfaces.assignment.WorklistEntry;
import com.cyrarix.extensions.ewe.model.ActivityPerformer;
import com.cyrarix.extensions.ewe.model.WorkflowProcessActivity;
import com.cyrarix.extensions.ewe.performer.PerformerContext;
import com.cyrarix.extensions.ewe.wrap.EWEActivityTask;
import com.cyrarix.extensions.ewe.wrap.WorkflowInstance;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.project.ProjectRoot;

/**
 * Shared steps of the workflow job tests: the purchasing process of a project, and the run of an
 * activity's performer as the workflow engine runs it.
 */
public final class WorkflowFixture {

	private static final long DAY = 24L * 60 * 60 * 1000;

	private WorkflowFixture() {
		// static only
	}

	/** Starts the plug-in. */
	public static void start() throws Exception {
		PosStart.ensureStarted();
	}

	/** A new project below the root with the given name and number. */
	public static POSProject newProject(String aName, String aNumber) {
		Date start = new Date(System.currentTimeMillis() - 10 * DAY);
		POSProject project = (POSProject) ProjectRoot.getInstance().createProject(aName, start,
			new Date(start.getTime() + 100 * DAY));
		project.setValue("projectNumber", aNumber);
		return project;
	}

	/** Starts the purchasing process (of the first type the settings name) of the given project. */
	public static WorkflowInstance startProcess(POSProject aProject) {
		ProcessSupport support = ProcessSupport.getInstance();
		return support.startPurchasingProcess(aProject, WorkflowFixture.class, support.getPurchasingWorkflowTypes()[0]);
	}

	/**
	 * Opens a run of the given activity in the process of the given instance, the activity bound
	 * to the given performer key and with the given performer configuration.
	 */
	public static WorkflowProcessActivity open(WorkflowInstance anInstance, String anActivityId, String aPerformerKey,
			Map<String, String> aPerformerConfig) {
		WorkflowProcessActivity activity = EWEActivityTask.createActivity(anInstance.getWorkflowProcess(),
			anInstance.getWorkflowProcess().getModel(), anActivityId, 0, new Date());
		activity.getModel().getPerformer().setPerformerKey(aPerformerKey);
		Map<String, String> config =
			anInstance.getWorkflow().getConfiguration().getPerformerConfig(anActivityId);
		config.clear();
		config.putAll(aPerformerConfig);
		return activity;
	}

	/** Runs the performer of the given activity as the workflow engine does; its result code. */
	public static int perform(WorkflowProcessActivity anActivity, PerformerContext aContext) {
		ActivityPerformer binding = anActivity.getModel().getPerformer();
		WorkflowInstance instance = anActivity.getWorkflowProcess().getWorkflowInstance();
		return binding.getPerformer(instance).perform(new WorklistEntry(anActivity), binding, aContext);
	}
}
