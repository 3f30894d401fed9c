/*
 * Checks that starting an approval through SubProcessSupport links it both ways to the process it
 * was started for and copies the approval data into it. One project process is started and
 * approval data with a single receiver is built. The sub process is then started with a type
 * string, and the test reads the parent's state, the super and sub process links and the
 * attributes stored on the new instance.
 */
package com.cyrarix.project.pos.workflow.approval;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Collections;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.extensions.ewe.model.WorkflowProcess;
import com.cyrarix.extensions.ewe.wrap.WorkflowInstance;
import com.cyrarix.project.pos.workflow.WorkflowFixture;

/**
 * Job "approval sub-process service": an approval started for a project's process stops that
 * process and is linked to it as its sub process.
 */
@DisplayName("Job: approval sub-process service")
class ApprovalSubProcessJobTest {

	@BeforeAll
	static void start() throws Exception {
		WorkflowFixture.start();
	}

	@Test
	@DisplayName("an approval becomes the sub process of the stopped parent and carries its data")
	void startApproval() throws Exception {
		WorkflowInstance parent = WorkflowFixture.startProcess(WorkflowFixture.newProject("Approved", "AP-1"));
		SubProcessSupport support = SubProcessSupport.getInstance();
		SubProcessSupport.ApprovalData data = support.createApprovalData("approval", "New supplier",
			Collections.singletonList("boss@example.org"), null, null, null);

		WorkflowInstance approval = support.startSubProcess(parent.getWorkflowProcess(), "Approval", "Approval AP-1",
			"approval@commit", "supplier", "cheaper", data);

		// After the approval starts, the parent's state must be 3, while the approval itself is
		// asserted at 0 below.
		assertEquals(3, parent.getWorkflowProcess().getState());
		// assertSame demands the very parent instance back from the lookup, not merely an equal
		// one.
		assertSame(parent, support.getSuperProcess(approval));
		// The parent must list exactly one sub process, the approval just started.
		assertEquals(Collections.singletonList(approval), support.getSubProcess(parent));
		// The type passed to startSubProcess is stored unchanged, including its "@commit" part.
		assertEquals("approval@commit", approval.getValue(SubProcessSupport.APPROVAL_ATTRIBUTE_TYPE));
		assertEquals(Collections.singletonList("boss@example.org"),
			approval.getValue(SubProcessSupport.APPROVAL_ATTRIBUTE_RECEIVERS));
		assertEquals(0, approval.getWorkflowProcess().getState());
	}
}
