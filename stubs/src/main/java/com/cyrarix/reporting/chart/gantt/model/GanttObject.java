// Stand-in for the host framework: a clickable area of a Gantt chart (its bounds, name, tooltip, link target and business object).
package com.cyrarix.reporting.chart.gantt.model;

import com.cyrarix.layout.ResourceProvider;

public class GanttObject {

	private int _xmin;

	private int _ymin;

	private int _xmax;

	private int _ymax;

	private String _name;

	private String _tooltip;

	private ResourceProvider _gotoProvider;

	private Object _gotoObject;

	private Object _businessObject;

	/**
	 * Creates an object whose bounds are set when it is drawn.
	 */
	protected GanttObject() {
		this(0, 0, 0, 0);
	}

	/**
	 * Creates an object with the given bounds (inclusive).
	 */
	public GanttObject(int aXmin, int aYmin, int aXmax, int aYmax) {
		setBounds(aXmin, aYmin, aXmax, aYmax);
	}

	/**
	 * Sets the bounds (inclusive).
	 */
	public void setBounds(int aXmin, int aYmin, int aXmax, int aYmax) {
		_xmin = aXmin;
		_ymin = aYmin;
		_xmax = aXmax;
		_ymax = aYmax;
	}

	/**
	 * The lower bound.
	 */
	public int getYMax() {
		return _ymax;
	}

	/**
	 * The name shown.
	 */
	public String getName() {
		return _name;
	}

	/**
	 * @see #getName()
	 */
	public void setName(String aName) {
		_name = aName;
	}

	/**
	 * The tooltip.
	 */
	public String getTooltip() {
		return _tooltip;
	}

	/**
	 * @see #getTooltip()
	 */
	public void setTooltip(String aTooltip) {
		_tooltip = aTooltip;
	}

	/**
	 * Makes the object link to the given target, whose link the given provider gives.
	 */
	public void setGoto(ResourceProvider aProvider, Object aTarget) {
		_gotoProvider = aProvider;
		_gotoObject = aTarget;
	}

	/**
	 * The business object shown.
	 */
	public Object getBusinessObject() {
		return _businessObject;
	}

	/**
	 * @see #getBusinessObject()
	 */
	public void setBusinessObject(Object aBusinessObject) {
		_businessObject = aBusinessObject;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + _name + ", " + _businessObject + ")";
	}

}
