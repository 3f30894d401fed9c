/*
 * Drives the closing assistant of the final report screen as a user would, then executes the close
 * command of its last step. The assistant is taken from the finalReport layout, given the project
 * as model and the final report for each step, and opened. The test fills one result row with a
 * rating in the results step, and lessons learned and a closed state in the base step. It calls
 * the command handler on the fourth child and checks the report, the project's state and that the
 * dialog is closed again.
 */
package com.cyrarix.project.stem.finalReport.assistant.close;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.TableField;
import com.cyrarix.layout.table.model.ObjectTableModel;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.stem.StemStart;
import com.cyrarix.project.stem.finalReport.FinalReport;
import com.cyrarix.project.stem.finalReport.FinalReportFactory;
import com.cyrarix.project.stem.finalReport.ProjectResult;
import com.cyrarix.project.stem.finalReport.assistant.close.command.CloseProjectCommandHandler;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.state.StateManager;

/**
 * Job "close a project": the closing assistant collects results, lessons learned and the closed
 * state; its last step closes the final report and finishes the project.
 */
@DisplayName("Job: close a project")
class CloseProjectJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		StemStart.ensureStarted();
	}

	/** The assistant of the final report screen, opened on the given project. */
	private static CloseProjectComponent assistant(Project project) {
		// The view needs the final report as model before its closeProjectAssistant dialog is
		// looked up.
		LayoutComponent view = LayoutStorage.open("finalReport");
		view.setModel(project.getFinalReport());
		CloseProjectComponent assistant = (CloseProjectComponent) view.getDialog("closeProjectAssistant");
		// The assistant works on the project while each step works on the final report. openDialog
		// comes last, after all models are set.
		assistant.setModel(project);
		for (LayoutComponent step : assistant.getChildList()) {
			step.setModel(project.getFinalReport());
		}
		assistant.openDialog();
		return assistant;
	}

	@Test
	@DisplayName("the last step stores results and lessons learned, closes the final report and finishes the project")
	void close() {
		// The project starts 60 days ago and ends 30 days later, so its whole span lies in the
		// past.
		Date start = new Date(System.currentTimeMillis() - 60 * DAY);
		Project project = ProjectRoot.getInstance().createProject("Closing", start, new Date(start.getTime() + 30 * DAY));
		FinalReport report = FinalReportFactory.getInstance().createFinalReport(project);
		CloseProjectComponent assistant = assistant(project);
		// Ratings and the cancelled closed state come from fast lists, so the assertions can
		// compare these elements by identity.
		List<?> ratings = FastList.getFastList(ProjectResult.RATING_LIST_NAME).elements();
		FastListElement cancelled = FastListElement.getElementByName("project.closed.state.cancelled");

		// Steps are addressed by position: index 1 is the results step, 2 the base step and 3 the
		// step whose command is run.
		CloseProjectResultComponent results = (CloseProjectResultComponent) assistant.getChildList().get(1);
		FormContext resultForm = results.getFormContext();
		((ObjectTableModel) ((TableField) resultForm.getField(ResultTableHelper.FIELD_TABLE)).getTableModel())
			.addRowObject(results.createNewRow(null));
		// The field names ending in 0 belong to the first row, the one just added.
		resultForm.getField("result0").setValue("Delivered");
		((SelectField) resultForm.getField("achievement0")).setAsSingleSelection(ratings.get(1));
		FormContext baseForm = ((CloseProjectBaseComponent) assistant.getChildList().get(2)).getFormContext();
		baseForm.getField("lessonsLearned").setValue("Plan early");
		((SelectField) baseForm.getField("closedState")).setAsSingleSelection(cancelled);

		// The handler is called with no display context, the last step as component, the report as
		// model and no arguments.
		HandlerResult result = CommandHandlerFactory.getInstance().getHandler(CloseProjectCommandHandler.COMMAND_ID)
			.handleCommand(null, assistant.getChildList().get(3), report, Collections.emptyMap());

		// result::toString builds the failure message only when the assertion fails.
		assertTrue(result.isSuccess(), result::toString);
		assertTrue(report.isClosed());
		assertSame(cancelled, report.getClosedState());
		assertNotNull(report.getDate());
		assertSame(StateManager.getManager().getFinishState(), project.getState());
		assertEquals("Plan early", report.getLessonLearned());
		assertEquals(1, report.getResults().size());
		assertEquals("Delivered", report.getResults().get(0).getName());
		assertSame(ratings.get(1), report.getResults().get(0).getRating());
		// A successful close also closes the assistant's dialog.
		assertFalse(assistant.openedAsDialog());
	}
}
