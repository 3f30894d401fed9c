/*
 * Routes a reply mail to a workflow activity. WorkflowFixture starts a process for a new project
 * and opens two activities, and a MimeMessage whose subject carries the process ID and an activity
 * name is passed to ProcessMailResponsePreprocessor together with the project. The test expects
 * the preprocessor to accept the mail, set the configured approval attribute on the instance and
 * complete only the activity that the subject names.
 */
package com.cyrarix.project.pos.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.extensions.ewe.model.WorkflowProcessActivity;
import com.cyrarix.extensions.ewe.wrap.WorkflowInstance;
import com.cyrarix.mail.proxy.MailMessage;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.workflow.ProjectStatePerformer;
import com.cyrarix.project.pos.workflow.WorkflowFixture;
import com.cyrarix.project.pos.workflow.mailResponse.ConfiguredMailCommitReminderPerformer;

/**
 * Job "incoming mail routing": an answer to a workflow mail, received for the project, commits the
 * activity that its subject names.
 */
@DisplayName("Job: incoming mail routing")
class IncomingMailJobTest {

	@BeforeAll
	static void start() throws Exception {
		WorkflowFixture.start();
	}

	@Test
	@DisplayName("a positive answer of the receiver approves and commits the named activity, not another open one")
	void answerCommitsNamedActivity() throws Exception {
		POSProject project = WorkflowFixture.newProject("Answered", "IM-1");
		WorkflowInstance instance = WorkflowFixture.startProcess(project);
		instance.setValue("approver", "boss@example.org");
		WorkflowProcessActivity other =
			WorkflowFixture.open(instance, "Prepare", ProjectStatePerformer.PERFORMER_ID, Collections.emptyMap());
		// The configuration names the instance attribute that holds the receiver's address and the
		// attribute that is set on approval.
		Map<String, String> config = new HashMap<>();
		config.put("receiver", "approver");
		config.put("approvedAttribute", "approved");
		WorkflowProcessActivity approve = WorkflowFixture.open(instance, "Approve",
			ConfiguredMailCommitReminderPerformer.PERFORMER_ID, config);

		MimeMessage mail = new MimeMessage(Session.getInstance(new Properties()));
		// The sender differs from the stored approver only in letter case, so the assertions rely
		// on the match ignoring case.
		mail.setFrom(new InternetAddress("Boss@example.org"));
		// The subject carries the process ID and the activity name; naming Approve is what leaves
		// Prepare open.
		mail.setSubject("Re: Order (id#:" + instance.getWorkflowProcess().getId() + ") (a#:Approve)");
		mail.setText("yes, go ahead");

		assertTrue(new ProcessMailResponsePreprocessor().preprocessMail(new MailMessage(mail), project));

		assertEquals(Boolean.TRUE, instance.getValue("approved"));
		assertTrue(approve.isCompleted());
		// The other open activity must stay incomplete, which shows the answer reaches only the
		// activity named in the subject.
		assertFalse(other.isCompleted());
	}
}
