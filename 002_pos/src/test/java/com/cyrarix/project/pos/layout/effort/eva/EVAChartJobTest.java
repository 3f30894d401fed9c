/*
 * Checks the earned-value chart of a project with one subproject. Each gets a single effort line
 * with plan, actual and rest stored in storage. The chart producer is then run on an
 * EVAOverviewContext of the project, and its XY dataset is read. Series 0 must end at the summed
 * actual, series 1 at the summed plan, and series 2 must hold a single earned-value point.
 */
package com.cyrarix.project.pos.layout.effort.eva;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.Date;

import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYDataset;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.reporting.model.EVAOverviewContext;
import com.cyrarix.project.stem.effort.EffortStorageHelper;
import com.cyrarix.project.stem.effort.EffortValueAccess;
import com.cyrarix.project.stem.effort.line.EffortLine;
import com.cyrarix.project.stem.effort.line.EffortLinesFactory;
import com.cyrarix.project.stem.project.AbstractProjectElement;

/**
 * Job "earned-value chart": the chart of a project shows the cumulated actual and planned effort
 * per month of its tree and the earned value of its status reports.
 */
@DisplayName("Job: Earned-value chart")
class EVAChartJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("actual and plan effort of project and subproject add up over the months; the report gives plan minus rest")
	void earnedValueChart() throws Exception {
		Date now = new Date();
		AbstractProjectElement project = PosElements.project("Earned", 1);
		// The project spans 70 days before to 50 days after now, so both its start month and the
		// current month fall inside it.
		project.setStartEnd(new Date(now.getTime() - 70 * DAY), new Date(now.getTime() + 50 * DAY));
		AbstractProjectElement sub = PosElements.child(project, "Subproject", "Part");
		sub.setStartEnd(project.getStartDate(), project.getEndDate());
		EffortValueAccess storage = EffortStorageHelper.getInstance();
		EffortLine line = line(project);
		storage.storePlan(line, 400.0);
		// The project's actual of 100 goes in the current month; the subproject's 50 goes in the
		// start month, so the cumulated series spans both months.
		storage.storeIst(line, 100.0, DateUtil.getDateFromMonthString(DateUtil.getMonthAsString(now)));
		storage.storeRest(line, 150.0, DateUtil.getDateFromMonthString(DateUtil.getMonthAsString(now)));
		EffortLine subLine = line(sub);
		storage.storePlan(subLine, 200.0);
		storage.storeIst(subLine, 50.0, project.getStartDate());
		storage.storeRest(subLine, 100.0, project.getStartDate());
		EVAOverviewContext context = new EVAOverviewContext();
		context.setModel(project);

		JFreeChart chart = EVAChartProducer.newEVAChartProducer().produceChart(context);

		XYDataset data = chart.getXYPlot().getDataset();
		assertEquals(3, data.getSeriesCount());
		// The last point of the actual series is 100 + 50 = 150.
		assertEquals(150.0, data.getYValue(0, data.getItemCount(0) - 1), 1e-9);
		// The last point of the plan series is 400 + 200 = 600.
		assertEquals(600.0, data.getYValue(1, data.getItemCount(1) - 1), 1e-9);
		assertEquals(1, data.getItemCount(2));
		// Earned value is plan minus rest, summed over the tree: (400 − 150) + (200 − 100) = 350.
		assertEquals(350.0, data.getYValue(2, 0), 1e-9);
	}

	private static EffortLine line(AbstractProjectElement element) {
		EffortLine line = EffortLinesFactory.getInstance().newEffortLine();
		line.setPspElement(element);
		line.setEffortType(FastList.getFastList("project.effort.type").getElementByName("project.performance.type.el"));
		// Sets the element's effort lines to a list holding just this line.
		element.setValue(AbstractProjectElement.EFFORT_LINES, Collections.singletonList(line));
		return line;
	}
}
