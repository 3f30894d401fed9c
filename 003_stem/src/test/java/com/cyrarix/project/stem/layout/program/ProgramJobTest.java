/*
 * Tests the "programs" layout. A program is created in its "newProgram" dialog, and a program
 * report is created, edited, applied and finished in "editProgramReport". Deleting a program must
 * also remove its reports and their finish tags. Commands are run directly by id through `press`,
 * which asserts success, and the stored objects are checked afterwards. `part`, `press` and
 * `programScreen` are package-visible and are also used by ProgramReportExportJobTest.
 */
package com.cyrarix.project.stem.layout.program;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.element.meta.gui.MetaAttributeGUIHelper;
import com.cyrarix.element.version.intf.Tag;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.stem.StemStart;
import com.cyrarix.project.stem.layout.program.EditProgramComponent.DeleteProgramCommandHandler;
import com.cyrarix.project.stem.layout.program.EditProgramComponent.NewProgramCommandHandler;
import com.cyrarix.project.stem.layout.program.EditProgramComponent.NewProgramComponent;
import com.cyrarix.project.stem.layout.program.EditProgramReportComponent.FinishProgramReportCommandHandler;
import com.cyrarix.project.stem.layout.program.EditProgramReportComponent.NewProgramReportCommandHandler;
import com.cyrarix.project.stem.layout.program.EditProgramReportComponent.ProgramReportApplyCommandHandler;
import com.cyrarix.project.stem.layout.program.EditProgramReportComponent.ProgramReportSwitchEditCommandHandler;
import com.cyrarix.project.stem.program.ProgramReport;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "programs and program reports": a program is created, gets a report that is edited and
 * finished; finishing freezes the projects' last closed status reports and starts the next report.
 */
@DisplayName("Job: programs and program reports")
class ProgramJobTest {

	/**
	 * Milliseconds in one day; long arithmetic keeps 60 * DAY and 90 * DAY from overflowing an
	 * int.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	/**
	 * Empty argument map shared by every command and executability rule call.
	 */
	private static final Map<String, Object> NO_ARGS = Collections.emptyMap();

	@BeforeAll
	static void start() throws Exception {
		StemStart.ensureStarted();
	}

	/** The component of the given name in the programs screen. */
	static <T extends LayoutComponent> T part(LayoutComponent screen, String name) {
		// The unchecked cast lets the caller choose the component type; a wrong choice fails with
		// a ClassCastException at the caller's assignment.
		@SuppressWarnings("unchecked")
		T result = (T) screen.getComponentByName(ComponentName.newName(name));
		return result;
	}

	/** Presses the button of the given id on the given component. */
	static HandlerResult press(LayoutComponent component, String command, Object model) {
		// Runs the command with no display context and fails the test at once if the handler
		// reports no success.
		HandlerResult result = component.getCommandById(command).handleCommand(null, component, model, NO_ARGS);
		assertTrue(result.isSuccess(), result::toString);
		return result;
	}

	/** The programs screen showing the given program. */
	static LayoutComponent programScreen(ProjectProgram program) {
		// Only the "editProgram" component gets the program; the tests then read report components
		// from the same screen instance.
		LayoutComponent screen = LayoutStorage.open("programs");
		part(screen, "editProgram").setModel(program);
		return screen;
	}

	/** A new program of the given name, created in the dialog of the programs screen. */
	private static ProjectProgram newProgram(String name) {
		// The dialog comes from its own, separately opened programs layout.
		NewProgramComponent dialog = part(LayoutStorage.open("programs"), "newProgram");
		// The id of the name field is derived from the name attribute of the dialog's meta
		// element.
		String nameField = MetaAttributeGUIHelper.getAttributeID(
			dialog.getMetaElement().getPart(ProjectProgram.ATTRIBUTE_NAME), null);
		dialog.getFormContext().getField(nameField).setValue(name);
		// The create command runs with no model, since the program does not exist yet.
		press(dialog, NewProgramCommandHandler.COMMAND, null);
		// Finds the new program again by its name among all programs. Each test uses its own name
		// ("Program A", "B", "C"). get() throws if no program has that name.
		return (ProjectProgram) ProjectProgram.getAllProjectPrograms().stream()
			.filter(program -> name.equals(((ProjectProgram) program).getName())).findFirst().get();
	}

	/** The report screen of the given programs screen, with a new report of its program. */
	private static EditProgramReportComponent newReport(LayoutComponent screen) {
		EditProgramReportComponent reports = part(screen, "editProgramReport");
		// Creates a report with no model given; the tests then take the new report from the
		// component's model.
		press(reports, NewProgramReportCommandHandler.COMMAND, null);
		return reports;
	}

