/*
 * Gantt chart of the cockpit: one chart for all projects selected in the cockpit. The tree of the
 * chart starts at a constant root node that stands for the selection; its children are the root
 * elements held by the cockpit's chart settings, and everything below them is built like the
 * program structure of the project chart. ProjectGanttNodeBuilder recognizes the constant root and
 * preloads the root elements of the settings instead of a single element.
 */
package com.cyrarix.project.pos.layout.cockpit;

import com.cyrarix.basic.NamedConstant;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.layout.tree.model.DefaultMutableTLTreeNode;
import com.cyrarix.layout.tree.model.TreeBuilder;
import com.cyrarix.project.pos.layout.gantt.ProjectGanttChartCreator;
import com.cyrarix.project.stem.program.ProgramStructureTreeBuilder;
import com.cyrarix.reporting.chart.gantt.ui.GanttChartCreatorFields;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * {@link ProjectGanttChartCreator} drawing the projects selected in the cockpit into one chart.
 */
public class ProjectCockpitGanttChartCreator extends ProjectGanttChartCreator {

	/**
	 * Create a {@link ProjectCockpitGanttChartCreator}.
	 * 
	 * @param context
	 *        The context of the instantiation for the configuration.
	 * @param config
	 *        The configuration of the instance.
	 */
	public ProjectCockpitGanttChartCreator(InstantiationContext context, Config config) {
		super(context, config);
	}

	@Override
	protected TreeBuilder<DefaultMutableTLTreeNode> getTreeBuilder(GanttChartCreatorFields cf) {
		Collection<? extends StructuredElement> theRoots = Collections.emptyList();
		// Settings of another kind have no cockpit selection, so the root node stays without
		// children.
		if (cf.getFilterSettings() instanceof ProjectCockpitGanttComponent.ProjectCockpitGanttChartSettings) {
			theRoots = ((ProjectCockpitGanttComponent.ProjectCockpitGanttChartSettings) cf.getFilterSettings()).getRootElements();
		}
		return (TreeBuilder) new ProjectCockpitTreeBuilder(theRoots);
	}

	/**
	 * Tree builder for the cockpit chart: the {@link #ROOT_NODE} has the selected root elements as
	 * children, all other nodes are built as in the program structure.
	 */
	public static class ProjectCockpitTreeBuilder extends ProgramStructureTreeBuilder {

		/**
		 * Business object of the root node, which stands for all selected projects.
		 */
		public static final NamedConstant ROOT_NODE = new NamedConstant("cockpitRoot");

		/** The elements shown directly below the root node. */
		private final Collection<? extends StructuredElement> _rootElements;

		/**
		 * Creates a {@link ProjectCockpitTreeBuilder}.
		 * 
		 * @param rootElements
		 *        The elements shown directly below the {@link #ROOT_NODE}.
		 */
		public ProjectCockpitTreeBuilder(Collection<? extends StructuredElement> rootElements) {
			_rootElements = rootElements;
		}

		@Override
		public List<DefaultMutableTLTreeNode> createChildList(DefaultMutableTLTreeNode aParent) {
			if (aParent.getBusinessObject() == ROOT_NODE) {
				List<DefaultMutableTLTreeNode> theResult = new ArrayList<>();
				// The root elements keep the order of the selection.
				for (StructuredElement theElement : _rootElements) {
					if (acceptChild(theElement)) {
						theResult.add(createNode(aParent.getModel(), aParent, theElement));
					}
				}
				return theResult;
			}
			return super.createChildList(aParent);
		}
	}

}
