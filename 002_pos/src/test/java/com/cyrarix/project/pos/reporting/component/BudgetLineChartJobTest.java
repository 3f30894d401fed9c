/*
 * Tests the data the projectBudgetChart layout builds for a project. The test picks a year in the
 * chart's data source settings, builds the chart config and reads the raw data of its
 * ProjectBudgetDataSource. The result is one map from series name to a map of date to cost, keyed
 * "plan" then "actual". The helper methods at the end build the projects and the dates, and each
 * date is the first day of a month at midnight.
 */
package com.cyrarix.project.pos.reporting.component;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.stem.effort.EffortStorageHelper;
import com.cyrarix.project.stem.effort.line.EffortLine;
import com.cyrarix.project.stem.effort.line.EffortLinesFactory;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.reporting.flex.chart.component.ChartConfigComponent;
import com.cyrarix.reporting.flex.chart.config.datasource.DataContext;
import com.cyrarix.reporting.flex.chart.config.gui.InteractiveChartBuilder;

/**
 * Job "project budget line chart": the data of the chart are the planned and the actual costs of
 * the chosen project per month of the chosen year (per year when many years are shown).
 */
@DisplayName("Job: Project budget line chart")
class BudgetLineChartJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("the whole costs of one year give a plan and an actual series of twelve months")
	void monthsOfYear() {
		Project project = project(2020, 2020);
		EffortLine line = internalLine(project, 120.0);
		// Stores an actual cost of 7 for March 2020 on the line.
		EffortStorageHelper.getInstance().storeIst(line, 7.0, date(2020, Calendar.MARCH));

		Map<?, ?> series = data(project, "2020");

		// The plan series comes before the actual series in the map's order.
		assertEquals(Arrays.asList("plan", "actual"), Arrays.asList(series.keySet().toArray()));
		Map<Date, Double> plan = new LinkedHashMap<>();
		Map<Date, Double> actual = new LinkedHashMap<>();
		// A plan of 120 over the twelve months of 2020 gives 10 per month. The actual cost is 7 in
		// March and 0 in every other month.
		for (int month = Calendar.JANUARY; month <= Calendar.DECEMBER; month++) {
			plan.put(date(2020, month), 10.0);
			actual.put(date(2020, month), month == Calendar.MARCH ? 7.0 : 0.0);
		}
		assertEquals(plan, series.get("plan"));
		assertEquals(actual, series.get("actual"));
	}

	@Test
	@DisplayName("more than five years of all years are shown by year")
	void yearsCompacted() {
		// The project spans six years, 2020 to 2025, which is more than five, so its data go by
		// year.
		Project project = project(2020, 2025);
		internalLine(project, 720.0);

		Map<?, ?> plan = (Map<?, ?>) data(project, ProjectBudgetDataSource.ALL_YEARS).get("plan");

		assertEquals(6, plan.size());
		// 720 over six years is 120 a year, and each year's entry is keyed by its first of
		// January, as 2023 shows.
		assertEquals(120.0, plan.get(date(2023, Calendar.JANUARY)));
	}

	/** The data of the project's budget chart for the year chosen in its settings. */
	private static Map<?, ?> data(Project project, String year) {
		// Opens the chart layout on the project and selects the given year in the data source
		// settings.
		ChartConfigComponent chart = (ChartConfigComponent) LayoutStorage.open("projectBudgetChart");
		chart.setModel(project);
		FormContainer settings = chart.getFormContext().getContainer(ChartConfigComponent.SETTINGS)
			.getContainer(InteractiveChartBuilder.Config.DATA_SOURCE);
		((SelectField) settings.getField(ProjectBudgetDataSourceBuilder.YEAR_FIELD_NAME)).setAsSingleSelection(year);

		// Builds the chart config and reads the data source's raw data with no context.
		Collection<?> data = ((ProjectBudgetDataSource) chart.buildChartConfig().getDataSource()).getRawData(DataContext.NO_CONTEXT);

		// The data source yields exactly one map, the one holding the series.
		assertEquals(1, data.size());
		return (Map<?, ?>) data.iterator().next();
	}

	private static Project project(int startYear, int endYear) {
		// The project runs from the first of January of the start year to the first of December of
		// the end year.
		return ProjectRoot.getInstance().createProject("Budget " + startYear, date(startYear, Calendar.JANUARY),
			date(endYear, Calendar.DECEMBER));
	}

	/** An internal effort line of the given planned costs, spread over the project's months. */
	private static EffortLine internalLine(Project project, double plan) {
		// Looks up the internal effort type in the project.effort.type fast list by its element
		// name.
		FastListElement internal = FastList.getFastList("project.effort.type").getElementByName("project.performance.type.el");
		EffortLine line = EffortLinesFactory.getInstance().newEffortLine();
		line.setEffortType(internal);
		// The same list element is stored both as the effort type and as dimension1.
		line.setValue("dimension1", internal);
		line.setPspElement(project);
		// The line becomes the project's only effort line.
		project.setValue("effortLines", Collections.singletonList(line));
		EffortStorageHelper.getInstance().storePlan(line, plan);
		return line;
	}


	private static Date date(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// clear drops the current time of day, so the date has zero hours, minutes, seconds and
		// milliseconds. Two calls with the same month and year therefore give equal dates, and the
		// map keys match.
		calendar.clear();
		// month is zero-based as in Calendar, so Calendar.MARCH is 2.
		calendar.set(year, month, 1);
		return calendar.getTime();
	}
}
