package com.cyrarix.project.pos.reporting.component;

import static com.cyrarix.basic.CollectionUtil.isEmptyOrNull;
import static com.cyrarix.basic.CollectionUtil.toList;
import static com.cyrarix.layout.ResPrefix.legacyClassLocal;
import static com.cyrarix.layout.ResPrefix.legacyString;
import static com.cyrarix.layout.form.model.FormFactory.newSelectField;
import static com.cyrarix.layout.form.template.model.Templates.div;
import static com.cyrarix.layout.form.template.model.Templates.labelWithColon;
import static com.cyrarix.layout.form.template.model.Templates.member;
import static com.cyrarix.layout.form.template.model.Templates.table;
import static com.cyrarix.layout.form.template.model.Templates.td;
import static com.cyrarix.layout.form.template.model.Templates.tr;
import static com.cyrarix.util.FormFieldHelper.getProperValue;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.annotation.InstanceFormat;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.layout.LabelProvider;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.ValueListener;
import com.cyrarix.layout.form.model.AbstractFormContainer;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.template.SelectionControlProvider;
import com.cyrarix.layout.form.template.model.Templates;
import com.cyrarix.project.pos.reporting.component.ProjectBudgetDataSource.DisplayType;
import com.cyrarix.project.pos.util.BudgetUtil;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.reporting.flex.chart.config.datasource.ChartDataSource;
import com.cyrarix.reporting.flex.chart.config.datasource.DataContext;
import com.cyrarix.reporting.flex.chart.config.gui.ChartContextObserver;
import com.cyrarix.reporting.flex.chart.config.gui.InteractiveBuilder;
import com.cyrarix.reporting.flex.chart.config.gui.InteractiveBuilderUtil;
import com.cyrarix.reporting.flex.chart.config.gui.InteractiveChartBuilder;
import com.cyrarix.util.Resources;

import java.util.List;
import java.util.Map;

/**
 * {@link InteractiveBuilder} implementation of {@link ProjectBudgetDataSource}.
 */
