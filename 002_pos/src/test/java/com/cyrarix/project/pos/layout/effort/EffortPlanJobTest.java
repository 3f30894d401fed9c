/*
 * Checks the effort planning table. The "effortPlan" layout is opened in edit mode on a new
 * project, and cells are driven through the form fields of its table model. The apply command from
 * the component's config stores the edited rows as effort lines of the project. In both tests row
 * 0 is a sum row and row 1 the first editable line. One test checks the days × day factor
 * arithmetic and the stored result. The other checks that two rows with the same type and
 * dimensions are refused, then accepted once one dimension differs.
 */
package com.cyrarix.project.pos.layout.effort;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.model.CommandField;
import com.cyrarix.layout.form.model.FormArray;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.TableField;
import com.cyrarix.layout.table.model.FormTableModel;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.stem.effort.EffortStorageHelper;
import com.cyrarix.project.stem.effort.line.EffortLine;
import com.cyrarix.project.stem.effort.store.EffortStorage;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "effort planning table": the effort lines of a project tree are edited in a table whose
 * value is days times day factor, and the apply command stores them.
 */
@DisplayName("Job: Effort planning table")
class EffortPlanJobTest {

	@BeforeAll
	static void start() throws Exception {
		// Starts the application once; the layouts, fast lists and storage used below are reached
		// through it.
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("2.5 days at 400 per day are worth 1000, the sum row adds the rows up, apply stores the line")
	void planAndApply() throws Exception {
		AbstractProjectElement project = PosElements.project("Planned", 60);
		EffortPlanComponent plan = planComponent(project);
		FormTableModel table = table(plan);
		// Index 1 is the first editable line; index 0 is the sum row checked further down.
		EffortLine row = (EffortLine) table.getRowObject(1);

		// Choosing the type fills in its default day factor of 800, which the test then
		// overwrites.
		select(table, row, "effortType", "project.performance.type.el");
		assertEquals(800.0, field(table, row, EffortPlanComponent.COLUMN_DAY_FACTOR).getValue());
		field(table, row, EffortPlanComponent.COLUMN_DAY_FACTOR).setValue(400.0);
		field(table, row, EffortPlanComponent.COLUMN_DAYS).setValue(2.5);

		// The value column is days × day factor: 2.5 × 400 = 1000.
		assertEquals(1000.0, field(table, row, EffortPlanComponent.COLUMN_VALUE).getValue());
		// The sum row adds up the values of all lines; with one line it also shows 1000.
		assertEquals(1000.0, field(table, table.getRowObject(0), EffortPlanComponent.COLUMN_VALUE).getValue());
		HandlerResult result = apply(plan, project);

		assertTrue(result.isSuccess(), result::toString);
		// After apply, the line carries the entered factor and days, and its plan values in
		// storage add up to 1000.
		EffortLine line = project.getEffortLines().iterator().next();
		assertEquals(400.0, line.getDayFactor());
		assertEquals(2.5, line.getPlanSumDays());
		assertEquals(1000.0, EffortStorageHelper.getInstance().sum(line, EffortStorage.TYPE.PLAN));
	}

	@Test
	@DisplayName("a row added below another with the same type and dimensions is refused as duplicate")
	void duplicateRows() throws Exception {
		AbstractProjectElement project = PosElements.project("Duplicated", 60);
		EffortPlanComponent plan = planComponent(project);
		FormTableModel table = table(plan);
		EffortLine first = (EffortLine) table.getRowObject(1);
		// Both rows get type "fl", dimensions a/a/a and value 100, so they clash on apply.
		fill(table, first);
		EffortLine second = addRow(table, first);
		fill(table, second);

		HandlerResult result = apply(plan, project);

		// A refused apply stores nothing: the project still has no effort lines.
		assertFalse(result.isSuccess());
		assertTrue(result.getEncodedErrors().toString().contains("Two budget lines have the same type and dimensions."), result::toString);
		assertTrue(project.getEffortLines().isEmpty());
		// With dimension3 set to b the rows differ, so the same apply succeeds and stores both
		// lines.
		select(table, second, "dimension3", "b");
		assertTrue(apply(plan, project).isSuccess());
		assertEquals(2, project.getEffortLines().size());
	}

	private static void fill(FormTableModel table, EffortLine row) {
		select(table, row, "effortType", "project.performance.type.fl");
		select(table, row, "dimension1", "a");
		select(table, row, "dimension2", "a");
		select(table, row, "dimension3", "a");
		field(table, row, EffortPlanComponent.COLUMN_VALUE).setValue(100.0);
	}

	/** The effort plan of the given element in edit mode, as the host shows it. */
	static EffortPlanComponent planComponent(AbstractProjectElement element) {
		// Same order as the host uses: model, edit mode, form context, then validateModel before
		// the table is read.
		EffortPlanComponent plan = (EffortPlanComponent) LayoutStorage.open("effortPlan");
		plan.setModel(element);
		plan.setEditMode();
		plan.getFormContext();
		plan.validateModel(null);
		return plan;
	}

	/** Adds a row below the given one by its add button. */
	static EffortLine addRow(FormTableModel table, EffortLine row) {
		// Each row's commands column holds a form array of command fields. Its "add" command
		// inserts a line directly below, so the new line is read at the next row index.
		FormArray commands = (FormArray) table.getValueAt(row, EffortPlanComponent.COLUMN_COMMANDS);
		((CommandField) commands.getMember("add")).executeCommand(null);
		return (EffortLine) table.getRowObject(table.getRowOfObject(row) + 1);
	}

	static FormTableModel table(EffortPlanComponent plan) {
		return (FormTableModel) ((TableField) plan.getFormContext().getMember(EffortPlanComponent.TABLE_FIELD)).getTableModel();
	}

	static FormField field(FormTableModel table, Object row, String column) {
		return (FormField) table.getValueAt(row, column);
	}

	static void select(FormTableModel table, EffortLine row, String column, String option) {
		SelectField field = (SelectField) field(table, row, column);
		// The option is matched by name; get() throws if no option has that name, which fails the
		// test.
		List<?> options = field.getOptions();
		FastListElement element = (FastListElement) options.stream()
			.filter(candidate -> ((FastListElement) candidate).getName().equals(option)).findFirst().get();
		field.setAsSingleSelection(element);
	}

	private static HandlerResult apply(EffortPlanComponent plan, AbstractProjectElement project) {
		// The command id comes from the component's config and is resolved through the handler
		// factory, with no arguments.
		String id = ((EffortPlanComponent.Config) plan.getConfig()).getApplyCommand();
		return CommandHandlerFactory.getInstance().getHandler(id).handleCommand(null, plan, project, Collections.emptyMap());
	}
}
