/*
 * Creates two roles, runs the export command of the rolesProfile layout directly and reads the
 * written file from the downloads folder under the configured temp directory. The file is examined
 * as plain text: each role's opening tag must occur exactly once, and the text up to the first
 * closing role tag after it must name the rolesProfile node.
 */
package com.cyrarix.project.pos.layout.admin.rolesProfile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.Settings;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.boundsec.compound.gui.admin.rolesProfile.RolesProfileComponent;
import com.cyrarix.tool.boundsec.wrap.BoundedRole;

/**
 * Job "security roles profile export": the export writes a profile of every role that can be
 * granted below the security root into an XML file.
 */
@DisplayName("Job: Security roles profile export")
class RolesProfileExportJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("the file holds one profile of each role, with the nodes of the security tree")
	void export() throws Exception {
		role("profileReader");
		role("profileWriter");
		LayoutComponent screen = LayoutStorage.open("rolesProfile");

		HandlerResult result = screen.getCommandById(RolesProfileComponent.EXPORT_COMMAND)
			.handleCommand(null, screen, null, Collections.emptyMap());

		// The supplier builds the message from the result only when the assertion fails.
		assertTrue(result.isSuccess(), result::toString);
		File file = new File(Settings.getInstance().getTempDir(), "downloads/rolesProfile.xml");
		String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		for (String name : List.of("profileReader", "profileWriter")) {
			// Splitting with limit -1 keeps trailing empty parts, so one occurrence of the tag
			// gives exactly two parts: for example "a<role name=\"x\">b" splits into "a" and "b";
			// no occurrence gives one part, two occurrences give three.
			String[] profiles = xml.split("<role name=\"" + name + "\">", -1);
			assertEquals(2, profiles.length, xml);
			// profiles[1] is the text after the role's tag; cutting it at its first closing role
			// tag limits the check to this role's own profile.
			assertTrue(profiles[1].substring(0, profiles[1].indexOf("</role>")).contains("rolesProfile\">"), xml);
		}
	}

	private static void role(String name) {
		// Wraps a new BoundedRole object of the knowledge base and sets its name; nothing is
		// committed here.
		new BoundedRole(PersistencyLayer.getKnowledgeBase().createKnowledgeObject("BoundedRole")).setValue("name", name);
	}
}