	/** A project with a closed and a current status report. */
	private static StatusReport closedReport(String name) {
		// Starts sixty days ago and ends thirty days ahead, so today lies inside the project.
		Date start = new Date(System.currentTimeMillis() - 60 * DAY);
		Project project = ProjectRoot.getInstance().createProject(name, start, new Date(start.getTime() + 90 * DAY));
		StatusReport report = project.createStatusReport();
		// The first report is closed; the second, created next, stays in progress. The closed one
		// is returned to compare with what finishing freezes.
		report.setWorkInProgress(false);
		project.createStatusReport();
		return report;
	}

	@Test
	@DisplayName("finishing a report tags it, freezes its status reports and starts a report with its texts")
	void finish() {
		ProjectProgram program = newProgram("Program A");
		StatusReport closed = closedReport("Program A 1");
		// The closed report's owner becomes the only project of the program.
		program.setValue(ProjectProgram.ATTRIBUTE_PROJECTS, List.of(closed.getOwner()));
		LayoutComponent programs = programScreen(program);
		EditProgramReportComponent screen = part(programs, "editProgramReport");
		// Before any report exists, the new report command is executable.
		assertTrue(NewProgramReportCommandHandler.HAS_UNFINISHED_REPORT_RULE
			.isExecutable(screen, null, NO_ARGS).isExecutable());
		newReport(programs);
		ProgramReport report = (ProgramReport) screen.getModel();
		// Edit, set the highlights, apply, then leave edit mode, so that finishing runs outside
		// edit mode.
		press(screen, ProgramReportSwitchEditCommandHandler.COMMAND_ID, report);
		assertTrue(screen.isInEditMode());
		String highlights = screen.getMetaAttributeID(ProgramReport.ATTR_HIGHLIGTHS);
		screen.getFormContext().getField(highlights).setValue("On time");
		press(screen, ProgramReportApplyCommandHandler.COMMAND_ID, report);
		screen.setEditMode(false);

		press(screen, FinishProgramReportCommandHandler.COMMAND_ID, report);

		assertTrue(report.isFinished());
		assertNotNull(report.getFinishTag());
		// Finishing freezes exactly the closed status report, not the one still in progress.
		assertEquals(List.of(closed), report.getSnapshotObjects());
		// The next report replaces the finished one as the screen's model and carries over its
		// highlights text.
		ProgramReport next = program.getInProgressReport();
		assertNotSame(report, next);
		assertSame(next, screen.getModel());
		assertEquals("On time", next.getValue(ProgramReport.ATTR_HIGHLIGTHS));
		// While a report is unfinished, the new report button is hidden.
		assertTrue(NewProgramReportCommandHandler.HAS_UNFINISHED_REPORT_RULE
			.isExecutable(screen, null, NO_ARGS).isHidden());
		ProgramReportFilterComponent filter = part(programs, "programReportFilter");
		filter.setModel(program);
		// The report filter of the same screen selects the new report for the program.
		assertSame(next, filter.getSelected());
	}

	@Test
	@DisplayName("deleting a program deletes its reports and their finish tags")
	void delete() {
		ProjectProgram program = newProgram("Program C");
		LayoutComponent programs = programScreen(program);
		EditProgramReportComponent reports = newReport(programs);
		ProgramReport report = (ProgramReport) reports.getModel();
		// Finishing right away starts a successor report, so the program then has two reports.
		press(reports, FinishProgramReportCommandHandler.COMMAND_ID, report);
		// The list and the tag are taken before deletion, so they can be checked after the program
		// is gone.
		List<?> all = program.getProgramReports();
		Tag tag = report.getFinishTag();
		EditProgramComponent screen = part(programs, "editProgram");

		press(screen, DeleteProgramCommandHandler.COMMAND, program);

		assertEquals(2, all.size());
		// tValid() is false for each deleted object.
		assertTrue(all.stream().noneMatch(other -> ((ProgramReport) other).tValid()));
		assertFalse(tag.tValid());
		assertFalse(program.tValid());
	}

	@Test
	@DisplayName("choosing no state clears the state of the report")
	void noState() {
		EditProgramReportComponent screen = newReport(programScreen(newProgram("Program B")));
		ProgramReport report = (ProgramReport) screen.getModel();
		// A state is set directly on the report, so that clearing it in the form is observable.
		report.setValue(ProgramReport.ATTR_STATE, FastListElement.getElementByName("tl.beacon.three.red"));
		// Dropping the form makes the edit-mode form below be built from the report with that
		// state.
		screen.removeFormContext();
		screen.setEditMode(true);
		SelectField state = (SelectField) screen.getFormContext().getField(EditProgramReportComponent.STATE_FIELD);
		// Choosing no option in the state field must store no state when applied.
		state.setAsSingleSelection(SelectField.NO_OPTION);

		press(screen, ProgramReportApplyCommandHandler.COMMAND_ID, report);

		assertNull(report.getState());
	}
}
