// Stand-in for the host framework: the data source of a chart's settings form that gives the model the chart shows (or the objects a list model builder makes of it).
package com.cyrarix.reporting.flex.chart.config.datasource;

import java.util.Collection;
import java.util.Collections;

import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.basic.config.ConfiguredInstance;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.annotation.InstanceFormat;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.mig.html.ListModelBuilder;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.reporting.flex.chart.config.gui.ChartContextObserver;
import com.cyrarix.reporting.flex.chart.config.gui.InteractiveBuilder;

public class ModelDataSourceBuilder implements InteractiveBuilder<ChartDataSource<DataContext>, ChartContextObserver>,
		ConfiguredInstance<ModelDataSourceBuilder.Config> {

	/**
	 * Configuration of a {@link ModelDataSourceBuilder}.
	 */
	public interface Config extends PolymorphicConfiguration<ModelDataSourceBuilder> {

		/**
		 * Makes the objects of the chart from its model; without one the model itself is the
		 * chart's only object.
		 */
		@InstanceFormat
		ListModelBuilder getModelBuilder();
	}

	private static final TypedAnnotatable.Property<ChartContextObserver> OBSERVER =
		TypedAnnotatable.property(ChartContextObserver.class, "modelDataSourceObserver");

	private final Config _config;

	/**
	 * Creates the builder from its configuration.
	 */
	public ModelDataSourceBuilder(InstantiationContext context, Config config) {
		_config = config;
	}

	@Override
	public Config getConfig() {
		return _config;
	}

	@Override
	public void createUI(FormContainer container, ChartContextObserver observer) {
		container.set(OBSERVER, observer);
	}

	@Override
	public ChartDataSource<DataContext> build(FormContainer container) {
		ChartContextObserver theObserver = container.get(OBSERVER);
		return new ChartDataSource<DataContext>() {
			@Override
			public Collection<? extends Object> getRawData(DataContext aContext) {
				Object theModel = theObserver.getModel();
				ListModelBuilder theBuilder = getConfig().getModelBuilder();
				if (theModel == null) {
					return Collections.emptyList();
				}
				if (theBuilder == null) {
					return Collections.singletonList(theModel);
				}
				LayoutComponent theComponent =
					aContext instanceof ComponentDataContext ? ((ComponentDataContext) aContext).getComponent() : null;
				return (Collection<?>) theBuilder.getModel(theModel, theComponent);
			}
		};
	}

}
