/*
 * Creates one project with a started purchasing process and one without. It checks how
 * ProcessSupport finds a project's running instance and maps an instance back to its project. It
 * also checks the purchasing process state: green for the started process, white for the idle
 * project.
 */
package com.cyrarix.project.pos.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Collections;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.extensions.ewe.wrap.WorkflowInstance;
import com.cyrarix.project.pos.stem.project.POSProject;

/**
 * Job "process support service": the purchasing process of a project, found again for the project,
 * and its traffic light state.
 */
@DisplayName("Job: process support service")
class ProcessSupportJobTest {

	@BeforeAll
	static void start() throws Exception {
		WorkflowFixture.start();
	}

	@Test
	@DisplayName("a started process is the project's running one; its state is green without timeouts, white without process")
	void runningProcessAndState() {
		POSProject project = WorkflowFixture.newProject("Procured", "PS-1");
		POSProject idle = WorkflowFixture.newProject("Idle", "PS-2");
		ProcessSupport support = ProcessSupport.getInstance();
		// Before any process is started, the project has no running instance.
		assertNull(support.getRunningWorkflowInstanceForProject(project));

		WorkflowInstance instance = WorkflowFixture.startProcess(project);
		// The activity is opened now with an empty performer configuration, so no timeout can have
		// passed when the state is read below.
		WorkflowFixture.open(instance, "Order", "ProjectStatePerformer", Collections.emptyMap());

		assertSame(instance, support.getRunningWorkflowInstanceForProject(project));
		// The lookup also works the other way, from instance to project.
		assertSame(project, support.getProjectForWorkflowInstance(instance));
		assertEquals(ProcessSupport.PROCESS_ACTIVITY_STATE_GREEN, support.getPurchasingProcessState(project));
		assertEquals(ProcessSupport.PROCESS_ACTIVITY_STATE_WHITE, support.getPurchasingProcessState(idle));
	}
}
