/*
 * Builds line-chart data from the first element of the wrapped data source's raw data: one outer
 * map whose keys are series labels and whose values are inner maps from dates to cost values.
 * getRawData first creates the empty series maps, then picks date dimensions from the configured
 * year and the compact-years decision, and finally fills every series for each date from
 * EarnedValueUtils' monthly or yearly plan and actual costs. createInstance instantiates the
 * configuration that createConfigItem fills in.
 */
package com.cyrarix.project.pos.reporting.component;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.config.Decision;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.basic.config.annotation.defaults.FormattedDefault;
import com.cyrarix.project.pos.layout.statusreport.provider.StatusReportDetailManagerBudget;
import com.cyrarix.project.pos.util.BudgetUtil;
import com.cyrarix.project.pos.util.EarnedValueUtils;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.reporting.flex.chart.config.datasource.ChartDataSource;
import com.cyrarix.reporting.flex.chart.config.datasource.DataContext;
import com.cyrarix.util.Resources;

import java.text.Format;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link ProjectBudgetDataSource} that delivers data set that is used in a line diagram.
 */
public class ProjectBudgetLineDataSource extends ProjectBudgetDataSource {

	/**
	 * Configuration interface to a {@link ProjectBudgetLineDataSource}.
	 */
	public interface Config extends ProjectBudgetDataSource.Config {

		/** Compact years or not */
		@FormattedDefault("default")
		Decision getCompactYears();

		/**
		 * @see #getCompactYears()
		 */
		void setCompactYears(Decision compactYears);
	}

	/**
	 * Constructor
	 */
	public ProjectBudgetLineDataSource(InstantiationContext context, Config config) {
		super(context, config);
	}

	@Override
	public Config getConfig() {
		// The narrowed return type lets getRawData reach getCompactYears without a cast at each
		// use.
		return (Config) super.getConfig();
	}

	@Override
	public Collection<? extends Object> getRawData(DataContext context) {
		ChartDataSource<DataContext> datasource = getConfig().getDataSource();
		Collection<? extends Object> rawData = datasource.getRawData(context);
		// Only the first raw element is examined; if it is not an AbstractProjectElement, the
		// result is a list holding one empty map.
		Object model = CollectionUtil.getFirst(rawData);
		List<Object> result = new ArrayList<>();
		Map<Comparable<?>, Object> map = new LinkedHashMap<>();
		// The outer map is added before it is filled, so the returned list holds exactly one
		// element in every case.
		result.add(map);

		if (model instanceof AbstractProjectElement) {

			AbstractProjectElement project = (AbstractProjectElement) model;

			final String displayedYearStr = getConfig().getYear();
			final Resources res = Resources.getInstance();
			final String labelPlan = res.getString(I18NConstants.PA_PREFIX.key("p"));
			final String labelActual = res.getString(I18NConstants.PA_PREFIX.key("a"));
			final String suffixPlan = " (" + labelPlan + ")";
			final String suffixActual = " (" + labelActual + ")";
			final DisplayType displayType = getConfig().getDisplayType();
			// SUM is handled like COMPLETE: the costs of all categories are added into one plan
			// series and one actual series.
			final boolean complete = (DisplayType.COMPLETE == displayType) || (DisplayType.SUM == displayType);
			final Format budgetFormat = StatusReportDetailManagerBudget.getBudgetFormat();
			// These names are series prefixes and also the prefixes of the keys read from
			// plannedActualCosts, so group names and cost type names must match what
			// EarnedValueUtils returns.
			final List<String> costCategories = getConfig().getUseCostGroups()
					? BudgetUtil.getCostGroupNames()
					: getConfig().getCostTypes();

			if (complete) {
				// One Map for the plan sum and one for the actual sum
				Map<Comparable<?>, Object> plan = new LinkedHashMap<>();
				Map<Comparable<?>, Object> actual = new LinkedHashMap<>();
				// In the summed case the series keys are just the plan and actual labels, which
				// the filling loop below uses again to find these maps.
				map.put(labelPlan, plan);
				map.put(labelActual, actual);
			}
			else {
				// one Map for plan and one for actual per cost category
				for (String category : costCategories) {
					Map<Comparable<?>, Object> planCategory = new LinkedHashMap<>();
					Map<Comparable<?>, Object> actualCategory = new LinkedHashMap<>();
					// A category "X" yields the keys "X (plan label)" and "X (actual label)". The
					// lookups below must build the same strings, and two equal category names
					// would share one map pair.
					map.put(category + suffixPlan, planCategory);
					map.put(category + suffixActual, actualCategory);
				}
			}

			boolean compactYears;
			boolean allYears;

			final List<String> dateDims;

			// The assignment records whether all years were chosen; the flag later selects both
			// the cost lookup and the date conversion. A null year string throws a
			// NullPointerException here.
			if (allYears = displayedYearStr.equals("allYears")) {
				List<String> years = BudgetUtil.getYears(project.getStartDate(), project.getEndDate());
				Decision compactYearsDecision = getConfig().getCompactYears();
				// With DEFAULT, a project spanning 7 years is compacted to one point per year,
				// while one spanning 3 years gets monthly points for every year. TRUE always
				// compacts, and any other value never does.
				compactYears = compactYearsDecision == Decision.TRUE
					|| compactYearsDecision == Decision.DEFAULT && years.size() > 5;
				if (compactYears) {
					dateDims = years;
				}
				else {
					dateDims = new ArrayList<>();
					for (String year : years) {
						dateDims.addAll(BudgetUtil.getDateDimFor(year));
					}
				}
			}
			else {
				// A single selected year is always broken into months, whatever the decision says.
				compactYears = false;
				dateDims = BudgetUtil.getDateDimFor(displayedYearStr);
			}

			for (String dateDim : dateDims) {
				// The same two flags are passed on, so the date parsing matches the year or month
				// form of dateDim.
				Date date = getDateFromDim(dateDim, allYears, compactYears);
				Map<String, Double> plannedActualCosts;
				// Year dims are only produced in the compact all-years case, so this test must
				// stay aligned with the branch that built dateDims.
				if (allYears && compactYears) {
					// Year
					plannedActualCosts = EarnedValueUtils.getPlannedActualCostsForYear(project, null, dateDim);
				}
				else {
					// Month
					plannedActualCosts = EarnedValueUtils.getPlannedActualCostsForMonth(project, null, dateDim);
				}

				if (complete) {
					// Sum up costs groups
					double plan = 0;
					double actual = 0;
					for (String category : costCategories) {
						// Cost keys are the category name followed by "p" for plan or "a" for
						// actual.
						plan += transformValue(plannedActualCosts, category + "p");
						actual += transformValue(plannedActualCosts, category + "a");
					}
					((Map) map.get(labelPlan)).put(date, formatValue(plan, budgetFormat));
					((Map) map.get(labelActual)).put(date, formatValue(actual, budgetFormat));
				}
				else {
					// Loop over cost categories
					for (String category : costCategories) {
						// Each category's values are formatted separately, unlike the summed case,
						// which formats only the totals.
						Double plan = formatValue(transformValue(plannedActualCosts, category + "p"), budgetFormat);
						Double actual = formatValue(transformValue(plannedActualCosts, category + "a"), budgetFormat);
						((Map) map.get(category + suffixPlan)).put(date, plan);
						((Map) map.get(category + suffixActual)).put(date, actual);
					}
				}
			}
		}

		// Inner maps are LinkedHashMaps, so series and dates keep the order in which they were
		// inserted.
		return result;
	}

