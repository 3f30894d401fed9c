/*
 * Two programs are created, each with one program report made through the snapshot factory. The
 * "programReportAdapter" layout is then given the first program as its model, and it must select
 * that program's report in progress. Selecting the second program's report must then make the
 * second program the model. Using two programs lets the reverse step prove that the model actually
 * changes.
 */
package com.cyrarix.project.pos.layout.project.version;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.stem.program.ProgramFactory;
import com.cyrarix.project.stem.program.ProgramReport;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.snapshot.SnapshotFactory;

/**
 * Job "program → program report model adapter": the adapter screen selects the report in
 * progress of its program, and a report selected from outside makes its program the model.
 */
@DisplayName("Job: program → program report model adapter")
class ProgramReportAdapterJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	/**
	 * The test relies on the report created here being returned by the program's
	 * getInProgressReport().
	 */
	private static ProjectProgram programWithReport() {
		ProjectProgram program = (ProjectProgram) ProgramFactory.getInstance().createNewProgram(ProjectProgram.ELEMENT_TYPE);
		SnapshotFactory.getInstance().createNewSnapshot(ProgramReport.ELEMENT_TYPE, program);
		return program;
	}

	@Test
	@DisplayName("the program's report in progress is selected; a selected report brings back its program")
	void roundTrip() {
		LayoutComponent component = LayoutStorage.open("programReportAdapter");
		ProjectProgram first = programWithReport();
		ProjectProgram second = programWithReport();

		component.setModel(first);
		ProgramReport report = (ProgramReport) component.getSelected();
		assertNotNull(report);
		assertSame(first.getInProgressReport(), report);

		// The report of the second program is selected while the first program is the model, so
		// assertSame below can only pass if the model followed the selection.
		component.setSelected(second.getInProgressReport());
		assertSame(second, component.getModel());
	}
}
