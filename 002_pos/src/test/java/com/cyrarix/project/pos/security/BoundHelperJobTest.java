/*
 * Checks that POSBoundHelper.getTemplateProject, given an element type name, returns a template
 * project of that name directly below the root project template. It also checks that a second call
 * with the same name returns the very same object instead of creating another.
 */
package com.cyrarix.project.pos.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateFactory;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject;

/**
 * Job "security helper": the template project of an element type below the template root, created
 * on first request.
 */
@DisplayName("Job: security helper")
class BoundHelperJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("the template project of a structure is created once below the template root")
	void templateProject() {
		// The string passed in becomes the template project's name, as the first assertion checks.
		ProjectTemplateProject created = POSBoundHelper.getTemplateProject("Bound.Structure");

		assertEquals("Bound.Structure", created.getName());
		assertSame(ProjectTemplateFactory.getInstance().getRootProjectTemplate(), created.getParent());
		// Identity, not equality: the second request must not create a new template project.
		assertSame(created, POSBoundHelper.getTemplateProject("Bound.Structure"));
	}
}
