package com.cyrarix.project.pos.layout.gantt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.stream.IntStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.milestone.model.AbstractMilestone;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.reporting.chart.gantt.component.GanttChartComponent;
import com.cyrarix.reporting.chart.gantt.ui.GanttChartCreatorFields;

/**
 * Job "project Gantt chart": the filter of a project element gives the settings from which the
 * chart creator draws the rows of the element tree with their milestones and the shifts of their
 * dates.
 */
@DisplayName("Job: Project Gantt chart")
class ProjectGanttChartJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	/** The width of the time area: 10 pixels a day over the 60 days shown. */
	private static final int TIME_WIDTH = 600;

	/** The rows of the chart are 24 pixels high; shift arrows run 3 pixels above or below the middle. */
	private static final int UPPER_LANE = 11 - 3;

	private static final int LOWER_LANE = 11 + 3;

	private static Date _from;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
		// Noon, where the chart draws a milestone of its day.
		Calendar from = Calendar.getInstance();
		from.add(Calendar.DATE, 10);
		from.set(Calendar.HOUR_OF_DAY, 12);
		from.set(Calendar.MINUTE, 0);
		from.set(Calendar.SECOND, 0);
		from.set(Calendar.MILLISECOND, 0);
		_from = from.getTime();
	}

	@Test
	@DisplayName("a milestone forecast later than planned is drawn as red arrow from plan (darker icon) to forecast")
	void shiftArrow() {
		AbstractProjectElement project = forecast(PosElements.project("Gantt", 100));
		forecast(PosElements.child(project, "Subproject", "Gantt part"));
		milestone(project, "Late", 10, 30);

		BufferedImage chart = draw(project);

		assertEquals(2 * 24, chart.getHeight());
		assertTrue(red(chart, x(chart, 20), UPPER_LANE));
		assertFalse(red(chart, x(chart, 35), UPPER_LANE));
		// The plan date is drawn with the shipped darker milestone icon (dark grey fill), in the middle of its row.
		assertTrue(IntStream.rangeClosed(x(chart, 9), x(chart, 10))
			.anyMatch(x -> new Color(chart.getRGB(x, 11), true).equals(new Color(0x20, 0x20, 0x20))));
		// The forecast date is drawn with the shipped milestone icon (grey fill).
		assertTrue(IntStream.rangeClosed(x(chart, 29), x(chart, 30))
			.anyMatch(x -> new Color(chart.getRGB(x, 11), true).equals(new Color(96, 96, 96))));
	}

	@Test
	@DisplayName("an arrow that starts right of the arrows on the upper lane goes back to the upper lane")
	void laneOfLaterArrow() {
		AbstractProjectElement project = forecast(PosElements.project("Lanes", 100));
		milestone(project, "A", -5, 10);
		milestone(project, "B", -3, 5);
		milestone(project, "C", 20, 70);
		milestone(project, "D", 26, 80);

		BufferedImage chart = draw(project);

		assertTrue(red(chart, x(chart, 23), UPPER_LANE));
		assertFalse(red(chart, x(chart, 23), LOWER_LANE));
		assertTrue(red(chart, x(chart, 40), LOWER_LANE));
	}

	/** A milestone of the given element planned and forecast at the given days of the chart. */
	private static void milestone(AbstractProjectElement element, String name, int plan, int forecast) {
		AbstractMilestone milestone = (AbstractMilestone) element.addNewMilestone(day(plan), name);
		milestone.setForecastDate(day(forecast));
	}

	/** The given element whose start and end milestones are forecast as planned. */
	private static AbstractProjectElement forecast(AbstractProjectElement element) {
		for (Milestone milestone : element.getMilestones()) {
			((AbstractMilestone) milestone).setForecastDate(milestone.getDate());
		}
		return element;
	}

	/** The chart of the given element over 60 days with date shifts shown. */
	private static BufferedImage draw(AbstractProjectElement element) {
		LayoutComponent gantt = LayoutStorage.open("projectGantt");
		ProjectGanttChartFilterComponent filter =
			(ProjectGanttChartFilterComponent) gantt.getComponentByName(ComponentName.newName("ganttFilter"));
		filter.setModel(element);
		FormContext form = filter.getFormContext();
		form.getField("propertyUseContextDates").setValue(Boolean.FALSE);
		form.getField(GanttChartCreatorFields.PROPERTY_START_DATE).setValue(_from);
		form.getField(GanttChartCreatorFields.PROPERTY_END_DATE).setValue(day(60));
		form.getField(ProjectGanttChartConstants.PROPERTY_SHOW_DATE_SHIFTS).setValue(Boolean.TRUE);
		form.getField("targetMilestone").setValue(Collections.emptyList());
		filter.update();
		return ((GanttChartComponent) gantt.getComponentByName(ComponentName.newName("ganttChart"))).createChart();
	}

	private static Date day(int days) {
		return new Date(_from.getTime() + days * DAY);
	}

	/** The horizontal position of the given day: the time area follows the tree and its columns. */
	private static int x(BufferedImage chart, int day) {
		return chart.getWidth() - TIME_WIDTH + day * TIME_WIDTH / 60;
	}

	private static boolean red(BufferedImage chart, int x, int y) {
		return new Color(chart.getRGB(x, y), true).equals(Color.RED);
	}
}
