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

import com.cyrarix.basic.config.ConfigurationItem;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.element.meta.gui.MetaAttributeGUIHelper;
import com.cyrarix.element.version.intf.Tag;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.project.stem.StemStart;
import com.cyrarix.project.stem.layout.program.EditProgramComponent.DeleteProgramCommandHandler;
import com.cyrarix.project.stem.layout.program.EditProgramComponent.NewProgramCommandHandler;
import com.cyrarix.project.stem.layout.program.EditProgramComponent.NewProgramComponent;
import com.cyrarix.project.stem.layout.program.EditProgramReportComponent.FinishProgramReportCommandHandler;
import com.cyrarix.project.stem.layout.program.EditProgramReportComponent.NewProgramReportCommandHandler;
import com.cyrarix.project.stem.layout.program.EditProgramReportComponent.ProgramReportApplyCommandHandler;
import com.cyrarix.project.stem.program.ProgramReport;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.execution.ExecutabilityRule;

/**
 * Job "programs and program reports": a program is created, gets a report that is edited and
 * finished; finishing freezes the projects' last closed status reports and starts the next report.
 */
@DisplayName("Job: programs and program reports")
class ProgramJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	private static final Map<String, Object> NO_ARGS = Collections.emptyMap();

	@BeforeAll
	static void start() throws Exception {
		StemStart.ensureStarted();
	}

	static <T> T create(Class<T> type, Object... properties) {
		PolymorphicConfiguration<T> config = TypedConfiguration.createConfigItemForImplementationClass(type);
		for (int i = 0; i < properties.length; i += 2) {
			((ConfigurationItem) config)
				.update(config.descriptor().getProperty((String) properties[i]), properties[i + 1]);
		}
		return type.cast(SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY.getInstance(config));
	}

	/** The report screen below the program screen showing the given program. */
	static EditProgramReportComponent reportScreen(ProjectProgram program) {
		EditProgramComponent programScreen = create(EditProgramComponent.class);
		programScreen.setModel(program);
		EditProgramReportComponent screen = create(EditProgramReportComponent.class,
			"pptExportTemplateName", "programReport.pptx", "pptExportFileNameKey", "programReport");
		screen.setMaster(programScreen);
		return screen;
	}

	private static ProjectProgram newProgram(String name) {
		NewProgramComponent dialog = create(NewProgramComponent.class);
		String nameField = MetaAttributeGUIHelper.getAttributeID(
			dialog.getMetaElement().getPart(ProjectProgram.ATTRIBUTE_NAME), null);
		dialog.getFormContext().getField(nameField).setValue(name);
		HandlerResult result =
			create(NewProgramCommandHandler.class).handleCommand(null, dialog, null, NO_ARGS);
		assertTrue(result.isSuccess(), result::toString);
		return (ProjectProgram) ProjectProgram.getAllProjectPrograms().stream()
			.filter(program -> name.equals(((ProjectProgram) program).getName())).findFirst().get();
	}

	/** A project with a closed and a current status report. */
	private static StatusReport closedReport(String name) {
		Date start = new Date(System.currentTimeMillis() - 60 * DAY);
		Project project = ProjectRoot.getInstance().createProject(name, start, new Date(start.getTime() + 90 * DAY));
		StatusReport report = project.createStatusReport();
		report.setWorkInProgress(false);
		project.createStatusReport();
		return report;
	}

	@Test
	@DisplayName("finishing a report tags it, freezes its status reports and starts a report with its texts")
	void finish() {
		ProjectProgram program = newProgram("Program A");
		StatusReport closed = closedReport("Program A 1");
		program.setValue(ProjectProgram.ATTRIBUTE_PROJECTS, List.of(closed.getOwner()));
		EditProgramReportComponent screen = reportScreen(program);
		ExecutabilityRule createRule = NewProgramReportCommandHandler.HAS_UNFINISHED_REPORT_RULE;
		assertTrue(createRule.isExecutable(screen, null, NO_ARGS).isExecutable());
		assertTrue(create(NewProgramReportCommandHandler.class).handleCommand(null, screen, null, NO_ARGS).isSuccess());
		ProgramReport report = (ProgramReport) screen.getModel();
		screen.setEditMode(true);
		String highlights = screen.getMetaAttributeID(ProgramReport.ATTR_HIGHLIGTHS);
		screen.getFormContext().getField(highlights).setValue("On time");
		assertTrue(create(ProgramReportApplyCommandHandler.class)
			.handleCommand(null, screen, report, NO_ARGS).isSuccess());
		screen.setEditMode(false);

		HandlerResult result = create(FinishProgramReportCommandHandler.class)
			.handleCommand(null, screen, report, NO_ARGS);

		assertTrue(result.isSuccess(), result::toString);
		assertTrue(report.isFinished());
		assertNotNull(report.getFinishTag());
		assertEquals(List.of(closed), report.getSnapshotObjects());
		ProgramReport next = program.getInProgressReport();
		assertNotSame(report, next);
		assertSame(next, screen.getModel());
		assertEquals("On time", next.getValue(ProgramReport.ATTR_HIGHLIGTHS));
		assertTrue(createRule.isExecutable(screen, null, NO_ARGS).isHidden());
		ProgramReportFilterComponent filter = create(ProgramReportFilterComponent.class);
		filter.setModel(program);
		assertSame(next, filter.getSelected());
	}

	@Test
	@DisplayName("deleting a program deletes its reports and their finish tags")
	void delete() {
		ProjectProgram program = newProgram("Program C");
		ProgramReport report =
			NewProgramReportCommandHandler.createNewProgramReport(ProgramReport.ELEMENT_TYPE, program);
		assertTrue(create(FinishProgramReportCommandHandler.class).closeProgramReport(program, report));
		List<?> reports = program.getProgramReports();
		Tag tag = report.getFinishTag();
		EditProgramComponent screen = create(EditProgramComponent.class);
		screen.setModel(program);

		HandlerResult result =
			create(DeleteProgramCommandHandler.class).handleCommand(null, screen, program, NO_ARGS);

		assertTrue(result.isSuccess(), result::toString);
		assertEquals(2, reports.size());
		assertTrue(reports.stream().noneMatch(other -> ((ProgramReport) other).tValid()));
		assertFalse(tag.tValid());
		assertFalse(program.tValid());
	}

	@Test
	@DisplayName("choosing no state clears the state of the report")
	void noState() {
		ProgramReport report =
			NewProgramReportCommandHandler.createNewProgramReport(ProgramReport.ELEMENT_TYPE, newProgram("Program B"));
		report.setValue(ProgramReport.ATTR_STATE, FastListElement.getElementByName("tl.beacon.three.red"));
		EditProgramReportComponent screen = reportScreen(report.getProgram());
		screen.setModel(report);
		screen.setEditMode(true);
		SelectField state = (SelectField) screen.getFormContext().getField(EditProgramReportComponent.STATE_FIELD);
		state.setAsSingleSelection(SelectField.NO_OPTION);

		HandlerResult result =
			create(ProgramReportApplyCommandHandler.class).handleCommand(null, screen, report, NO_ARGS);

		assertTrue(result.isSuccess(), result::toString);
		assertNull(report.getState());
	}
}
