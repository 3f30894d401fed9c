/*
 * Filter of the cockpit Gantt chart. Its model is the DisplayChanged event of the cockpit's
 * project table, and the chart settings it creates carry the projects selected there as root
 * elements. The model of those settings is the constant root node of
 * ProjectCockpitGanttChartCreator, so the chart shows all selected projects below one root.
 */
package com.cyrarix.project.pos.layout.cockpit;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.project.pos.layout.gantt.ProjectGanttChartFilterComponent;
import com.cyrarix.project.stem.layout.table.DisplayChanged;
import com.cyrarix.reporting.chart.gantt.model.GanttChartSettings;
import com.cyrarix.reporting.view.component.property.FilterProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * {@link ProjectGanttChartFilterComponent} for the Gantt chart of the projects selected in the
 * cockpit.
 */
public class ProjectCockpitGanttComponent extends ProjectGanttChartFilterComponent {

	/**
	 * Creates a {@link ProjectCockpitGanttComponent} from configuration.
	 *
	 * @param context
	 *        The context for creation.
	 * @param config
	 *        The configuration.
	 */
	public ProjectCockpitGanttComponent(InstantiationContext context, Config config) throws ConfigurationException {
		super(context, config);
	}

	/**
	 * Only the selection events of the cockpit table are supported as model.
	 */
	@Override
	protected boolean supportsInternalModel(Object aObject) {
		return aObject instanceof DisplayChanged;
	}

	@Override
	protected GanttChartSettings createFilterSettings() {
		// The selection is read when the settings are created, so a chart always shows the
		// projects selected at its last update.
		List<StructuredElement> theRoots =
			new ArrayList<>(ProjectCockpitUtil.getProjectSelection((DisplayChanged) getModel()));
		return new ProjectCockpitGanttChartSettings(getProperties(), theRoots);
	}

	/**
	 * {@link GanttChartSettings} of the cockpit chart, holding the selected projects.
	 */
	public static class ProjectCockpitGanttChartSettings extends GanttChartSettings {

		/** The elements shown directly below the root of the chart. */
		private final Collection<? extends StructuredElement> _rootElements;

		/**
		 * Creates a {@link ProjectCockpitGanttChartSettings}.
		 * 
		 * @param properties
		 *        The filter properties of the chart.
		 * @param rootElements
		 *        The elements shown directly below the root of the chart.
		 */
		public ProjectCockpitGanttChartSettings(List<FilterProperty> properties,
				Collection<? extends StructuredElement> rootElements) {
			super(ProjectCockpitGanttChartCreator.ProjectCockpitTreeBuilder.ROOT_NODE, properties);
			_rootElements = rootElements;
		}

		/**
		 * The elements shown directly below the root of the chart.
		 */
		public Collection<? extends StructuredElement> getRootElements() {
			return _rootElements;
		}
	}

}
