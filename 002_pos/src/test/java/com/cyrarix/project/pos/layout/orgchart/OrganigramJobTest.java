/*
 * Drives the organigram filter screen: a test binds a project or program to the filter, sets its
 * select fields and runs its reload command, then renders the resulting chart to HTML and counts
 * markers in it. The static helpers screen, show, reload and html are package-visible and are also
 * used by the PDF export test. Assertions pass the full HTML as their message, so a failure shows
 * what was rendered.
 */
package com.cyrarix.project.pos.layout.orgchart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.basic.DefaultDisplayContext;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.stem.program.ProgramFactory;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "PSP organigram screen (filter + chart)": the reload button of the filter builds the
 * organigram of a project as an HTML table of element boxes; excluded elements are left out.
 */
@DisplayName("Job: PSP organigram screen (filter + chart)")
class OrganigramJobTest {

	@BeforeAll
	static void start() throws Exception {
		// Starts the application once, before the layouts are opened.
		PosStart.ensureStarted();
	}

	/** The organigram screen of the given layout ("orgChartViewProject" or "orgChartViewProgram"). */
	static OrganigramFilterComponent screen(String layout) {
		// kind is the part after the prefix: for "orgChartViewProject" it is "Project", which
		// names the layout folder in lower case and prefixes the filter component, giving
		// "ProjectOrganigramFilter".
		String kind = layout.substring("orgChartView".length());
		return (OrganigramFilterComponent) LayoutStorage.open(layout).getComponentByName(ComponentName.newName(
			"com.cyrarix.project.pos/" + kind.toLowerCase() + "/orgchart/" + layout + ".layout.xml", kind + "OrganigramFilter"));
	}

	/** Shows the standard organigram of the given model: the filter takes the model, its reload button builds it. */
	static OrganigramComponent show(OrganigramFilterComponent filter, Object model) {
		filter.setModel(model);
		((SelectField) filter.getFormContext().getField(OrganigramFilterComponent.SELECT_DISPLAY_OPTION_FIELD))
			.setAsSingleSelection(OrganigramFilterComponent.DISPLAY_OPTION_STANDARD);
		return reload(filter);
	}

	/** Presses the reload button of the filter. */
	static OrganigramComponent reload(OrganigramFilterComponent filter) {
		// The reload handler runs on the filter with its current model; afterwards the rebuilt
		// chart is taken from the filter's main component.
		HandlerResult result = filter.getCommandById(OrganigramFilterComponent.ReloadOrganigramCommand.COMMAND_ID)
			.handleCommand(DefaultDisplayContext.getDisplayContext(), filter, filter.getModel(), Collections.emptyMap());
		// The result's toString serves as the failure message, so a failed reload reports its
		// reason.
		assertTrue(result.isSuccess(), result::toString);
		return filter.getMainComponent();
	}

	static String html(LayoutComponent chart) throws Exception {
		StringWriter out = new StringWriter();
		((OrganigramComponent) chart).writeOrgChart(DefaultDisplayContext.getDisplayContext(), out);
		return out.toString();
	}

