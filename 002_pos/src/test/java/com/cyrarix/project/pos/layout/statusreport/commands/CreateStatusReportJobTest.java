package com.cyrarix.project.pos.layout.statusreport.commands;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.table.component.TableComponent;
import com.cyrarix.project.pos.PosCharts;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.layout.statusreport.POSStatusReportComponent;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.execution.ExecutableState;

/**
 * Job "create a status report": the command opens a new report for the element selected in the
 * master of the report screen; it is hidden while a report is in progress.
 */
@DisplayName("Job: create a status report")
class CreateStatusReportJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("create opens a report for the selected element and shows it; then the command is hidden")
	void create() {
		POSProject project = PosElements.project("Create", 30);
		StatusReport closed = project.getStatusReportLast();
		closed.setWorkInProgress(false);
		POSStatusReportComponent editor = editorBelow(project);
		editor.setModel(closed);
		POSCreateStatusReportCommandHandler handler = PosCharts.create(POSCreateStatusReportCommandHandler.class);
		assertSame(ExecutableState.EXECUTABLE,
			handler.createExecutabilityRule().isExecutable(editor, closed, Collections.emptyMap()));

		HandlerResult result = handler.handleCommand(null, editor, closed, Collections.emptyMap());

		assertTrue(result.isSuccess(), result::toString);
		StatusReport created = project.getStatusReportInProgress();
		assertNotNull(created);
		assertNotSame(closed, created);
		assertSame(created, editor.getModel());
		assertSame(ExecutableState.NOT_EXEC_HIDDEN,
			handler.createExecutabilityRule().isExecutable(editor, created, Collections.emptyMap()));
	}

	@Test
	@DisplayName("without a selected element no report is created and the command reports an error")
	void noOwner() {
		POSStatusReportComponent editor = editorBelow(null);

		HandlerResult result = PosCharts.create(POSCreateStatusReportCommandHandler.class)
			.handleCommand(null, editor, null, Collections.emptyMap());

		assertFalse(result.isSuccess());
	}

	/** A report editor below a list (its master) below a table that selects the given element. */
	private static POSStatusReportComponent editorBelow(Object selected) {
		TableComponent elements = PosCharts.create(TableComponent.class);
		elements.setSelected(selected);
		FormComponent reports = PosCharts.create(FormComponent.class);
		reports.setMaster(elements);
		POSStatusReportComponent editor = PosCharts.create(POSStatusReportComponent.class);
		editor.setMaster(reports);
		return editor;
	}
}
