// Stand-in for the host framework: a row of a Gantt chart: its business object, date range, nodes and vertical position.
package com.cyrarix.reporting.chart.gantt.model;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GanttRow {

	private final Object _businessObject;

	private final int _depth;

	private final boolean _programmatic;

	private final List<GanttNode> _nodes = new ArrayList<>();

	private Date _startDate;

	private Date _endDate;

	private boolean _disabled;

	private int _yMin;

	private int _yMax;

	private Font _nodeFont;

	/**
	 * Creates a row of the given business object at the given depth of the tree; a programmatic
	 * row is added for nodes moved out of their row.
	 */
	public GanttRow(Object aBusinessObject, int aDepth, boolean isProgrammatic) {
		_businessObject = aBusinessObject;
		_depth = aDepth;
		_programmatic = isProgrammatic;
	}

	/**
	 * The business object of the row.
	 */
	public Object getBusinessObject() {
		return _businessObject;
	}

	/**
	 * The depth of the row's object in the tree.
	 */
	public int getDepth() {
		return _depth;
	}

	/**
	 * Whether the row was added for nodes moved out of their row (it has no own object line).
	 */
	public boolean isProgrammatic() {
		return _programmatic;
	}

	/**
	 * The nodes of the row.
	 */
	public List<GanttNode> getNodes() {
		return _nodes;
	}

	/**
	 * The start of the date range of the row, <code>null</code> for none.
	 */
	public Date getStartDate() {
		return _startDate;
	}

	/**
	 * @see #getStartDate()
	 */
	public void setStartDate(Date aDate) {
		_startDate = aDate;
	}

	/**
	 * The end of the date range of the row, <code>null</code> for none.
	 */
	public Date getEndDate() {
		return _endDate;
	}

	/**
	 * @see #getEndDate()
	 */
	public void setEndDate(Date aDate) {
		_endDate = aDate;
	}

	/**
	 * Widens the date range of the row to include the given date.
	 */
	public void adjustNodeDates(Date aDate) {
		if (aDate == null) {
			return;
		}
		if (_startDate == null || aDate.before(_startDate)) {
			_startDate = aDate;
		}
		if (_endDate == null || aDate.after(_endDate)) {
			_endDate = aDate;
		}
	}

	/**
	 * Whether the row is shown disabled (e.g. because it is finished).
	 */
	public boolean isDisabled() {
		return _disabled;
	}

	/**
	 * @see #isDisabled()
	 */
	public void setDisabled(boolean aDisabled) {
		_disabled = aDisabled;
	}

	/**
	 * Sets the vertical position of the row.
	 */
	public void setYRange(int aYmin, int aYmax) {
		_yMin = aYmin;
		_yMax = aYmax;
	}

	/**
	 * The lower bound of the row.
	 */
	public int getYMax() {
		return _yMax;
	}

	/**
	 * The vertical middle of the row.
	 */
	public int yMid() {
		return (_yMin + _yMax) / 2;
	}

	/**
	 * The font of the texts of the row, <code>null</code> for the chart's font.
	 */
	public Font getNodeFont() {
		return _nodeFont;
	}

	@Override
	public String toString() {
		return "GanttRow(" + _businessObject + ", " + _nodes.size() + " nodes)";
	}

}
