package com.cyrarix.project.pos.layout.project.version;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.config.ConfigurationItem;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.stem.program.ProgramFactory;
import com.cyrarix.project.stem.program.ProgramReport;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.snapshot.SnapshotFactory;

/**
 * Job "program → program report model adapter": a component with the adapter selects the report in
 * progress of its program, and a report selected from outside makes its program the model.
 */
@DisplayName("Job: program → program report model adapter")
class ProgramReportAdapterJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	private static ProjectProgram programWithReport() {
		ProjectProgram program = (ProjectProgram) ProgramFactory.getInstance().createNewProgram(ProjectProgram.ELEMENT_TYPE);
		SnapshotFactory.getInstance().createNewSnapshot(ProgramReport.ELEMENT_TYPE, program);
		return program;
	}

	@Test
	@DisplayName("the program's report in progress is selected; a selected report brings back its program")
	void roundTrip() {
		PolymorphicConfiguration<?> config = TypedConfiguration.createConfigItemForImplementationClass(ModelAdapterComponent.class);
		((ConfigurationItem) config).update(config.descriptor().getProperty("modelAdapter"), ProgrammReportAdapter.INSTANCE);
		ModelAdapterComponent component =
			(ModelAdapterComponent) SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY.getInstance(config);
		component.linkChannels(null);
		ProjectProgram first = programWithReport();
		ProjectProgram second = programWithReport();

		component.setModel(first);
		ProgramReport report = (ProgramReport) component.getSelected();
		assertNotNull(report);
		assertSame(first.getInProgressReport(), report);

		component.setSelected(second.getInProgressReport());
		assertSame(second, component.getModel());
	}
}
