/*
 * Checks two mail performers against a started project process. Each test stores values on the
 * project template and the process and builds a performer configuration that names those
 * attributes. It then opens an activity for the performer, performs it and reads back the
 * attribute the performer is configured to fill. The info text is a template document whose
 * placeholders refer to the project. The request test also configures one reminder and polls until
 * a later step records it.
 */
package com.cyrarix.project.pos.workflow.mailResponse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.io.binary.BinaryData;
import com.cyrarix.element.document.ResultDocument;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.extensions.ewe.model.WorkflowProcessActivity;
import com.cyrarix.extensions.ewe.performer.PerformerContext;
import com.cyrarix.extensions.ewe.wrap.WorkflowInstance;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.model.TLClass;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.workflow.WorkflowFixture;

/**
 * Job "performers": the information and request mails of a project's process, their texts taken
 * from the project template with the project's values, and the reminder of a request: each records in the process that it was sent.
 */
@DisplayName("Job: performers")
class MailPerformersJobTest {

	@BeforeAll
	static void start() throws Exception {
		WorkflowFixture.start();
	}

	@Test
	@DisplayName("the info mail performer sends the mail made from the template text and records it")
	void infoMail() throws Exception {
		POSProject project = WorkflowFixture.newProject("Mailed", "PM-1");
		Wrapper template = project.getTemplate();
		// The text is stored as a document, not a plain string; its placeholders name the project
		// title and the project number.
		template.setValue("infoText", document("Order for %PROJECT_TITLE% (%project.projectNumber%)"));
		WorkflowInstance instance = WorkflowFixture.startProcess(project);
		instance.setValue("requester", "buyer@example.org");
		Map<String, String> config = new HashMap<>();
		// The receiver entry is the name of the process attribute set just above, so the address
		// comes from the process, not from the configuration.
		config.put("receiver", "requester");
		config.put(InfoMailPerformer.PERFORMER_CONFIG_TEMPLATE_ATTRIBUTE, "infoText");
		// The indicator attribute named here is the one asserted to be TRUE after perform.
		config.put(InfoMailPerformer.PERFORMER_CONFIG_INDICATOR_ATTRIBUTE, "informed");
		WorkflowProcessActivity activity =
			WorkflowFixture.open(instance, "Inform", InfoMailPerformer.PERFORMER_ID, config);

		// The return value of perform is compared with 1.
		assertEquals(1, WorkflowFixture.perform(activity, new PerformerContext()));

		assertEquals(Boolean.TRUE, instance.getValue("informed"));
	}

	@Test
	@DisplayName("the commit reminder performer sends the request, records its date and has the reminder sent when due")
	void requestWithReminder() throws Exception {
		POSProject project = WorkflowFixture.newProject("Reminded", "PM-2");
		// The reminder period is kept tiny so the reminder falls due within the polling loop
		// below, instead of after a real waiting time.
		project.getTemplate().setValue("requestReminderDays", 1.0E-8);
		WorkflowInstance instance = WorkflowFixture.startProcess(project);
		instance.setValue("approver", "boss@example.org");
		instance.setValue("sponsor", "sponsor@example.org");
		Map<String, String> config = new HashMap<>();
		config.put("receiver", "approver");
		config.put("requestDateAttribute", "requested");
		// Keys ending in "One" describe the first reminder: the template attribute holding its
		// period, the process attribute naming its receiver, and the attribute that receives its
		// send date.
		config.put("mailReminder.timeOne", "requestReminderDays");
		config.put("mailReminder.receiverOne", "sponsor");
		config.put("mailReminder.sendDateOne", "reminded");
		WorkflowProcessActivity activity = WorkflowFixture.open(instance, "Request",
			ConfiguredMailCommitReminderPerformer.PERFORMER_ID, config);

		// Here perform is expected to return 3, unlike the 1 of the info mail.
		assertEquals(3, WorkflowFixture.perform(activity, new PerformerContext()));

		assertTrue(instance.getValue("requested") instanceof Date);
		// Polls every 20 ms for at most 250 rounds, about 5 seconds, because the reminder date is
		// written after perform returns. The loop ends as soon as the date appears.
		for (int i = 0; i < 250 && instance.getValue("reminded") == null; i++) {
			Thread.sleep(20);
		}
		assertTrue(instance.getValue("reminded") instanceof Date);
	}

	/**
	 * Creates a knowledge object of the global ResultDocument type and stores the text in it as
	 * UTF-8 plain-text binary data named text.txt, the form the template's text attribute holds.
	 */
	private static ResultDocument document(String aText) {
		TLClass type = MetaElementFactory.getInstance().getGlobalMetaElement("ResultDocument");
		ResultDocument document = (ResultDocument) PersistencyLayer.getKnowledgeBase()
			.createKnowledgeObject("Document", type).getWrapper();
		document.setValue(ResultDocument.DATA,
			new BinaryData("text.txt", "text/plain", aText.getBytes(StandardCharsets.UTF_8)));
		return document;
	}
}
