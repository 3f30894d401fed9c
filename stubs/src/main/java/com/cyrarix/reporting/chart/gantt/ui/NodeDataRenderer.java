// Stand-in for the host framework: draws the nodes of a Gantt chart (a diamond at the node's position, its name beside it).
package com.cyrarix.reporting.chart.gantt.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;

import com.cyrarix.reporting.chart.gantt.model.GanttNode;

public class NodeDataRenderer {

	/** The renderer instance. */
	public static final NodeDataRenderer INSTANCE = new NodeDataRenderer();

	/** Half the size of the drawn node. */
	public static final int HALF_SIZE = 5;

	/**
	 * Creates a renderer; subclasses draw differently.
	 */
	protected NodeDataRenderer() {
		// Stateless.
	}

	/**
	 * Draws the given node centered at the given position; sets its bounds.
	 */
	public void draw(Graphics2D aGraphics, GanttNode aNode, int anX, int aY, boolean isDisabled) {
		Polygon theDiamond = new Polygon(new int[] { anX, anX + HALF_SIZE, anX, anX - HALF_SIZE },
			new int[] { aY - HALF_SIZE, aY, aY + HALF_SIZE, aY }, 4);
		aGraphics.setColor(isDisabled ? Color.LIGHT_GRAY : Color.DARK_GRAY);
		aGraphics.fill(theDiamond);
		if (aNode.getName() != null && !aNode.getName().isEmpty()) {
			aGraphics.drawString(aNode.getName(), anX + HALF_SIZE + 2, aY + HALF_SIZE);
		}
		aNode.setBounds(anX - HALF_SIZE, aY - HALF_SIZE, anX + HALF_SIZE, aY + HALF_SIZE);
	}

}
