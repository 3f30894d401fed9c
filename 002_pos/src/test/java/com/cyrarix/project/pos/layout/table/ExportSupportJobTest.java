/*
 * Checks the PowerPoint title values that POSExportSupport writes into a map for a given element.
 * The test makes a fresh person the current user, builds a project with a subproject, and fills a
 * separate map for the subproject, the project and a new program, so the entries of each call can
 * be checked on their own. The former user is saved before each test and restored after it,
 * because the current person is context state that later tests also read.
 */
package com.cyrarix.project.pos.layout.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.knowledge.wrap.person.PersonManager;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.stem.program.ProgramFactory;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.util.TLContext;

/**
 * Job "POS Excel/PPT export support": as the application's export support the title values of a
 * PowerPoint export name the project, the current element, the date and the user (its Excel title
 * rows are checked with the status overview export).
 */
@DisplayName("Job: POS Excel/PPT export support")
class ExportSupportJobTest {

	/**
	 * Current person before the test, put back in formerUser() so later tests run as the same
	 * user.
	 */
	private Person _formerUser;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@BeforeEach
	void user() {
		_formerUser = TLContext.getContext().getCurrentPersonWrapper();
	}

	@AfterEach
	void formerUser() {
		TLContext.getContext().setCurrentPersonWrapper(_formerUser);
	}

	@Test
	@DisplayName("PowerPoint title values: the project as main element, a subelement as current element, date and user; a program as main element by its type")
	void pptTitleValues() {
		// The nanoTime suffix keeps the person's name unique when the test runs more than once
		// against the same data.
		Person user = PersonManager.getManager().createPerson("d1user" + System.nanoTime());
		TLContext.getContext().setCurrentPersonWrapper(user);
		Project project = PosElements.project("PPT main", 30);
		AbstractProjectElement sub = PosElements.child(project, "Subproject", "PPT current");
		POSExportSupport support = POSExportSupport.getInstance();

		Map<String, Object> ofSub = new HashMap<>();
		support.exportAdditionalPPTContextValues(ofSub, sub);
		// For a subelement, the main-type value is the name of its project, while the
		// current-element value is the subelement's own name.
		assertEquals("PPT main", ofSub.get(POSExportSupport.EXPORT_PLACEHOLDER_MAIN_TYPE));
		assertEquals("PPT current", ofSub.get(POSExportSupport.EXPORT_PLACEHOLDER_CURRENT_ELT_TYPE));
		// The label that goes with the current-element value is expected to end with a colon.
		assertTrue(((String) ofSub.get(POSExportSupport.EXPORT_PLACEHOLDER_LABEL_CURRENT_ELT_TYPE)).endsWith(":"));
		// The expected date is formatted with the same HTML date format, so the check does not
		// depend on which pattern that format uses.
		assertEquals(HTMLFormatter.getInstance().getDateFormat().format(new Date()), ofSub.get(POSExportSupport.EXPORT_PLACEHOLDER_DATE_OF_EXPORT));
		// The user value is the name of the person set as current user above.
		assertEquals(user.getName(), ofSub.get(POSExportSupport.EXPORT_PLACEHOLDER_CURRENT_USER));

		Map<String, Object> ofProject = new HashMap<>();
		support.exportAdditionalPPTContextValues(ofProject, project);
		assertEquals("PPT main", ofProject.get(POSExportSupport.EXPORT_PLACEHOLDER_MAIN_TYPE));
		// When the element is the project itself, no current-element entry is written at all, not
		// even an empty one.
		assertFalse(ofProject.containsKey(POSExportSupport.EXPORT_PLACEHOLDER_CURRENT_ELT_TYPE));

		// A program is created through the factory with only a name, to cover the case where the
		// main element is not a project.
		ProjectProgram program = (ProjectProgram) ProgramFactory.getInstance().createNewProgram(ProjectProgram.ELEMENT_TYPE);
		program.setValue("name", "PPT program");
		Map<String, Object> ofProgram = new HashMap<>();
		support.exportAdditionalPPTContextValues(ofProgram, program);
		// For a program, the main-type label names its type and ends with a colon, while the main
		// value is the program's name.
		assertEquals("Program:", ofProgram.get("VALUE_LABEL_MAIN_TYPE"));
		assertEquals("PPT program", ofProgram.get(POSExportSupport.EXPORT_PLACEHOLDER_MAIN_TYPE));
	}
}
