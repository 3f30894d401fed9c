package com.cyrarix.project.pos.layout.orgchart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.layout.basic.DefaultDisplayContext;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.stem.program.ProgramFactory;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.Project;

/**
 * Job "PSP organigram screen (filter + chart)": the reload button of the filter builds the
 * organigram of a project as an HTML table of element boxes; excluded elements are left out.
 */
@DisplayName("Job: PSP organigram screen (filter + chart)")
class OrganigramJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	private static String html(Organigrams screen) throws Exception {
		StringWriter out = new StringWriter();
		screen.chart.writeOrgChart(DefaultDisplayContext.getDisplayContext(), out);
		return out.toString();
	}

	private static int count(String text, String part) {
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	@DisplayName("reload shows the project over its two subprojects; an excluded subproject is left out")
	void reloadAndExclude() throws Exception {
		Project project = PosElements.project("Organigram", 60);
		AbstractProjectElement alpha = PosElements.child(project, "Subproject", "Alpha");
		AbstractProjectElement beta = PosElements.child(project, "Subproject", "Beta");
		Organigrams screen = Organigrams.screen();

		screen.show(project);
		String html = html(screen);
		assertEquals(3, count(html, "summary=\"ProjectElement\""), html);
		assertEquals(2, count(html, "<tr>"), html);
		assertTrue(html.contains("Alpha") && html.contains("Beta"), html);
		assertTrue(html.contains(">1.2<"), html);

		((SelectField) screen.filter.getFormContext().getField(OrganigramFilterComponent.SELECT_ELEMENTS_FIELD))
			.setAsSelection(List.of(beta));
		screen.reload();
		html = html(screen);
		assertEquals(2, count(html, "summary=\"ProjectElement\""), html);
		assertTrue(html.contains("Alpha"), html);
		assertFalse(html.contains("Beta"), html);
	}

	@Test
	@DisplayName("the milestone view gives each milestone a coloured bar; a program's boxes have sized label cells")
	void milestonesAndProgram() throws Exception {
		Project project = PosElements.project("Milestoned", 60);
		PosElements.child(project, "Workpackage", "Gamma");
		Organigrams screen = Organigrams.screen();
		screen.filter.setModel(project);
		((SelectField) screen.filter.getFormContext().getField(OrganigramFilterComponent.SELECT_DISPLAY_OPTION_FIELD))
			.setAsSingleSelection(OrganigramFilterComponent.DISPLAY_OPTION_MILESTONE);
		screen.reload();
		String html = html(screen);
		assertEquals(project.getMilestones().size(), count(html, "<b>"), html);
		assertFalse(html.contains("#null"), html);

		ProjectProgram program = (ProjectProgram) ProgramFactory.getInstance().createNewProgram(ProjectProgram.ELEMENT_TYPE);
		program.setValue(ProjectProgram.ATTRIBUTE_PROJECTS, List.of(project));
		Organigrams programScreen = Organigrams.screen();
		programScreen.show(program);
		html = html(programScreen);
		assertEquals(3, count(html, "summary=\"ProjectElement\""), html);
		assertTrue(html.contains("white-space:normal; width:70px;"), html);
	}
}