	/**
	 * Transforms a date dimension into a date.
	 */
	protected Date getDateFromDim(String dateDim, boolean allYears, boolean compactYears) {

		// Compact all-years dims are year strings and every other dim is a month string, so each
		// needs its own parser.
		return (allYears && compactYears)
			? DateUtil.createYear(dateDim)
			: DateUtil.getDateFromMonthString(dateDim);
	}

	/**
	 * Creates a new {@link ProjectBudgetLineDataSource} instance.
	 * 
	 * @param ds
	 *        DataSource to wrap
	 * @param year
	 *        year value
	 * @param displayType
	 *        displayType value
	 * @param costTypes
	 *        costType values
	 * 
	 * @see ProjectBudgetDataSource#createInstance(ChartDataSource, String, DisplayType, List)
	 */
	public static ProjectBudgetLineDataSource createInstance(ChartDataSource<DataContext> ds, String year,
			DisplayType displayType, List<String> costTypes, Decision compactYears) {
		// The cast holds because createConfigItem sets ProjectBudgetLineDataSource as the
		// implementation class.
		return (ProjectBudgetLineDataSource) SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY
			.getInstance(createConfigItem(ds, year, displayType, costTypes, compactYears));
	}

	/**
	 * Creates a new {@link com.cyrarix.project.pos.reporting.component.ProjectBudgetLineDataSource.Config} instance.
	 */
	public static Config createConfigItem(ChartDataSource<DataContext> ds, String year, DisplayType displayType,
			List<String> costTypes, Decision compactYears) {
		Config conf = TypedConfiguration.newConfigItem(Config.class);
		// Without this, the instantiation context would not know to create this subclass from the
		// configuration.
		conf.setImplementationClass(ProjectBudgetLineDataSource.class);
		conf.setDataSource(ds);
		conf.setYear(year);
		conf.setDisplayType(displayType);
		conf.setCostTypes(costTypes);
		conf.setCompactYears(compactYears);
		return conf;
	}
}
