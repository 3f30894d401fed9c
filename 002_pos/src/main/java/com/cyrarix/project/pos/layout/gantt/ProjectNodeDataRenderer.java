package com.cyrarix.project.pos.layout.gantt;

import com.cyrarix.reporting.chart.gantt.ui.NodeDataRenderer;

/**
 * {@link NodeDataRenderer} for the nodes of the project Gantt chart, see {@link ProjectGanttNode}.
 * 
 * <p>
 * The project specific look of a node (its image, the darker image of a shifted plan date, the
 * disabled image and the empty label of a forecast node) is set by the
 * {@link ProjectGanttNodeBuilder} on the node itself, so the nodes are drawn from those values.
 * </p>
 */
public class ProjectNodeDataRenderer extends NodeDataRenderer {

	/** Singleton instance; the renderer holds no state. */
	public static final ProjectNodeDataRenderer INSTANCE = new ProjectNodeDataRenderer();

	/**
	 * Creates a {@link ProjectNodeDataRenderer}.
	 * 
	 * @see #INSTANCE
	 */
	protected ProjectNodeDataRenderer() {
		super();
	}

}
