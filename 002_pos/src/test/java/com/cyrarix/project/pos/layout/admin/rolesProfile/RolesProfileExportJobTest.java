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
import org.junit.jupiter.api.io.TempDir;

import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.mig.html.tree.IDBasedTreeModel;
import com.cyrarix.project.pos.PosStart;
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
	@DisplayName("the file holds one profile of each role, with the nodes of the tree")
	void export(@TempDir File dir) throws Exception {
		role("profileReader");
		role("profileWriter");
		File file = new File(dir, "profile.xml");

		boolean written = new PosRolesProfileHandler().exportProfile(new SingleNode(), file);

		String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(written);
		for (String name : List.of("profileReader", "profileWriter")) {
			assertEquals(1, xml.split("<role name=\"" + name + "\"><node id=\"root\"></node></role>", -1).length - 1, xml);
		}
	}

	private static void role(String name) {
		new BoundedRole(PersistencyLayer.getKnowledgeBase().createKnowledgeObject("BoundedRole")).setValue("name", name);
	}

	/** A security tree of its root only. */
	private static final class SingleNode implements IDBasedTreeModel {

		@Override
		public Object getRoot() {
			return "root";
		}

		@Override
		public List<?> getChildren(Object parent) {
			return Collections.emptyList();
		}

		@Override
		public Object getParent(Object node) {
			return null;
		}

		@Override
		public String getNodeID(Object node) {
			return node.toString();
		}

		@Override
		public Object getNodeByID(String id) {
			return "root".equals(id) ? id : null;
		}
	}
}
