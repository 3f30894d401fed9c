package com.cyrarix.project.pos.workflow.mailResponse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.io.binary.BinaryData;
import com.cyrarix.element.document.ResultDocument;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.extensions.ewe.model.WorkflowProcessActivity;
import com.cyrarix.extensions.ewe.performer.ConfigurableSendMailPerformer;
import com.cyrarix.extensions.ewe.performer.ConfigurableSendMailPerformer.SentMail;
import com.cyrarix.extensions.ewe.performer.PerformerContext;
import com.cyrarix.extensions.ewe.wrap.WorkflowInstance;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.model.TLClass;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.workflow.WorkflowFixture;

/**
 * Job "performers": the information and request mails of a project's process, their texts taken
 * from the project template with the project's values, and the reminder of a request.
 */
@DisplayName("Job: performers")
class MailPerformersJobTest {

	@BeforeAll
	static void start() throws Exception {
		WorkflowFixture.start();
	}

	@Test
	@DisplayName("the info mail performer sends the template text with the project's values to the configured receivers")
	void infoMail() throws Exception {
		POSProject project = WorkflowFixture.newProject("Mailed", "PM-1");
		Wrapper template = project.getTemplate();
		template.setValue("infoText", document("Order for %PROJECT_TITLE% (%project.projectNumber%)"));
		WorkflowInstance instance = WorkflowFixture.startProcess(project);
		instance.setValue("requester", "buyer@example.org");
		Map<String, String> config = new HashMap<>();
		config.put("receiver", "requester");
		config.put(InfoMailPerformer.PERFORMER_CONFIG_TEMPLATE_ATTRIBUTE, "infoText");
		WorkflowProcessActivity activity =
			WorkflowFixture.open(instance, "Inform", InfoMailPerformer.PERFORMER_ID, config);

		assertEquals(1, WorkflowFixture.perform(activity, new PerformerContext()));

		SentMail mail = mailTo("buyer@example.org", 0);
		assertEquals("Order for Mailed (PM-1)", mail.message);
		assertTrue(mail.title.endsWith(" (p#:PM-1)"), mail.title);
		assertEquals(Collections.singletonList("buyer@example.org"), mail.receivers);
		assertEquals(WorkflowFixture.SENDER, mail.sender);
	}

	@Test
	@DisplayName("the commit reminder performer sends the request, records its date and has the reminder sent when due")
	void requestWithReminder() throws Exception {
		POSProject project = WorkflowFixture.newProject("Reminded", "PM-2");
		project.getTemplate().setValue("requestReminderDays", 1.0E-8);
		WorkflowInstance instance = WorkflowFixture.startProcess(project);
		instance.setValue("approver", "boss@example.org");
		instance.setValue("sponsor", "sponsor@example.org");
		Map<String, String> config = new HashMap<>();
		config.put("receiver", "approver");
		config.put("requestDateAttribute", "requested");
		config.put("mailReminder.timeOne", "requestReminderDays");
		config.put("mailReminder.receiverOne", "sponsor");
		WorkflowProcessActivity activity = WorkflowFixture.open(instance, "Request",
			ConfiguredMailCommitReminderPerformer.PERFORMER_ID, config);

		assertEquals(3, WorkflowFixture.perform(activity, new PerformerContext()));

		assertTrue(instance.getValue("requested") instanceof Date);
		assertTrue(mailTo("boss@example.org", 0) != null);
		SentMail reminder = mailTo("sponsor@example.org", 5000);
		assertTrue(reminder != null && reminder.title.contains("firstReminder"), String.valueOf(reminder));
	}

	/** The last mail sent to the given address, waiting for it at most the given time; null if none. */
	private static SentMail mailTo(String anAddress, long aTimeout) throws InterruptedException {
		long end = System.currentTimeMillis() + aTimeout;
		while (true) {
			List<SentMail> sent = ConfigurableSendMailPerformer.getSentMails();
			for (int i = sent.size() - 1; i >= 0; i--) {
				if (sent.get(i).receivers.contains(anAddress)) {
					return sent.get(i);
				}
			}
			if (System.currentTimeMillis() >= end) {
				return null;
			}
			Thread.sleep(20);
		}
	}

	private static ResultDocument document(String aText) {
		TLClass type = MetaElementFactory.getInstance().getGlobalMetaElement("ResultDocument");
		if (type.getImplementationClass() == null) {
			type.setImplementationClass(ResultDocument.class);
		}
		ResultDocument document = (ResultDocument) PersistencyLayer.getKnowledgeBase()
			.createKnowledgeObject("Document", type).getWrapper();
		document.setValue(ResultDocument.DATA,
			new BinaryData("text.txt", "text/plain", aText.getBytes(StandardCharsets.UTF_8)));
		return document;
	}
}
