// Stand-in for the host framework: a segment of a Gantt row that is taken (by a node, its label or an arrow between two nodes).
package com.cyrarix.reporting.chart.gantt.ui;

import com.cyrarix.reporting.chart.gantt.model.GanttNode;

public class BlockingInfo {

	private final int _x1;

	private final int _y1;

	private final int _x2;

	private final int _y2;

	private final boolean _blockStart;

	private final boolean _blockEnd;

	private final GanttNode _source;

	private final GanttNode _target;

	/**
	 * Creates the segment from (x1, y1) to (x2, y2) between the given nodes; the flags tell
	 * whether its ends are taken, too.
	 */
	public BlockingInfo(int x1, int y1, int x2, int y2, boolean blockStart, boolean blockEnd, GanttNode aSource,
			GanttNode aTarget) {
		_x1 = Math.min(x1, x2);
		_y1 = y1;
		_x2 = Math.max(x1, x2);
		_y2 = y2;
		_blockStart = blockStart;
		_blockEnd = blockEnd;
		_source = aSource;
		_target = aTarget;
	}

	/**
	 * The node at the start.
	 */
	public GanttNode getSource() {
		return _source;
	}

	/**
	 * The node at the end.
	 */
	public GanttNode getTarget() {
		return _target;
	}

	/**
	 * Whether this segment and the given one overlap.
	 */
	public boolean overlaps(BlockingInfo other) {
		int theLeft = _blockStart ? _x1 : _x1 + 1;
		int theRight = _blockEnd ? _x2 : _x2 - 1;
		int theOtherLeft = other._blockStart ? other._x1 : other._x1 + 1;
		int theOtherRight = other._blockEnd ? other._x2 : other._x2 - 1;
		return theLeft <= theOtherRight && theOtherLeft <= theRight;
	}

}
