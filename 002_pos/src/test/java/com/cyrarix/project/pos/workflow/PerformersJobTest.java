/*
 * Uses WorkflowFixture to start the purchasing process of a fresh project and open an activity
 * bound to a performer with a given configuration. The performer is then run as the engine runs
 * it. The first test has ProjectStatePerformer set the project state with the return setting skip.
 * The second has the TriggerCompletionPerformer complete a path when an instance attribute holds
 * the configured value.
 */
package com.cyrarix.project.pos.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.extensions.ewe.model.WorkflowProcess;
import com.cyrarix.extensions.ewe.model.WorkflowProcessActivity;
import com.cyrarix.extensions.ewe.performer.PerformerContext;
import com.cyrarix.extensions.ewe.wrap.WorkflowInstance;
import com.cyrarix.project.pos.stem.project.POSProject;

/**
 * Job "performers": the project state performer and the path completion performer, run by the
 * workflow engine for an activity of a project's process.
 */
@DisplayName("Job: performers")
class PerformersJobTest {

	@BeforeAll
	static void start() throws Exception {
		// Starts the plug-in through the shared fixture.
		WorkflowFixture.start();
	}

	@Test
	@DisplayName("the project state performer sets the configured state and skips the activity")
	void projectState() {
		POSProject project = WorkflowFixture.newProject("Stated", "PF-1");
		WorkflowInstance instance = WorkflowFixture.startProcess(project);
		Map<String, String> config = new HashMap<>();
		// The set: prefix names the project attribute to change; the value is the state key to put
		// there.
		config.put("set:project.state", "project.state.ordered");
		// Asks the performer to return skip for the activity.
		config.put("return", "skip");
		WorkflowProcessActivity activity =
			WorkflowFixture.open(instance, "SetOrdered", ProjectStatePerformer.PERFORMER_ID, config);

		// Expects result code 3 for this configuration, and the state key now on the project.
		assertEquals(3, WorkflowFixture.perform(activity, new PerformerContext()));
		assertEquals("project.state.ordered", project.getState().getKey());
	}

	@Test
	@DisplayName("the path completion performer completes its path when the attribute has the value")
	void completePathOnMatch() {
		WorkflowInstance instance = WorkflowFixture.startProcess(WorkflowFixture.newProject("Triggered", "PF-2"));
		// The instance attribute is set before the activity runs, since the performer compares it
		// with the configured value.
		instance.setValue("decision", "yes");
		Map<String, String> config = new HashMap<>();
		// The path lists activity ids separated by commas.
		config.put("path", "Checked,Deliver");
		config.put("attribute", "decision");
		config.put("value", "yes");
		WorkflowProcessActivity activity =
			WorkflowFixture.open(instance, "Decide", "TriggerCompletionPerformer", config);

		// After the match the running activity and Checked are completed, while Deliver, the last
		// id of the path, stays open.
		assertEquals(1, WorkflowFixture.perform(activity, new PerformerContext()));
		WorkflowProcess process = instance.getWorkflowProcess();
		assertTrue(activity.isCompleted());
		assertTrue(process.getActivity("Checked").isCompleted());
		assertFalse(process.getActivity("Deliver").isCompleted());
	}
}
