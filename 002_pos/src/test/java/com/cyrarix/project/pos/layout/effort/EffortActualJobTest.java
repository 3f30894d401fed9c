/*
 * Checks the monthly actual-effort entry from start to finish. A project gets one effort line with
 * a day factor of 800, and 1200 is stored as actual for the current month. The "effortActual"
 * layout is then opened on the project in edit mode, and its table cells are read and edited by
 * row object and column name. The apply command named in the component's config runs through the
 * command handler factory, and the test checks the stored monthly value and the line's actual sum.
 */
package com.cyrarix.project.pos.layout.effort;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.model.TableField;
import com.cyrarix.layout.table.model.FormTableModel;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.stem.effort.EffortStorageHelper;
import com.cyrarix.project.stem.effort.line.EffortLine;
import com.cyrarix.project.stem.effort.line.EffortLinesFactory;
import com.cyrarix.project.stem.effort.store.EffortStorage;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "monthly actual/remaining effort entry": the actual effort of an effort line in the selected
 * month is shown in days and as budget, edited, and stored for that month.
 */
@DisplayName("Job: Monthly actual/remaining effort entry")
class EffortActualJobTest {

	/**
	 * Milliseconds per day, as a long so that day counts times DAY are computed in long
	 * arithmetic.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		// Starts the application once for the class; the element factory, fast lists and effort
		// storage used below are reached through it.
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("a stored 1200 at 800 per day shows 1.5 days; 2 days entered are stored as 1600 for the month")
	void enterActual() throws Exception {
		AbstractProjectElement project = PosElements.project("Booked", 1);
		Date now = new Date();
		// The project runs from 60 days before now to 30 days after, so the current month lies
		// inside its dates.
		project.setStartEnd(new Date(now.getTime() - 60 * DAY), new Date(now.getTime() + 30 * DAY));
		EffortLine line = EffortLinesFactory.getInstance().newEffortLine();
		line.setPspElement(project);
		line.setEffortType(FastList.getFastList("project.effort.type").getElementByName("project.performance.type.el"));
		// The day factor converts between budget and days: 1200 / 800 = 1.5 days, and 2 days × 800
		// = 1600.
		line.setDayFactor(800.0);
		project.setValue(AbstractProjectElement.EFFORT_LINES, Collections.singletonList(line));
		// Turning the date into a month string and back gives the date that stands for the current
		// month, so the store here and the read in the final checks use the same month.
		Date month = DateUtil.getDateFromMonthString(DateUtil.getMonthAsString(now));
		// Stored before the component opens, so the table shows it as the initial value.
		EffortStorageHelper.getInstance().storeIst(line, 1200.0, month);
		EffortActualComponent actual = actualComponent(project);
		FormTableModel table = (FormTableModel) ((TableField) actual.getFormContext()
			.getMember(EffortActualComponent.TABLE_FIELD)).getTableModel();

		assertEquals(1.5, field(table, line, EffortActualComponent.COLUMN_ACTUAL_DAYS).getValue());
		assertEquals(1200.0, field(table, line, EffortActualComponent.COLUMN_ACTUAL_BUDGET).getValue());
		// The sum equals this month's value because no other month has actual stored.
		assertEquals(1.5, field(table, line, EffortActualComponent.COLUMN_SUM_ACTUAL_DAYS).getValue());
		// Setting the days recomputes the budget cell of the same row (2.0 × 800 = 1600), and the
		// sum column follows.
		field(table, line, EffortActualComponent.COLUMN_ACTUAL_DAYS).setValue(2.0);
		assertEquals(1600.0, field(table, line, EffortActualComponent.COLUMN_ACTUAL_BUDGET).getValue());
		assertEquals(2.0, field(table, line, EffortActualComponent.COLUMN_SUM_ACTUAL_DAYS).getValue());
		// Apply runs the handler registered under the config's apply command, with the component
		// and the project and no arguments.
		HandlerResult result = CommandHandlerFactory.getInstance()
			.getHandler(((EffortActualComponent.Config) actual.getConfig()).getApplyCommand())
			.handleCommand(null, actual, project, Collections.emptyMap());

		assertTrue(result.isSuccess(), result::toString);
		// The month's value is replaced rather than added to: 1600, not 1200 + 1600.
		assertEquals(1600.0, EffortStorageHelper.getInstance().getValue(line, EffortStorage.TYPE.IST, month));
		assertEquals(1600.0, line.getIstSum());
	}

	private static FormField field(FormTableModel table, Object row, String column) {
		return (FormField) table.getValueAt(row, column);
	}

	/** The actual effort entry of the given element in edit mode, as the host shows it. */
	private static EffortActualComponent actualComponent(AbstractProjectElement element) {
		// The steps go in this order: model, edit mode, form context, then validateModel. The
		// table is read only after all of them.
		EffortActualComponent actual = (EffortActualComponent) LayoutStorage.open("effortActual");
		actual.setModel(element);
		actual.setEditMode();
		actual.getFormContext();
		actual.validateModel(null);
		return actual;
	}
}
