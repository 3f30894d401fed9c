package com.cyrarix.project.stem.finalReport.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.config.ConfigurationItem;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.project.stem.StemStart;
import com.cyrarix.project.stem.finalReport.FinalReport;
import com.cyrarix.project.stem.finalReport.FinalReportFactory;
import com.cyrarix.project.stem.finalReport.command.FinalReportSwitchEditCommandHandler;
import com.cyrarix.project.stem.finalReport.command.ReopenProjectElementCommand;
import com.cyrarix.project.stem.finalReport.execute.OnlyCheckedOpenFinalReportRule;
import com.cyrarix.project.stem.finalReport.state.SuccessorsStateAfterFinalGenerator;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.state.ElementState;
import com.cyrarix.tool.state.StateManager;

/**
 * Job "final report view, edit and reopen": a closed final report can't be edited; reopening it
 * puts its project into the state chosen among the successors of the finish state.
 */
@DisplayName("Job: final report view, edit and reopen")
class FinalReportJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		StemStart.ensureStarted();
	}

	private static <T> T create(Class<T> type, String property, Object value) {
		PolymorphicConfiguration<T> config = TypedConfiguration.createConfigItemForImplementationClass(type);
		if (property != null) {
			((ConfigurationItem) config).update(config.descriptor().getProperty(property), value);
		}
		return type.cast(SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY.getInstance(config));
	}

	private static FinalReport newReport(String name) {
		Date start = new Date(System.currentTimeMillis() - 60 * DAY);
		Project project = ProjectRoot.getInstance().createProject(name, start, new Date(start.getTime() + 30 * DAY));
		return FinalReportFactory.getInstance().createFinalReport(project);
	}

	@Test
	@DisplayName("a closed report can't be edited; reopen sets the chosen state and opens the report")
	void reopen() {
		FinalReport report = newReport("Reopened");
		report.getHolder().setState(StateManager.getManager().getFinishState());
		report.close(FastListElement.getElementByName("project.closed.state.completed"));
		EditFinalReportComponent view =
			create(EditFinalReportComponent.class, "readyToFinishStates", "project.state.init");
		view.setModel(report);
		assertSame(report.getHolder(), ((SelectField) view.getFormContext().getField("holder")).getSingleSelection());
		assertTrue(create(FinalReportSwitchEditCommandHandler.class, null, null).createExecutabilityRule()
			.isExecutable(view, report, Collections.emptyMap()).isHidden());

		ReopenFinalReportComponent dialog = create(ReopenFinalReportComponent.class, "stateAfterFinalGenerator",
			SuccessorsStateAfterFinalGenerator.class.getName());
		dialog.setModel(report);
		SelectField states = (SelectField) dialog.getFormContext().getField(ReopenFinalReportComponent.FIELD_NAME_STATES);
		assertEquals(StateManager.getManager().getFinishState().getSuccessors(), states.getOptions());
		ElementState chosen = (ElementState) states.getOptions().get(0);
		ReopenProjectElementCommand reopen = create(ReopenProjectElementCommand.class, null, null);

		HandlerResult result = reopen.handleCommand(null, dialog, report, Collections.emptyMap());

		assertTrue(result.isSuccess(), result::toString);
		assertFalse(report.isClosed());
		assertNull(report.getClosedState());
		assertSame(chosen, report.getHolder().getState());
		assertTrue(reopen.createExecutabilityRule().isExecutable(dialog, report, Collections.emptyMap()).isHidden());
	}

	@Test
	@DisplayName("an open report is ready to finish only while its project is in one of the ready-to-finish states")
	void readyToFinish() {
		FinalReport report = newReport("Ready");
		EditFinalReportComponent view =
			create(EditFinalReportComponent.class, "readyToFinishStates", "project.state.running");
		view.setModel(report);

		assertTrue(OnlyCheckedOpenFinalReportRule.INSTANCE.isExecutable(view, report, Collections.emptyMap()).isDisabled());
		report.getHolder().setState(StateManager.getManager().getState("project.state.running"));
		assertTrue(OnlyCheckedOpenFinalReportRule.INSTANCE.isExecutable(view, report, Collections.emptyMap()).isExecutable());
	}
}
