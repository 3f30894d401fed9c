/*
 * Checks that the scripting model names of program reports locate the same reports again. A
 * program named "Pi" gets two reports that are finished and a third that stays open. The name
 * built for the open report carries the current-report index, and each of the three names resolves
 * back to the identical report object.
 */
package com.cyrarix.project.stem.program;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.layout.scripting.recorder.ref.ModelResolver;
import com.cyrarix.project.stem.StemStart;
import com.cyrarix.project.stem.layout.program.EditProgramReportComponent.NewProgramReportCommandHandler;
import com.cyrarix.project.stem.program.ProgramReportNamingScheme.ProgramReportName;

/**
 * Job "scripting naming schemes" for program reports: a recorded report name finds the report
 * again.
 */
@DisplayName("Job: scripting naming schemes")
class ProgramReportNamingSchemeJobTest {

	@BeforeAll
	static void start() throws Exception {
		StemStart.ensureStarted();
	}

	@Test
	@DisplayName("a program report name finds each finished report and the current one")
	void programReportName() {
		ProjectProgram program = (ProjectProgram) ProgramFactory.getInstance().createNewProgram(ProjectProgram.ELEMENT_TYPE);
		program.setValue(AbstractProgram.ATTRIBUTE_NAME, "Pi");
		// Each report is created through the static helper of the new-report command, and finish
		// closes it before the next one is made.
		ProgramReport first = NewProgramReportCommandHandler.createNewProgramReport(ProgramReport.ELEMENT_TYPE, program);
		first.finish();
		ProgramReport second = NewProgramReportCommandHandler.createNewProgramReport(ProgramReport.ELEMENT_TYPE, program);
		second.finish();
		ProgramReport current = NewProgramReportCommandHandler.createNewProgramReport(ProgramReport.ELEMENT_TYPE, program);

		ProgramReportName currentName = (ProgramReportName) ModelResolver.buildModelName(current);

		// The unfinished report's name carries CURRENT_REPORT_INDEX as its revision index, while
		// the finished reports are found by the names built for them.
		assertEquals(ProgramReportNamingScheme.CURRENT_REPORT_INDEX, currentName.getRevIndex());
		// locateModel gets no context here, so the name alone must identify the report.
		assertSame(current, ModelResolver.locateModel(null, currentName));
		assertSame(first, ModelResolver.locateModel(null, ModelResolver.buildModelName(first)));
		assertSame(second, ModelResolver.locateModel(null, ModelResolver.buildModelName(second)));
	}
}
