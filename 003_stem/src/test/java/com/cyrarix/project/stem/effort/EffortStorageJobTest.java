/*
 * Checks how the effort values of one effort line are stored per month and summed, and how the
 * default calculation derives earned-value figures from them. Each test creates a project spanning
 * three calendar months and attaches one new effort line to it. Values are written through the
 * EffortValueAccess from EffortStorageHelper on the plug-in started once by StemStart.
 */
package com.cyrarix.project.stem.effort;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.project.stem.StemStart;
import com.cyrarix.project.stem.effort.calculate.DefaultEffortCalculation;
import com.cyrarix.project.stem.effort.line.EffortLine;
import com.cyrarix.project.stem.effort.line.EffortLinesFactory;
import com.cyrarix.project.stem.effort.store.EffortStorage.TYPE;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;

/**
 * Job "effort storage and earned-value figures": plan, actual and remaining effort of an effort
 * line are stored per month, the line caches their sums, and the calculation derives the earned
 * value figures from them.
 */
@DisplayName("Job: effort storage and earned-value figures")
class EffortStorageJobTest {

	@BeforeAll
	static void start() throws Exception {
		StemStart.ensureStarted();
	}

	/**
	 * GregorianCalendar counts months from 0, so month - 1 lets callers pass 1 for January; the
	 * time is midnight in the default time zone.
	 */
	private static Date date(int year, int month, int day) {
		return new GregorianCalendar(year, month - 1, day).getTime();
	}

	/**
	 * Binds the new line to the element and sets its effort type from the named fast list. It then
	 * stores the line as the element's only effort line, replacing any earlier list.
	 */
	private static EffortLine newLine(AbstractProjectElement element) {
		EffortLine line = EffortLinesFactory.getInstance().newEffortLine();
		line.setPspElement(element);
		line.setEffortType(FastList.getFastList("project.effort.type").getElementByName("project.performance.type.el"));
		element.setValue(AbstractProjectElement.EFFORT_LINES, Collections.singletonList(line));
		return line;
	}

	@Test
	@DisplayName("the plan is spread over the months and the actual sum follows the stored months")
	void storeValues() throws Exception {
		Project project = ProjectRoot.getInstance().createProject("Effort", date(2031, 1, 10), date(2031, 3, 20));
		EffortLine line = newLine(project);
		EffortValueAccess access = EffortStorageHelper.getInstance();

		// A plan of 12 over a project touching three months is split evenly: 12 / 3 = 4 per month,
		// while the plan sum stays 12.
		access.storePlan(line, 12.0);
		for (int month = 1; month <= 3; month++) {
			assertEquals(4.0, access.getValue(line, TYPE.PLAN, date(2031, month, 1)));
		}
		assertEquals(12.0, access.sum(line, TYPE.PLAN));

		// The actual (Ist) values 5 and 3 in two months give a cached sum of 5 + 3 = 8.
		access.storeIst(line, 5.0, date(2031, 2, 1));
		access.storeIst(line, 3.0, date(2031, 3, 1));
		assertEquals(8.0, line.getIstSum());
		// Storing null removes the month instead of writing 0: the cached sum drops to 3, and the
		// month reads back as null.
		access.storeIst(line, null, date(2031, 2, 1));
		assertEquals(3.0, line.getIstSum());
		assertNull(access.getValue(line, TYPE.IST, date(2031, 2, 1)));
	}

	@Test
	@DisplayName("the cached rest is the latest month's; only clearing that month moves it back")
	void restActual() throws Exception {
		Project project = ProjectRoot.getInstance().createProject("Rest", date(2031, 1, 10), date(2031, 3, 20));
		EffortLine line = newLine(project);
		EffortValueAccess access = EffortStorageHelper.getInstance();
		access.storePlan(line, 100.0);
		// Rests are written out of month order. The third month's 20 is cached even though the
		// first month's 40 is written later, because the cache follows the latest month, not the
		// latest write.
		access.storeRest(line, 30.0, date(2031, 2, 1));
		access.storeRest(line, 20.0, date(2031, 3, 1));
		access.storeRest(line, 40.0, date(2031, 1, 1));
		assertEquals(20.0, line.getRestActual());

		// Clearing an earlier month leaves the cache at 20. Clearing the latest month falls back
		// to the newest remaining month, the first, with 40 and that month as its period.
		access.storeRest(line, null, date(2031, 2, 1));
		assertEquals(20.0, line.getRestActual());
		access.storeRest(line, null, date(2031, 3, 1));
		assertEquals(40.0, line.getRestActual());
		assertEquals(date(2031, 1, 1), line.getRestActualPeriod());
	}

	@Test
	@DisplayName("earned value is plan minus rest, the cost index earned value per actual effort")
	void earnedValue() throws Exception {
		Project project = ProjectRoot.getInstance().createProject("Earned", date(2031, 1, 10), date(2031, 3, 20));
		EffortLine line = newLine(project);
		EffortValueAccess access = EffortStorageHelper.getInstance();
		access.storePlan(line, 100.0);
		access.storeIst(line, 80.0, date(2031, 2, 1));
		access.storeRest(line, 30.0, date(2031, 2, 1));

		// The reference date lies in the second month, after the stored values. The earned value
		// is plan minus rest, 100 - 30 = 70, and the cost index divides it by the actual effort,
		// 70 / 80 = 0.875.
		DefaultEffortCalculation calculation = new DefaultEffortCalculation(project, date(2031, 2, 15));
		assertEquals(70.0, calculation.getFertigstellungswertIst());
		assertEquals(0.875, calculation.getCPI());
	}
}
