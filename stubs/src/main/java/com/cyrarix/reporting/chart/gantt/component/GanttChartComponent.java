// Stand-in for the host framework: shows the Gantt chart that its chart creator draws for the chart settings it gets from its filter (its model).
package com.cyrarix.reporting.chart.gantt.component;

import java.awt.image.BufferedImage;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.defaults.IntDefault;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.reporting.chart.gantt.model.GanttChartSettings;
import com.cyrarix.reporting.chart.gantt.ui.AbstractGanttChartCreator;

public class GanttChartComponent extends LayoutComponent {

	/**
	 * Configuration of a {@link GanttChartComponent}.
	 */
	public interface Config extends LayoutComponent.Config {

		/**
		 * The creator drawing the chart.
		 */
		@Name("chartCreator")
		PolymorphicConfiguration<? extends AbstractGanttChartCreator> getChartCreator();

		/**
		 * The width of the time area of the chart in pixels.
		 */
		@Name("timeWidth")
		@IntDefault(AbstractGanttChartCreator.DEFAULT_TIME_WIDTH)
		int getTimeWidth();
	}

	private final AbstractGanttChartCreator _creator;

	private final int _timeWidth;

	/**
	 * Creates the component from its configuration.
	 */
	public GanttChartComponent(InstantiationContext context, Config config) {
		super(context, config);
		_creator = context.getInstance(config.getChartCreator());
		_timeWidth = config.getTimeWidth();
	}

	/**
	 * The chart of the settings shown, or null if no settings are shown.
	 */
	public BufferedImage createChart() {
		Object model = getModel();
		return model instanceof GanttChartSettings ? _creator.createChart((GanttChartSettings) model, _timeWidth) : null;
	}
}
