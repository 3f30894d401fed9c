/*
 * Reuses the helpers of EffortPlanJobTest to open the effort plan of a project that has a
 * responsible contact, then fills an internal line in days and an external line in value, applies
 * and validates, and finally runs the transfer command. The resource storage's sum for the
 * responsible and the project shows that only the internal days arrive, converted to hours.
 */
package com.cyrarix.project.pos.layout.effort;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.contact.business.ContactFactory;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.layout.table.model.FormTableModel;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.stem.effort.line.EffortLine;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.resources.storage.ResourceStorage;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "transfer planned effort to resource planning": the planned days of the internal effort
 * lines of an element become hours of its responsible in the resource planning.
 */
@DisplayName("Job: Transfer planned effort to resource planning")
class Effort2ResourceTransferJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("2.5 planned internal days of an element give its responsible 20 hours; external effort stays out")
	void transfer() throws Exception {
		AbstractProjectElement project = PosElements.project("Staffed", 30);
		PersonContact responsible = (PersonContact) ContactFactory.getInstance().createNewContact("Staff", "PersonContact");
		// The transfer books hours to this contact, so it must be set before the command runs.
		project.setValue(AbstractProjectElement.RESPONSIBLE, responsible);
		EffortPlanComponent plan = EffortPlanJobTest.planComponent(project);
		FormTableModel table = EffortPlanJobTest.table(plan);
		// Row 1 is taken as an existing line; the effort type chosen next makes it the internal
		// one.
		EffortLine internal = (EffortLine) table.getRowObject(1);
		EffortPlanJobTest.select(table, internal, "effortType", "project.performance.type.el");
		// 2.5 days are expected to come out as 20 hours, that is 8 hours a day: 2.5 * 8 = 20.
		EffortPlanJobTest.field(table, internal, EffortPlanComponent.COLUMN_DAYS).setValue(2.5);
		EffortLine external = EffortPlanJobTest.addRow(table, internal);
		EffortPlanJobTest.select(table, external, "effortType", "project.performance.type.fl");
		// The external line carries a value of 800 rather than days; if it were transferred too,
		// the sum would not be 20.
		EffortPlanJobTest.field(table, external, EffortPlanComponent.COLUMN_VALUE).setValue(800.0);
		String apply = ((EffortPlanComponent.Config) plan.getConfig()).getApplyCommand();
		// The plan is applied and the model validated before the transfer, which then works on the
		// stored lines.
		assertTrue(CommandHandlerFactory.getInstance().getHandler(apply)
			.handleCommand(null, plan, project, Collections.emptyMap()).isSuccess());
		plan.validateModel(null);

		HandlerResult result = plan.getCommandById(EffortPlanComponent.Effort2ResourceTransferCommandHandler.COMMAND_ID)
			.handleCommand(null, plan, project, Collections.emptyMap());

		assertTrue(result.isSuccess(), result::toString);
		ResourceStorage storage = ResourceStorage.getInstance();
		// The tolerance of 1e-9 absorbs rounding in the floating-point sum.
		assertEquals(20.0, storage.sum(storage.getPSPElementVector(responsible, project, null, "p")), 1e-9);
	}
}
