// Stand-in for the host framework: a node (e.g. a milestone) drawn in a row of a Gantt chart at its date.
package com.cyrarix.reporting.chart.gantt.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.cyrarix.layout.basic.ThemeImage;
import com.cyrarix.reporting.chart.gantt.ui.NodeDataRenderer;

public class GanttNode extends GanttObject {

	private final GanttRow _row;

	private Date _date;

	private String _imagePath;

	private boolean _hasInvisibleMSDeps;

	private final List<GanttNode> _nodeDependencies = new ArrayList<>();

	/**
	 * Creates a node of the given business object in the given row.
	 */
	public GanttNode(GanttRow aRow, Object aBusinessObject) {
		_row = aRow;
		setBusinessObject(aBusinessObject);
	}

	/**
	 * The row the node is drawn in.
	 */
	public GanttRow getRow() {
		return _row;
	}

	/**
	 * The date of the node.
	 */
	public Date getDate() {
		return _date;
	}

	/**
	 * @see #getDate()
	 */
	public void setDate(Date aDate) {
		_date = aDate;
	}

	/**
	 * The path of the image of the node, <code>null</code> for none.
	 */
	public String getImagePath() {
		return _imagePath;
	}

	/**
	 * @see #getImagePath()
	 */
	public void setImagePath(String aPath) {
		_imagePath = aPath;
	}

	/**
	 * Sets the image path to the path of the given theme image.
	 */
	public void setImagePath(ThemeImage anImage) {
		if (anImage == null) {
			_imagePath = null;
			return;
		}
		ThemeImage theResolved = anImage.resolve();
		_imagePath = theResolved instanceof ThemeImage.Img ? ((ThemeImage.Img) theResolved).getImagePath() : anImage.getKey();
	}

	/**
	 * @see #hasInvisibleMSDeps()
	 */
	public void setHasInvisibleMSDeps(boolean aValue) {
		_hasInvisibleMSDeps = aValue;
	}

	/**
	 * The shown nodes this node has dependency arrows to.
	 */
	public List<GanttNode> getNodeDependencies() {
		return _nodeDependencies;
	}

	/**
	 * The renderer drawing the node.
	 */
	protected NodeDataRenderer getRenderer() {
		return NodeDataRenderer.INSTANCE;
	}

	/**
	 * Draws the node with its renderer (see {@link #getRenderer()}).
	 */
	public NodeDataRenderer renderer() {
		return getRenderer();
	}

}
