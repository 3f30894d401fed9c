// Stand-in for the host framework: a component with the settings form of a flexible chart and the chart built from the settings.
package com.cyrarix.reporting.flex.chart.component;

import java.util.Collections;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.reporting.flex.chart.config.ChartConfig;
import com.cyrarix.reporting.flex.chart.config.gui.ChartContextObserver;
import com.cyrarix.reporting.flex.chart.config.gui.InteractiveChartBuilder;

public class ChartConfigComponent extends AbstractChartComponent {

	/** Name of the group of the settings. */
	public static final String SETTINGS = "settings";

	/**
	 * Configuration of a {@link ChartConfigComponent}.
	 */
	public interface Config extends AbstractChartComponent.Config {

		/**
		 * The settings of the chart that the component shows once it has a model, or null.
		 */
		InteractiveChartBuilder.Config getBaseConfig();
	}

	private InteractiveChartBuilder _builder;

	private ChartContextObserver _observer;

	/**
	 * Creates the component from its configuration.
	 */
	public ChartConfigComponent(InstantiationContext context, Config config) {
		super(context, config);
	}

	/**
	 * Uses the chart settings of the given configuration: the settings form is made anew and the
	 * chart is built from its initial values.
	 */
	public void setBaseConfig(InteractiveChartBuilder.Config aConfig) {
		_builder = (InteractiveChartBuilder) SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY.getInstance(aConfig);
		_observer = new ChartContextObserver(getModel());
		FormContext theContext = getFormContext();
		if (theContext.hasMember(SETTINGS)) {
			theContext.removeMember(theContext.getMember(SETTINGS));
		}
		FormGroup theSettings = new FormGroup(SETTINGS, InteractiveChartBuilder.RES_PREFIX);
		theContext.addMember(theSettings);
		_builder.createUI(theSettings, _observer);
		showCharts(Collections.singletonList(buildChartConfig()));
	}

	/**
	 * The chart configuration built from the current settings, <code>null</code> without settings.
	 */
	public ChartConfig buildChartConfig() {
		if (_builder == null) {
			return null;
		}
		return _builder.build(getFormContext().getContainer(SETTINGS));
	}

	@Override
	protected void afterModelSet(Object oldModel, Object newModel) {
		super.afterModelSet(oldModel, newModel);
		InteractiveChartBuilder.Config theBase =
			getConfig() instanceof Config ? ((Config) getConfig()).getBaseConfig() : null;
		if (_builder == null && theBase != null && newModel != null) {
			setBaseConfig(TypedConfiguration.copy(theBase));
		} else if (_observer != null) {
			_observer.setModel(newModel);
		}
	}

}
