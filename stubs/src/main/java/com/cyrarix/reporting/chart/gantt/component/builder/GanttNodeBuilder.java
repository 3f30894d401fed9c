// Stand-in for the host framework: creates the nodes of the rows of a Gantt chart from their business objects.
package com.cyrarix.reporting.chart.gantt.component.builder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.cyrarix.layout.ResourceProvider;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.layout.tree.model.DefaultMutableTLTreeNode;
import com.cyrarix.model.export.PreloadContext;
import com.cyrarix.reporting.chart.gantt.model.GanttNode;
import com.cyrarix.reporting.chart.gantt.model.GanttRow;
import com.cyrarix.reporting.chart.gantt.ui.GanttChartCreatorFields;

public class GanttNodeBuilder {

	/**
	 * Creates a builder.
	 */
	public GanttNodeBuilder() {
		super();
	}

	/**
	 * Creates the rows of the elements of the tree below (and with) the given root, down to the
	 * given depth, and their nodes; the rows are added to the fields.
	 */
	public void createRows(GanttChartCreatorFields cf, DefaultMutableTLTreeNode aRoot, int aMaxDepth) {
		try (PreloadContext thePreload = new PreloadContext()) {
			preloadData(cf, thePreload, aRoot);
		}
		addRows(cf, aRoot, 0, aMaxDepth);
		Map<Object, List<GanttNode>> theDepending = new LinkedHashMap<>();
		for (GanttRow theRow : new ArrayList<>(cf.getRows())) {
			handleDates(cf, theDepending, theRow);
		}
	}

	private void addRows(GanttChartCreatorFields cf, DefaultMutableTLTreeNode aNode, int aDepth, int aMaxDepth) {
		GanttRow theRow = new GanttRow(aNode.getBusinessObject(), aDepth, false);
		theRow.setDisabled(isFinished(aNode));
		cf.getRows().add(theRow);
		if (aDepth < aMaxDepth) {
			for (DefaultMutableTLTreeNode theChild : aNode.getChildren()) {
				addRows(cf, theChild, aDepth + 1, aMaxDepth);
			}
		}
	}

	/**
	 * Loads the data of the tree below the given root ahead; the values are held in memory, so
	 * nothing is to be done by default.
	 */
	protected void preloadData(GanttChartCreatorFields cf, PreloadContext preloadContext, DefaultMutableTLTreeNode rootNode) {
		// Nothing to load.
	}

	/**
	 * Whether the element of the given tree node is finished; none is by default.
	 */
	protected boolean isFinished(DefaultMutableTLTreeNode node) {
		return false;
	}

	/**
	 * Creates the nodes of the given row (and its date range); the nodes are registered by their
	 * business objects in the given map for dependency arrows. A plain row gets no nodes.
	 */
	public void handleDates(GanttChartCreatorFields cf, Map<Object, List<GanttNode>> dependingNodes, GanttRow row) {
		// No dates known for plain business objects.
	}

	/**
	 * Creates the node of the given business object in the given row.
	 */
	protected GanttNode createNodeData(GanttRow row, Object businessObject) {
		return new GanttNode(row, businessObject);
	}

	/**
	 * Gives the labels, tooltips and links of nodes.
	 */
	protected ResourceProvider getResourceProvider() {
		return MetaResourceProvider.INSTANCE;
	}

}
