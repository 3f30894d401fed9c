/*
 * Checks that the performer handling an approval result lets the stopped parent process run again
 * once a granted result is set on its approval sub process. The fixture starts the workflow engine
 * once. For the whole class, the current user is swapped for a freshly created person and restored
 * afterwards. The test then starts a project process, starts an approval below it, sets the
 * result, opens and performs the result activity and reads the parent's state.
 */
package com.cyrarix.project.pos.workflow.approval;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.extensions.ewe.model.WorkflowProcessActivity;
import com.cyrarix.extensions.ewe.performer.PerformerContext;
import com.cyrarix.extensions.ewe.wrap.WorkflowInstance;
import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.knowledge.wrap.person.PersonManager;
import com.cyrarix.project.pos.workflow.WorkflowFixture;
import com.cyrarix.util.TLContext;

/**
 * Job "performers": the result of an approval is handed back to the stopped parent process.
 */
@DisplayName("Job: performers")
class ApprovalPerformersJobTest {

	/**
	 * Keeps the user that was current before this class ran so stop can put it back. It is static
	 * because JUnit runs the BeforeAll and AfterAll methods on the class.
	 */
	private static Person _formerUser;

	@BeforeAll
	static void start() throws Exception {
		WorkflowFixture.start();
		_formerUser = TLContext.getContext().getCurrentPersonWrapper();
		// The new person stays the context's current user for every test of this class until stop
		// resets it.
		TLContext.getContext().setCurrentPersonWrapper(PersonManager.getManager().createPerson("approver"));
	}

	@AfterAll
	static void stop() {
		TLContext.getContext().setCurrentPersonWrapper(_formerUser);
	}

	@Test
	@DisplayName("a granted approval without action lets the parent process run again")
	void grantedApproval() throws Exception {
		WorkflowInstance parent = WorkflowFixture.startProcess(WorkflowFixture.newProject("Granted", "AP-2"));
		SubProcessSupport support = SubProcessSupport.getInstance();
		WorkflowInstance approval = support.startSubProcess(parent.getWorkflowProcess(), "Approval", "Approval AP-2",
			"approval", "supplier", "cheaper", support.createApprovalData("approval", "New supplier",
				Collections.emptyList(), null, null, null));
		// TRUE in the result attribute is the granted case the performer has to handle.
		approval.setValue(SubProcessSupport.APPROVAL_ATTRIBUTE_RESULT, Boolean.TRUE);
		WorkflowProcessActivity activity = WorkflowFixture.open(approval, "HandleResult",
			"HandleApprovalResultPerformer", Collections.emptyMap());

		// The return value of perform is compared with 1.
		assertEquals(1, WorkflowFixture.perform(activity, new PerformerContext()));

		// The parent must be in state 0 after the performer ran, the same value the sub-process
		// job expects of a freshly started approval.
		assertEquals(0, parent.getWorkflowProcess().getState());
	}
}
