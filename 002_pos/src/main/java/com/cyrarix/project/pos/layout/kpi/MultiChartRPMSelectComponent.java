/*
 * Turns the goals selected in this component's form into one chart each and hands the list to a
 * MultipleChartComponent named in the configuration. When handleEvent runs with a supported model,
 * createUI copies the base chart configuration once per selected goal, gives the copy a data
 * source holding just that goal, and titles it with the goal's label. The resulting list replaces
 * the charts of the target component. The base configuration and target name are read once in the
 * constructor.
 */
package com.cyrarix.project.pos.layout.kpi;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.mig.html.layout.CommandRegistry;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.reporting.flex.chart.component.MultipleChartComponent;
import com.cyrarix.reporting.flex.chart.config.ChartConfig;
import com.cyrarix.reporting.flex.chart.config.chartbuilder.JFreeChartBuilder;
import com.cyrarix.reporting.flex.chart.config.datasource.ChartDataSource;
import com.cyrarix.reporting.flex.chart.config.datasource.ObjectProviderDataSource;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.risk.layout.RPMSelectComponent;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Component managing sub-components to display the industry-relevant KPIs that a project needs to
 * fulfill.
 */
public class MultiChartRPMSelectComponent extends ProjectRPMSelectComponent {

	/**
	 * Template for every chart; createUI works on copies of it, not on this object.
	 */
	private ChartConfig _baseConfig;
	/**
	 * Resolved against the main layout on each event, not when the component is built.
	 */
	private ComponentName _target;
	
	/** Configuration for {@link MultiChartRPMSelectComponent}. */
	public interface Config extends RPMSelectComponent.Config {
		
        /** Lookup for the default methods of {@link MultiChartRPMSelectComponent.Config}. */
        public static final MethodHandles.Lookup LOOKUP = MethodHandles.lookup();
		
		/**
		 * Base config to build all charts from.
		 */
		ChartConfig getBaseConfig();
		
		/** Component to add all {@link ChartConfig}s to. */
		ComponentName getTarget();
		
		@Override
		public default void addUpdateCommand(CommandRegistry registry) {
			// Registers "RefreshRPMSelectCommand" as the button that triggers the update.
			registry.registerButton("RefreshRPMSelectCommand");
		}
	}
	
	/**
	 * Create a {@link MultiChartRPMSelectComponent} using {@link InstantiationContext} and
	 * {@link Config}.
	 */
	public MultiChartRPMSelectComponent(InstantiationContext context, Config config)
			throws ConfigurationException {
		super(context, config);
		_baseConfig = config.getBaseConfig();
		_target = config.getTarget();
	}
	
	
	private ChartConfig getBaseConfig() {
		return _baseConfig;
	}
	
	private List<ChartConfig> createUI() {
		FormContext theContext = getFormContext();
		List<AssignedGoal> theValue = getSelectedGoals(theContext);
		
		List<ChartConfig> result = new ArrayList<>();
		ChartConfig baseConfig = getBaseConfig();
		for (AssignedGoal goal : theValue) {
			// Each goal gets the result of TypedConfiguration.copy, so the data source and title
			// below are set on that result.
			ChartConfig copy = TypedConfiguration.copy(baseConfig);
            copy.setDataSource((ChartDataSource) ObjectProviderDataSource.instance(Collections.singletonList(goal)));
            String label = MetaResourceProvider.INSTANCE.getLabel(goal);
            ((JFreeChartBuilder.Config) copy.getChartBuilder().getConfig()).setTitleKey(ResKey.text(label));
			result.add(copy);
		}
		
		return result;
	}
	
	@Override
	protected void handleEvent() {
		Object theModel = getModel();
		// Events for a wrapper that is no longer valid are ignored, and the existing charts stay
		// as they were.
		if (theModel instanceof Wrapper && !((Wrapper) theModel).tValid()) {
			return;
		}
		if (!supportsInternalModel(theModel)) {
			return;
		}
		// An empty selection gives an empty list, which is passed on as is.
		List<ChartConfig> configs = createUI();
		getTarget().setCharts(configs);
	}

	@SuppressWarnings("unchecked")
	private MultipleChartComponent getTarget() {
		// The named component must be a MultipleChartComponent, or the cast throws.
		return (MultipleChartComponent) getMainLayout().getComponentByName(_target); 
	}

}
