/*
 * Builds a project that started thirty days ago and ends sixty days ahead, with one internal and
 * one external effort line and a status report on it. It checks the plan, actual and expected
 * figures from EarnedValueUtils and the end forecast from BudgetUtil. A second test marks one list
 * as a cost group list and checks the names derived from it.
 */
package com.cyrarix.project.pos.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.stem.effort.line.EffortLine;
import com.cyrarix.project.stem.effort.line.EffortLinesFactory;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportFactory;

/**
 * Job "budget / effort utilities": the effort figures of a report's project, split into internal
 * and external effort, and the forecasts derived from the progress.
 */
@DisplayName("Job: budget / effort utilities")
class BudgetJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("plan, actual and forecast effort by internal and external lines; end date forecast from progress")
	void effortAndForecasts() {
		// The start is put at the beginning of a day thirty days back, so day offsets from it land
		// on day begins and the forecast can be compared exactly.
		Date start = DateUtil.adjustToDayBegin(new Date(System.currentTimeMillis() - 30 * DAY));
		Project project = ProjectRoot.getInstance().createProject("Budgeted", start, new Date(start.getTime() + 90 * DAY));
		// The el line counts as internal and the fl line as external: plan 100 and 40, actual 30
		// and 10, rest 50 and 20.
		project.setValue("effortLines", Arrays.asList(line("project.performance.type.el", 100.0, 30.0, 50.0),
			line("project.performance.type.fl", 40.0, 10.0, 20.0)));
		StatusReport report = StatusReportFactory.getInstance().createStatusReport(project);

		// The utilities take the report, not the project; the figures come from the report's
		// project.
		assertEquals(100.0, EarnedValueUtils.computePlanInternal(report));
		assertEquals(40.0, EarnedValueUtils.computePlanExternal(report));
		assertEquals(10.0, EarnedValueUtils.computeActualExternal(report));
		// Expected internal is actual plus rest of the internal line: 30 + 50 = 80.
		assertEquals(80.0, EarnedValueUtils.computeExpectedInternal(report));
		// Forty percent done after thirty days gives 30 / 0.4 = 75 days of total length, so the
		// forecast end is start plus 75 days, earlier than the planned 90.
		assertEquals(days(start, 75), BudgetUtil.getProjectEndForecast(project, 40, days(start, 30)));
	}

	@Test
	@DisplayName("the cost groups are named by their labels, once as internal and once as external")
	void costGroupNames() {
		// Each cost group yields two names, one with the EL prefix for internal and one with the
		// FL prefix for external.
		FastList.getFastList("costGroup.staff").setListType(BudgetUtil.COST_GROUP_LIST_TPYPE);

		assertEquals(Arrays.asList("EL-costGroup.staff", "FL-costGroup.staff"), BudgetUtil.getCostGroupNames());
	}

	/**
	 * Adds calendar days instead of fixed 24-hour steps, so a daylight saving change between the
	 * dates keeps the result on the same time of day.
	 */
	private static Date days(Date aDate, int aDays) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(aDate);
		calendar.add(Calendar.DAY_OF_MONTH, aDays);
		return calendar.getTime();
	}

	/**
	 * The effort type is looked up by name in the effort type list; plan, actual and rest sums are
	 * set as given.
	 */
	private static EffortLine line(String anEffortType, double aPlan, double anActual, double aRest) {
		EffortLine line = EffortLinesFactory.getInstance().newEffortLine();
		line.setEffortType(FastList.getFastList("project.effort.type").getElementByName(anEffortType));
		line.setPlanSum(aPlan);
		line.setIstSum(anActual);
		line.setRestActual(aRest);
		return line;
	}
}