	private static int count(String text, String part) {
		// Treats part as a literal and counts its occurrences; the limit -1 keeps trailing empty
		// pieces, so "<tr>x<tr>" splits into ["", "x", ""] and gives 2 rather than 1.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	@DisplayName("reload shows the project over its two subprojects with Harvey balls and report links; an excluded subproject is left out")
	void reloadAndExclude() throws Exception {
		Project project = PosElements.project("Organigram", 60);
		PosElements.child(project, "Subproject", "Alpha");
		AbstractProjectElement beta = PosElements.child(project, "Subproject", "Beta");
		// Setting a completion on the project's last status report gives its box a Harvey ball in
		// the chart.
		project.getStatusReportLast().setValue("percentcomplete", FastListElement.getElementByName("stem.percentcomplete.75"));
		OrganigramFilterComponent filter = screen("orgChartViewProject");

		String html = html(show(filter, project));
		// Three element boxes (the project, Alpha and Beta) in two table rows, each box with a
		// link to its status report.
		assertEquals(3, count(html, "summary=\"ProjectElement\""), html);
		assertEquals(2, count(html, "<tr>"), html);
		assertEquals(3, count(html, "title=\"Open the status report\""), html);
		assertTrue(html.contains("Alpha") && html.contains("Beta"), html);
		assertTrue(html.contains(">1.2<"), html);
		assertTrue(html.contains("src=\"/themes/default/icons/harvey3_export.png\""), html);
		assertTrue(html.contains("src=\"/themes/default/icons/openReportDialog.png\""), html);

		((SelectField) filter.getFormContext().getField(OrganigramFilterComponent.SELECT_ELEMENTS_FIELD))
			.setAsSelection(List.of(beta));
		// Beta, selected in the elements field, is left out of the next reload, so two boxes
		// remain.
		html = html(reload(filter));
		assertEquals(2, count(html, "summary=\"ProjectElement\""), html);
		assertTrue(html.contains("Alpha"), html);
		assertFalse(html.contains("Beta"), html);
	}

	@Test
	@DisplayName("a cleared time range keeps the range fields hidden, and the screen opened again still builds its form")
	void clearedTimeRange() throws Exception {
		Project project = PosElements.project("Unranged", 60);
		OrganigramFilterComponent filter = screen("orgChartViewProject");
		show(filter, project);
		((SelectField) filter.getFormContext().getField(OrganigramFilterComponent.CHOOSE_TIME_RANGE_SELECTOR_FIELD))
			.setAsSelection(List.of());
		// With the time range cleared, the start date field stays hidden, and the chart still
		// builds without a range.
		assertFalse(filter.getFormContext().getField(OrganigramFilterComponent.FIELD_START_DATE).isVisible());
		assertTrue(html(reload(filter)).contains("Unranged"));

		// The cleared range is stored with the filter, so a newly opened screen starts with it.
		filter = screen("orgChartViewProject");
		filter.setModel(project);
		SelectField timeRange = (SelectField) filter.getFormContext().getField(OrganigramFilterComponent.CHOOSE_TIME_RANGE_SELECTOR_FIELD);
		// The newly opened screen's time range field starts empty, and choosing the none option
		// explicitly still builds the chart.
		assertTrue(timeRange.isSelectionEmpty());
		timeRange.setAsSingleSelection(OrganigramFilterComponent.OPTION_NONE);
		assertTrue(html(reload(filter)).contains("Unranged"));
	}

	@Test
	@DisplayName("the milestone view gives each milestone a coloured bar and refuses a reversed milestone range; a program's boxes have sized label cells and report links")
	void milestonesAndProgram() throws Exception {
		Project project = PosElements.project("Milestoned", 60);
		PosElements.child(project, "Workpackage", "Gamma");
		OrganigramFilterComponent filter = screen("orgChartViewProject");
		filter.setModel(project);
		((SelectField) filter.getFormContext().getField(OrganigramFilterComponent.SELECT_DISPLAY_OPTION_FIELD))
			.setAsSingleSelection(OrganigramFilterComponent.DISPLAY_OPTION_MILESTONE);
		String html = html(reload(filter));
		// Each milestone of the project adds one bold label, so the number of <b> tags equals the
		// number of milestones; no bar colour may render as "#null".
		assertEquals(project.getMilestones().size(), count(html, "<b>"), html);
		assertFalse(html.contains("#null"), html);
		List<Milestone> byDate = new ArrayList<>(project.getMilestones());
		// Sorting by date lets the test choose the latest milestone as start and the earliest as
		// end, a reversed range.
		byDate.sort(Comparator.comparing(Milestone::getDate));
		((SelectField) filter.getFormContext().getField(OrganigramFilterComponent.FIELD_START_MILESTONE))
			.setAsSingleSelection(byDate.get(byDate.size() - 1));
		SelectField end = (SelectField) filter.getFormContext().getField(OrganigramFilterComponent.FIELD_END_MILESTONE);
		end.setAsSingleSelection(byDate.get(0));
		// With the start already set, the end field's check fails and carries the error text.
		assertFalse(end.check());
		assertEquals("The end milestone must not lie before the start milestone.", end.getError());

		ProjectProgram program = (ProjectProgram) ProgramFactory.getInstance().createNewProgram(ProjectProgram.ELEMENT_TYPE);
		// A program holding the single project; its screen shows three boxes but only two
		// status-report links.
		program.setValue(ProjectProgram.ATTRIBUTE_PROJECTS, List.of(project));
		html = html(show(screen("orgChartViewProgram"), program));
		assertEquals(3, count(html, "summary=\"ProjectElement\""), html);
		// Program boxes render their label cells with a fixed 70px width and wrapping text.
		assertTrue(html.contains("white-space:normal; width:70px;"), html);
		assertEquals(2, count(html, "title=\"Open the status report\""), html);
	}
}
