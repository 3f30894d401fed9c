/*
 * Checks which users receive the log entry written for an event about an object inside a project.
 * A project starting one day ahead and a work package in it get role assignments for three users
 * through hasRole associations. Modify events are then sent, and for each message object the
 * newest stored LogEntry is read back and its users list compared.
 */
package com.cyrarix.project.stem.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.event.ModelTrackingService;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.person.PersonManager;
import com.cyrarix.project.stem.StemStart;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.project.stem.project.SubElement;
import com.cyrarix.tool.boundsec.wrap.BoundedRole;
import com.cyrarix.util.TLUtil;

/**
 * Job "log-entry recipients": the log entry of an event about an object of a project goes to the
 * users who have a role on the project and on the object.
 */
@DisplayName("Job: Log-entry recipients (event/mail)")
class ProjectLogEntryReceiverJobTest {

	/**
	 * Milliseconds in one day, as a long so that products such as 30 * DAY are computed in long
	 * arithmetic.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		StemStart.ensureStarted();
	}

	@Test
	@DisplayName("only users with a role on both the project and the message object receive the entry")
	void recipients() {
		Date start = new Date(System.currentTimeMillis() + DAY);
		Project project = ProjectRoot.getInstance().createProject("Job22", start, new Date(start.getTime() + 30 * DAY));
		SubElement workpackage = project.createWorkpackage("Job22 work");
		BoundedRole role = new BoundedRole(PersistencyLayer.getKnowledgeBase().createKnowledgeObject("BoundedRole"));
		grant(project, role, "job22anna");
		grant(project, role, "job22bert");
		grant(workpackage, role, "job22anna");
		// One user has the role on both objects, one only on the project and one only on the work
		// package.
		grant(workpackage, role, "job22carl");

		ModelTrackingService.sendModifyEvent(workpackage, project);
		// This event has the project as message object, with the role as the second argument; its
		// entry is expected to have no users.
		ModelTrackingService.sendModifyEvent(project, role);

		// Only the user granted on both the project and the work package receives the work package
		// entry.
		assertEquals(List.of("job22anna"), users(workpackage));
		assertEquals(List.of(), users(project));
	}

	/** The users of the newest stored log entry about the given object. */
	private static Object users(Wrapper message) {
		// Scans every stored LogEntry and keeps those whose message attribute equals the object's
		// id. The reduce keeps the last one in stream order, and orElseThrow fails the test when
		// no entry matches.
		return PersistencyLayer.getKnowledgeBase().getAllKnowledgeObjects("LogEntry").stream()
			.filter(entry -> message.tId().equals(entry.getAttributeValue("message")))
			.reduce((first, second) -> second).orElseThrow().getAttributeValue("users");
	}

	private static void grant(Wrapper object, BoundedRole role, String user) {
		// The person is created only when missing, so repeated grants and repeated runs in the
		// same knowledge base add no duplicate users.
		if (PersonManager.getManager().getPersonByName(user) == null) {
			PersonManager.getManager().createPerson(user);
		}
		// The association holds the user's name in its person attribute rather than a link to the
		// person object.
		TLUtil.createKnowledgeAssociation("hasRole", object.tHandle(), role.tHandle()).setAttributeValue("person", user);
	}
}
