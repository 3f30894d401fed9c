/*
 * Edits a project through the projectEdit form and runs the form's configured apply command, then
 * checks the project's stored values. The form helper binds the project and enters edit mode;
 * apply resolves the handler from the command id in the form's config. The tests cover a rename
 * that moves the project among its siblings, an empty name that is refused, a write to a historic
 * revision that must fail, and a picture above the size limit.
 */
package com.cyrarix.project.pos.layout.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.Collator;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.io.binary.BinaryData;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.service.db2.DBKnowledgeBase;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.component.EditComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "project form apply (sort order + picture)": the apply command of the project form stores the
 * name, moves the project to its alphabetic place and stores the picture up to its size limit.
 */
@DisplayName("Job: project form apply (sort order + picture)")
class ProjectApplyJobTest {

	@BeforeAll
	static void start() throws Exception {
		// Starts the application before any form is opened.
		PosStart.ensureStarted();
	}

	/** The project form of the given project in edit mode. */
	private static ProjectEditComponent form(POSProject project) {
		ProjectEditComponent form = (ProjectEditComponent) LayoutStorage.open("projectEdit");
		form.setModel(project);
		form.setEditMode();
		return form;
	}

	private static HandlerResult apply(ProjectEditComponent form) {
		// The handler runs with a null display context and no arguments; the tests read only its
		// result.
		return CommandHandlerFactory.getInstance().getHandler(((EditComponent.Config) form.getConfig()).getApplyCommand())
			.handleCommand(null, form, form.getModel(), Collections.emptyMap());
	}

	@Test
	@DisplayName("a renamed project takes its alphabetic place; its picture is stored with its name")
	void renameAndPicture() {
		// "Zz apply" sorts toward the end of the siblings, so renaming it to "0 applied" has to
		// move it forward.
		POSProject project = PosElements.project("Zz apply", 30);
		ProjectEditComponent form = form(project);
		FormContext context = form.getFormContext();
		// The field id of the name comes from the form's meta attribute mapping, not from the
		// plain attribute name.
		context.getField(form.getMetaAttributeID("name")).setValue("0 applied");
		// A 1 KB picture stays under the size limit.
		BinaryData picture = new BinaryData("logo.png", "image/png", new byte[1024]);
		context.getField("picture").setValue(picture);

		HandlerResult result = apply(form);

		assertTrue(result.isSuccess(), result::toString);
		assertEquals("0 applied", project.getName());
		// Apply stores the same BinaryData instance, and stores its file name separately.
		assertSame(picture, project.getValue(POSProject.PICTURE));
		assertEquals("logo.png", project.getValue(POSProject.PICTURE_NAME));
		List<StructuredElement> siblings = project.getParent().getChildren();
		int index = siblings.indexOf(project);
		// The project is no longer last, and the sibling after it ranks after "0 applied" under
		// the default Collator, so it sits in its alphabetic place.
		assertTrue(index < siblings.size() - 1, "moved from the end");
		assertTrue(Collator.getInstance().compare(siblings.get(index + 1).getName(), "0 applied") > 0);
	}

	@Test
	@DisplayName("an empty name is refused: the name is mandatory")
	void emptyNameRefused() {
		POSProject project = PosElements.project("Named", 30);
		ProjectEditComponent form = form(project);
		form.getFormContext().getField(form.getMetaAttributeID("name")).setValue("");

		// An empty mandatory name makes apply fail and leaves the old name unchanged.
		assertFalse(apply(form).isSuccess());
		assertEquals("Named", project.getName());
	}

	@Test
	@DisplayName("the project as it was at an earlier revision takes no write: its apply fails, both states keep their names")
	void historicProjectRefused() {
		POSProject project = PosElements.project("Then", 30);
		KnowledgeBase kb = PersistencyLayer.getKnowledgeBase();
		// The commit makes the current state the last revision, so the historic wrapper keeps the
		// name "Then".
		kb.commit();
		POSProject historic = WrapperHistoryUtils.getWrapper(((DBKnowledgeBase) kb).getLastRevision(), project);
		project.setValue("name", "Now");
		// The live project is renamed and committed, so it now differs from the historic wrapper.
		kb.commit();
		ProjectEditComponent form = form(historic);
		form.getFormContext().getField(form.getMetaAttributeID("name")).setValue("Rewritten");

		// Apply on the historic wrapper fails, and neither state takes the new name.
		assertFalse(apply(form).isSuccess());
		assertEquals("Then", historic.getName());
		assertEquals("Now", project.getName());
	}

	@Test
	@DisplayName("a picture over 256 KB is refused")
	void pictureTooLarge() {
		POSProject project = PosElements.project("Big picture", 30);
		ProjectEditComponent form = form(project);
		FormField field = form.getFormContext().getField("picture");
		// 300 KB is above the 256 KB limit.
		field.setValue(new BinaryData("huge.png", "image/png", new byte[300 * 1024]));

		HandlerResult result = apply(form);

		// The refusal comes back as an exception inside the result, and no picture is stored.
		assertNotNull(result.getException());
		assertNull(project.getValue(POSProject.PICTURE));
	}
}
