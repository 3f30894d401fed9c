/*
 * Checks the application's security wiring on a started system. The first test checks that the
 * installed bound helper is StemBoundHelper and uses it in two ways. First, it allows navigation
 * to a project, and counts a role as in use, only after a "hasRole" association links the project,
 * the role and the current person. Second, it gives a document the checker type "ProjectDocument"
 * only once the document lies in a folder whose type is "Project". The second test asks the two
 * root security object providers which object's rights count for a command group.
 */
package com.cyrarix.project.stem.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.wrap.Document;
import com.cyrarix.knowledge.wrap.WebFolder;
import com.cyrarix.knowledge.wrap.person.PersonManager;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.util.TLModelUtil;
import com.cyrarix.project.stem.StemStart;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.project.stem.project.ProjectRootForCreateSecurityObjectProvider;
import com.cyrarix.project.stem.project.ProjectRootSecurityObjectProvider;
import com.cyrarix.project.stem.wrap.POSWebFolder;
import com.cyrarix.tool.boundsec.BoundHelper;
import com.cyrarix.tool.boundsec.SecurityObjectProvider;
import com.cyrarix.tool.boundsec.simple.SimpleBoundCommandGroup;
import com.cyrarix.tool.boundsec.wrap.BoundedRole;
import com.cyrarix.util.TLContext;
import com.cyrarix.util.TLUtil;

/**
 * Job "security and navigation": the application's bound helper lets a user navigate to project
 * elements he has a role on and checks documents by the type of their folder; the security object
 * providers name the object whose rights count.
 */
@DisplayName("Job: Security and navigation")
class SecurityJobTest {

	/**
	 * Milliseconds in a day as a long, so that 30 * DAY does not overflow int.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		StemStart.ensureStarted();
	}

	@Test
	@DisplayName("navigation needs a role on the element; a project folder's document is a ProjectDocument")
	void boundHelper() {
		// assertInstanceOf checks that the configured helper is a StemBoundHelper and also returns
		// it already cast.
		StemBoundHelper helper = assertInstanceOf(StemBoundHelper.class, BoundHelper.getInstance());
		Project project = newProject("Job21");
		KnowledgeBase kb = PersistencyLayer.getKnowledgeBase();
		BoundedRole role = new BoundedRole(kb.createKnowledgeObject("BoundedRole"));
		// The navigation checks run for this current person; the finally block resets the person
		// to null, so later code does not run as this user.
		TLContext.getContext().setCurrentPersonWrapper(PersonManager.getManager().createPerson("job21anna"));
		try {
			// Without any role association, the user may not navigate to the new project, and the
			// new role counts as unused.
			assertFalse(helper.allowNavigate(project));
			assertFalse(helper.isRoleInUse(role));
			// The association from project to role is tied to the person through its "person"
			// attribute, which holds the same name as the current person.
			TLUtil.createKnowledgeAssociation("hasRole", project.tHandle(), role.tHandle())
				.setAttributeValue("person", "job21anna");
			assertTrue(helper.allowNavigate(project));
			assertTrue(helper.isRoleInUse(role));
		} finally {
			TLContext.getContext().setCurrentPersonWrapper(null);
		}

		KnowledgeObject folder = kb.createKnowledgeObject("WebFolder", (TLClass) TLModelUtil.findType("WebFolder", "WebFolder"));
		// The new WebFolder is wrapped as a POSWebFolder; its folder type "Project" is what later
		// makes the document a ProjectDocument.
		assertInstanceOf(POSWebFolder.class, folder.getWrapper()).setValue("folderType", "Project");
		TLClass documentType = (TLClass) TLModelUtil.findType("Document", "Document");
		// The Document type gets Document as its implementation class only when it has none, so
		// that getWrapper below yields a Document.
		if (documentType.getImplementationClass() == null) {
			documentType.setImplementationClass(Document.class);
		}
		Document document = (Document) kb.createKnowledgeObject("Document", documentType).getWrapper();
		// A document outside any folder has no default checker types.
		assertEquals(List.of(), helper.getBoundCheckerDefaultTypes(document));
		document.setValue(WebFolder.FOLDER, folder.getWrapper());
		assertEquals(List.of("ProjectDocument"), helper.getBoundCheckerDefaultTypes(document));
	}

	@Test
	@DisplayName("rights are checked on the project root, for creation only or for everything")
	void securityObjectProviders() {
		Project project = newProject("Job21 providers");
		SecurityObjectProvider root = new ProjectRootSecurityObjectProvider();
		// The plain provider answers with the project root, even for a project and WRITE.
		assertSame(ProjectRoot.getInstance(), root.getSecurityObject(null, project, SimpleBoundCommandGroup.WRITE));
		SecurityObjectProvider forCreate = new ProjectRootForCreateSecurityObjectProvider();
		assertSame(ProjectRoot.getInstance(), forCreate.getSecurityObject(null, project, SimpleBoundCommandGroup.CREATE));
		// The creation provider sends only CREATE to the root: for WRITE the project itself
		// counts, and for a plain string there is no security object.
		assertSame(project, forCreate.getSecurityObject(null, project, SimpleBoundCommandGroup.WRITE));
		assertNull(forCreate.getSecurityObject(null, "no object", SimpleBoundCommandGroup.WRITE));
	}

	private static Project newProject(String name) {
		Date start = new Date(System.currentTimeMillis() + DAY);
		return ProjectRoot.getInstance().createProject(name, start, new Date(start.getTime() + 30 * DAY));
	}
}
