/*
 * A Gantt node that differs from the base GanttNode only in its renderer: it returns
 * ProjectNodeDataRenderer.INSTANCE so project rows get project-specific drawing. Construction
 * passes the row and the business object straight to the super class.
 */
package com.cyrarix.project.pos.layout.gantt;

import com.cyrarix.reporting.chart.gantt.model.GanttNode;
import com.cyrarix.reporting.chart.gantt.model.GanttRow;
import com.cyrarix.reporting.chart.gantt.ui.NodeDataRenderer;

/**
 * {@link GanttNode} which is rendered by the {@link ProjectNodeDataRenderer}.
 */
public class ProjectGanttNode extends GanttNode {

	/**
	 * Creates a new {@link ProjectGanttNode} for the given object.
	 * 
	 * @param row
	 *        The row this node should be painted above.
	 * @param businessObject
	 *        The business object this context is a representing.
	 */
	public ProjectGanttNode(GanttRow row, Object businessObject) {
		super(row, businessObject);
	}

	/**
	 * Overrides the renderer hook; every instance shares the single renderer instance.
	 */
	protected NodeDataRenderer getRenderer() {
		return ProjectNodeDataRenderer.INSTANCE;
	}
}