public class ProjectBudgetDataSourceBuilder
        implements InteractiveBuilder<ProjectBudgetDataSource, ChartContextObserver> {

	/** {@link ResPrefix} used to get the {@link Resources} during UI creation */
	public static final ResPrefix RES_PREFIX = legacyClassLocal(ProjectBudgetDataSourceBuilder.class);

	/** Name of the displayed value field. */
	public static final String DISPLAY_TYPE_FIELD_NAME = "displayType";

	/** I18N key of the displayed value field. */
	public static final String DISPLAY_TYPE = "data-source.displayType";

	/** Name of the selected cost types field. */
	public static final String COST_TYPES_FIELD_NAME = "costTypes";

	/** I18N key of the selected cost types field. */
	public static final String COST_TYPES = "data-source.costTypes";

	/** Name of the selected years field. */
	public static final String YEAR_FIELD_NAME = "yearOptions";

	/** I18N key of the selected years field. */
	public static final String YEAR = "data-source.yearOptions";

	/** I18N key of the version field. */
	public static final String VERSION = "data-source.data-source.transformer.revision.version";

	private final Config _config;

	/**
	 * Configuration interface for an {@link ProjectBudgetDataSourceBuilder}.
	 */
	public interface Config extends PolymorphicConfiguration<ProjectBudgetDataSourceBuilder> {

		/** Name of the field, where the {@link ChartDataSource} is stored. */
		public static final String DATA_SOURCE = "data-source";

		/** Data source builder configuration */
		@Name(DATA_SOURCE)
		@InstanceFormat
		public InteractiveBuilder<ChartDataSource<DataContext>, ChartContextObserver> getDataSource();
	}

	/**
	 * Creates a {@link ProjectBudgetDataSourceBuilder}.
	 * 
	 * @param context
	 *        The context for instantiating subconfigurations.
	 * @param config
	 *        the {@link ProjectBudgetDataSourceBuilder.Config}
	 */
	public ProjectBudgetDataSourceBuilder(InstantiationContext context, Config config) {
		_config = config;
	}

	/**
	 * The configuration of this builder.
	 */
	public Config getConfig() {
		return _config;
	}

	@Override
	public void createUI(FormContainer container, final ChartContextObserver contextObserver) {

		// The data source sub-fields are filled in first so that the fields added below sit next
		// to them in the same container; the cast assumes every container passed here is an
		// AbstractFormContainer.
		InteractiveBuilderUtil.fillContainer(container, getConfig(), contextObserver, RES_PREFIX);
		((AbstractFormContainer) container).setResources(RES_PREFIX);

		// Display type field
		final SelectField displayTypeField = newSelectField(DISPLAY_TYPE_FIELD_NAME,
			toList(DisplayType.values()));
		// COMPLETE is preselected, which is why the cost types field starts hidden; changing this
		// default means changing the initial visibility as well.
		displayTypeField.setAsSingleSelection(DisplayType.COMPLETE);
		// Mandatory so that build() always finds a display type to hand to the data source.
		displayTypeField.setMandatory(true);
		container.addMember(displayTypeField);

		// Cost types field
		final SelectField costTypesField = newSelectField(COST_TYPES_FIELD_NAME, getAllCostTypes(), true,
			false);
		// Multiple selection, not mandatory: an empty selection is allowed because build() then
		// falls back to all cost types.
		costTypesField.setControlProvider(SelectionControlProvider.SELECTION_INSTANCE);
		costTypesField.setVisible(false);
		container.addMember(costTypesField);

		// The costTypes field is hidden for display type COMPLETE and shown otherwise
		displayTypeField.addValueListener(new ValueListener() {
			@Override
			public void valueChanged(FormField field, Object oldValue, Object newValue) {
				// The listener receives the raw field value, which may be a list; getProperValue
				// reduces it to the single DisplayType before comparing.
				Object value = getProperValue(newValue);
				// Any type other than COMPLETE needs a cost type choice, so the field is shown for
				// all of them.
				boolean visible = DisplayType.COMPLETE != value;
				costTypesField.setVisible(visible);
			}
		});

		// Year field
		AbstractProjectElement project = (AbstractProjectElement) contextObserver.getModel();
		// The options are the project's years plus the "allYears" marker, which getOptions()
		// always appends last.
		List<String> options = getOptions(project);
		final SelectField field = newSelectField(YEAR_FIELD_NAME, options, false, null, true, false, null);
		// "allYears" is always among the options, so it is a valid default for every project.
		field.setAsSingleSelection("allYears");
		field.setOptionLabelProvider(new LabelProvider() {
			@Override
			public String getLabel(Object aObject) {
				String yearStr = (String) aObject;
				ResPrefix resPrefix = legacyString("pos.reporting.budget.filter.");
				// The two marker values are translated; plain year strings are shown as they are.
				if (yearStr.equals("currentVersionYear")) {
					return Resources.getInstance().getString(resPrefix.key("currentVersionYear"));
				}
				if (yearStr.equals("allYears")) {
					return Resources.getInstance().getString(resPrefix.key("allYears"));
				}
				return yearStr;
			}
		});
		contextObserver.addModelListener(new ChartContextObserver.ModelListener() {
			@Override
			public void onModelChange(Object oldModel, Object newModel) {
				// Remember the current year so it survives a switch to another project when the
				// new project covers that year too.
				Object oldValue = field.getSingleSelection();
				List<String> newOptions = getOptions((AbstractProjectElement) newModel);
				// For example, a selected "2019" stays selected only if the new project's years
				// still include 2019; otherwise the selection falls back to "allYears".
				if (!newOptions.contains(oldValue)) {
					// The old selection is not available for the new model, fall back to "all years"
					oldValue = "allYears";
				}
				// Options are replaced before the selection is set, so the selection is always one
				// of the new options.
				field.setOptions(newOptions);
				field.setAsSingleSelection(oldValue);
			}
		});
		container.addMember(field);
	}

	/**
	 * Get all the selectable options for a certain model
	 */
	List<String> getOptions(AbstractProjectElement project) {
		// The list returned by getYears must be modifiable, since the marker is appended to it.
		List<String> years = BudgetUtil.getYears(project.getStartDate(), project.getEndDate());
		years.add("allYears");
		return years;
	}

	/**
	 * Retrieves the names of all cost types.
	 */
	List<String> getAllCostTypes() {
		// All cost type names, used both as field options and as the fallback selection in
		// build().
		return BudgetUtil.getCostTypeNames();
	}

	@Override
	public ProjectBudgetDataSource build(FormContainer container) {
		// Builds the wrapped data source from the fields filled in by fillContainer(); the fields
		// added by this class are read separately below.
		Map<String, Object> map = InteractiveBuilderUtil.create(container, getConfig());

		@SuppressWarnings("unchecked")
		ChartDataSource<DataContext> dataSource = (ChartDataSource<DataContext>) map.get(Config.DATA_SOURCE);

		// Get selected year from own field
		SelectField field = (SelectField) container.getField(YEAR_FIELD_NAME);
		String year = (String) field.getSingleSelection();

		// Get selected display type from own field
		field = (SelectField) container.getField(DISPLAY_TYPE_FIELD_NAME);
		DisplayType displayType = (DisplayType) field.getSingleSelection();

		// Get selected cost types from own field
		field = (SelectField) container.getField(COST_TYPES_FIELD_NAME);
		List<String> costTypes = field.getSelection();

		// With COMPLETE, or when nothing is selected, every cost type is used, so the data source
		// never gets an empty or null list.
		if ((DisplayType.COMPLETE == displayType) || isEmptyOrNull(costTypes)) {
			costTypes = getAllCostTypes();
		}

		return createDataSourceInstance(dataSource, year, displayType, costTypes);
	}

	/**
	 * Create a new {@link ProjectBudgetDataSource} instance.
	 * 
	 * @param dataSource
	 *        DataSource to wrap
	 * @param year
	 *        year value
	 * @param displayType
	 *        displayType value
	 * @param costTypes
	 *        costType values
	 */
	protected ProjectBudgetDataSource createDataSourceInstance(ChartDataSource<DataContext> dataSource,
			String year, DisplayType displayType, List<String> costTypes) {
		return ProjectBudgetDataSource.createInstance(dataSource, year, displayType, costTypes);
	}

	/**
	 * Template that renders the content properly.
	 */
	public static class BudgetTemplateProvider implements InteractiveChartBuilder.TemplateProvider {

		/**
		 * Static instance of this {@link BudgetTemplateProvider}.
		 */
		public static BudgetTemplateProvider INSTANCE = new BudgetTemplateProvider();

		@Override
		public void applyTemplate(FormContainer container) {
			// The cells are laid out in one table row; each label and field pair is followed by an
			// empty spacer cell, except the last pair.
			Templates.template(container,

				div(table(tr(

					// Version
					td(labelWithColon(VERSION)),
					td(member(VERSION)),
					td(),

					// Year
					td(labelWithColon(YEAR)),
					td(member(YEAR)),
					td(),

					// Display type
					td(labelWithColon(DISPLAY_TYPE)),
					td(member(DISPLAY_TYPE)),
					td(),

					// Cost type
					td(labelWithColon(COST_TYPES)),
					td(member(COST_TYPES))

				)))

			);
		}
	}

}
