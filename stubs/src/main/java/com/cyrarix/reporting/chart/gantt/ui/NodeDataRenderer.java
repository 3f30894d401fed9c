// Stand-in for the host framework: draws the nodes of a Gantt chart (its image from the theme, else a diamond, at the node's position; its name beside it).
package com.cyrarix.reporting.chart.gantt.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;

import com.cyrarix.gui.Theme;
import com.cyrarix.gui.ThemeFactory;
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
	 * Draws the given node centered at the given position: the image of its path if the theme has
	 * one (the theme gives the same placeholder for all paths it can't load), else a diamond; sets
	 * its bounds.
	 */
	public void draw(Graphics2D aGraphics, GanttNode aNode, int anX, int aY, boolean isDisabled) {
		Theme theTheme = ThemeFactory.getTheme();
		Image theImage = aNode.getImagePath() == null ? null : theTheme.getImageByPath(aNode.getImagePath());
		if (theImage != null && theImage != theTheme.getImageByPath("")) {
			aGraphics.drawImage(theImage, anX - HALF_SIZE, aY - HALF_SIZE, 2 * HALF_SIZE + 1, 2 * HALF_SIZE + 1, null);
		} else {
			Polygon theDiamond = new Polygon(new int[] { anX, anX + HALF_SIZE, anX, anX - HALF_SIZE },
				new int[] { aY - HALF_SIZE, aY, aY + HALF_SIZE, aY }, 4);
			aGraphics.setColor(isDisabled ? Color.LIGHT_GRAY : Color.DARK_GRAY);
			aGraphics.fill(theDiamond);
		}
		if (aNode.getName() != null && !aNode.getName().isEmpty()) {
			aGraphics.drawString(aNode.getName(), anX + HALF_SIZE + 2, aY + HALF_SIZE);
		}
		aNode.setBounds(anX - HALF_SIZE, aY - HALF_SIZE, anX + HALF_SIZE, aY + HALF_SIZE);
	}

}
