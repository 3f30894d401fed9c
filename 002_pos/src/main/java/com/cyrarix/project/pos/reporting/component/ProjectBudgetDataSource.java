package com.cyrarix.project.pos.reporting.component;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.config.CommaSeparatedStrings;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.basic.config.annotation.InstanceFormat;
import com.cyrarix.basic.config.annotation.defaults.BooleanDefault;
import com.cyrarix.basic.config.annotation.defaults.ClassDefault;
import com.cyrarix.basic.config.annotation.defaults.StringDefault;
import com.cyrarix.project.pos.util.BudgetUtil;
import com.cyrarix.project.pos.util.EarnedValueUtils;
import com.cyrarix.project.stem.effort.EffortStorageHelper;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.reporting.flex.chart.config.datasource.ChartDataSource;
import com.cyrarix.reporting.flex.chart.config.datasource.DataContext;
import com.cyrarix.util.Resources;

import java.text.Format;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link ChartDataSource} delivering the planned and actual costs of the project that the wrapped
 * {@link Config#getDataSource() data source} delivers.
 * 
 * <p>
 * The raw data is one map from the series label (plan, actual) to a map from the cost category to
 * the costs of the {@link Config#getYear() year} (all years of the project for "allYears"). With
 * {@link DisplayType#COMPLETE} or {@link DisplayType#SUM} the costs of all
 * {@link Config#getCostTypes() cost types} are summed up in one category.
 * </p>
 */
public class ProjectBudgetDataSource implements ChartDataSource<DataContext> {

	/** Year value that selects all years of the project. */
	public static final String ALL_YEARS = "allYears";

	/**
	 * What is shown of the costs.
	 */
	public enum DisplayType {

		/** The sum over all cost types. */
		COMPLETE,

		/** The sum over the selected cost types. */
		SUM,

		/** Each selected cost type on its own. */
		SEPARATE;

	}

	/**
	 * Configuration interface to a {@link ProjectBudgetDataSource}.
	 */
	public interface Config extends PolymorphicConfiguration<ProjectBudgetDataSource> {

		@Override
		@ClassDefault(ProjectBudgetDataSource.class)
		Class<? extends ProjectBudgetDataSource> getImplementationClass();

		/**
		 * The data source delivering the project as its first object.
		 */
		@InstanceFormat
		ChartDataSource<DataContext> getDataSource();

		/**
		 * @see #getDataSource()
		 */
		void setDataSource(ChartDataSource<DataContext> dataSource);

		/**
		 * The year to show, e.g. "2020", or "allYears".
		 */
		@StringDefault(ALL_YEARS)
		String getYear();

		/**
		 * @see #getYear()
		 */
		void setYear(String year);

		/**
		 * What is shown of the costs.
		 */
		DisplayType getDisplayType();

		/**
		 * @see #getDisplayType()
		 */
		void setDisplayType(DisplayType displayType);

		/**
		 * The names of the cost types to show.
		 * 
		 * @see BudgetUtil#getCostTypeNames()
		 */
		@com.cyrarix.basic.config.annotation.Format(CommaSeparatedStrings.class)
		List<String> getCostTypes();

		/**
		 * @see #getCostTypes()
		 */
		void setCostTypes(List<String> costTypes);

		/**
		 * Whether the cost groups are shown instead of the {@link #getCostTypes() cost types}.
		 */
		@BooleanDefault(false)
		boolean getUseCostGroups();

	}

	private final Config _config;

	/**
	 * Creates a {@link ProjectBudgetDataSource} from configuration.
	 */
	public ProjectBudgetDataSource(InstantiationContext context, Config config) {
		_config = config;
	}

	/**
	 * The configuration of this data source.
	 */
	public Config getConfig() {
		return _config;
	}

	@Override
	public Collection<? extends Object> getRawData(DataContext context) {
		Object model = CollectionUtil.getFirst(getConfig().getDataSource().getRawData(context));
		List<Object> result = new ArrayList<>();
		Map<Comparable<?>, Object> map = new LinkedHashMap<>();
		result.add(map);

		if (model instanceof AbstractProjectElement) {
			AbstractProjectElement project = (AbstractProjectElement) model;
			Resources res = Resources.getInstance();
			String labelPlan = res.getString(I18NConstants.PA_PREFIX.key("p"));
			String labelActual = res.getString(I18NConstants.PA_PREFIX.key("a"));
			DisplayType displayType = getConfig().getDisplayType();
			boolean sum = (DisplayType.COMPLETE == displayType) || (DisplayType.SUM == displayType);
			List<String> costCategories = getConfig().getUseCostGroups()
				? BudgetUtil.getCostGroupNames()
				: getConfig().getCostTypes();

			List<String> years;
			String year = getConfig().getYear();
			if (ALL_YEARS.equals(year)) {
				years = BudgetUtil.getYears(project.getStartDate(), project.getEndDate());
			} else {
				years = CollectionUtil.toList(year);
			}

			Map<Comparable<?>, Double> plan = new LinkedHashMap<>();
			Map<Comparable<?>, Double> actual = new LinkedHashMap<>();
			for (String category : costCategories) {
				String key = sum ? project.getName() : category;
				double planValue = 0;
				double actualValue = 0;
				for (String currentYear : years) {
					Map<String, Double> plannedActualCosts =
						EarnedValueUtils.getPlannedActualCostsForYear(project, null, currentYear);
					planValue += transformValue(plannedActualCosts, category + "p");
					actualValue += transformValue(plannedActualCosts, category + "a");
				}
				plan.put(key, add(plan.get(key), planValue));
				actual.put(key, add(actual.get(key), actualValue));
			}
			map.put(labelPlan, plan);
			map.put(labelActual, actual);
		}
		return result;
	}

	private static double add(Double aSum, double aValue) {
		return (aSum == null) ? aValue : aSum.doubleValue() + aValue;
	}

	/**
	 * The value stored under the given key in the given costs; 0 when there is none.
	 */
	protected double transformValue(Map<String, Double> someCosts, String aKey) {
		Double value = someCosts.get(aKey);
		return EffortStorageHelper.isNull(value) ? 0d : value.doubleValue();
	}

	/**
	 * The given value rounded as the given format shows it; the value itself without a format.
	 */
	protected Double formatValue(double aValue, Format aFormat) {
		if (aFormat == null) {
			return aValue;
		}
		try {
			Object parsed = aFormat.parseObject(aFormat.format(aValue));
			if (parsed instanceof Number) {
				return ((Number) parsed).doubleValue();
			}
		} catch (ParseException ex) {
			// Not readable back, the value is kept as it is.
		}
		return aValue;
	}

	/**
	 * Creates a new {@link ProjectBudgetDataSource} instance.
	 * 
	 * @param ds
	 *        DataSource to wrap
	 * @param year
	 *        year value
	 * @param displayType
	 *        displayType value
	 * @param costTypes
	 *        costType values
	 */
	public static ProjectBudgetDataSource createInstance(ChartDataSource<DataContext> ds, String year,
			DisplayType displayType, List<String> costTypes) {
		Config conf = TypedConfiguration.newConfigItem(Config.class);
		conf.setImplementationClass(ProjectBudgetDataSource.class);
		conf.setDataSource(ds);
		conf.setYear(year);
		conf.setDisplayType(displayType);
		conf.setCostTypes(costTypes);
		return (ProjectBudgetDataSource) SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY.getInstance(conf);
	}

}
