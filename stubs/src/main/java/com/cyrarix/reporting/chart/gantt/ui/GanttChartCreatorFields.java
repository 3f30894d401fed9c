// Stand-in for the host framework: the state of drawing one Gantt chart: its settings, time range, rows, date lines and clickable areas.
package com.cyrarix.reporting.chart.gantt.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import com.cyrarix.reporting.chart.gantt.model.GanttChartSettings;
import com.cyrarix.reporting.chart.gantt.model.GanttEvent;
import com.cyrarix.reporting.chart.gantt.model.GanttObject;
import com.cyrarix.reporting.chart.gantt.model.GanttRow;

public class GanttChartCreatorFields {

	/** Setting: the first date shown. */
	public static final String PROPERTY_START_DATE = "propertyStartDate";

	/** Setting: the last date shown. */
	public static final String PROPERTY_END_DATE = "propertyEndDate";

	/** Setting: whether forecast dates of milestones are shown instead of planned ones. */
	public static final String PROPERTY_SHOW_FORECAST = "propertyShowForecast";

	/** Setting: whether finished elements are shown disabled. */
	public static final String PROPERTY_DISABLE_FINISHED = "propertyDisableFinished";

	/** Setting: whether the labels of start and end milestones are hidden. */
	public static final String PROPERTY_HIDE_START_END_LABEL = "propertyHideStartEndLabel";

	/** Setting: whether the date range bars of the rows are hidden. */
	public static final String PROPERTY_HIDE_NODE_DATE_RANGES = "propertyHideNodeDateRanges";

	/** Setting: whether the additional columns are shown. */
	public static final String PROPERTY_SHOW_ADDITIONAL_COLUMNS = "propertyShowAdditionalColumns";

	/** Setting: the additional columns shown. */
	public static final String PROPERTY_ADDITIONAL_COLUMNS = "propertyAdditionalColumns";

	private GanttChartSettings _settings;

	private Date _timeFrom;

	private Date _timeTo;

	private Date _targetDate;

	private int _treeWidth;

	private int _parentElementCount;

	private final List<GanttRow> _rows = new ArrayList<>();

	private final List<GanttEvent> _dateLines = new ArrayList<>();

	private final List<GanttObject> _entities = new ArrayList<>();

	/**
	 * Creates empty fields; the chart creator fills them.
	 */
	public GanttChartCreatorFields() {
		super();
	}

	void init(GanttChartSettings aSettings, Date aFrom, Date aTo, int aTreeWidth) {
		_settings = aSettings;
		_timeFrom = aFrom;
		_timeTo = aTo;
		_treeWidth = aTreeWidth;
	}

	void setTargetDate(Date aDate) {
		_targetDate = aDate;
	}

	/**
	 * The settings of the chart.
	 */
	public GanttChartSettings getFilterSettings() {
		return _settings;
	}

	/**
	 * The first date shown.
	 */
	public Date getTimeFrom() {
		return _timeFrom;
	}

	/**
	 * The last date shown.
	 */
	public Date getTimeTo() {
		return _timeTo;
	}

	/**
	 * The target date marked in the chart, <code>null</code> for none.
	 */
	public Date getTargetDate() {
		return _targetDate;
	}

	/**
	 * The number of elements above the model shown (the levels of the tree before the model).
	 */
	public int getParentElementCount() {
		return _parentElementCount;
	}

	/**
	 * The width of the tree of names left of the time area.
	 */
	public int getTreeWidth() {
		return _treeWidth;
	}

	/**
	 * The rows of the chart.
	 */
	public List<GanttRow> getRows() {
		return _rows;
	}

	/**
	 * The events drawn as vertical date lines.
	 */
	public List<GanttEvent> getDateLines() {
		return _dateLines;
	}

	/**
	 * The clickable areas of the chart.
	 */
	public List<GanttObject> getEntities() {
		return _entities;
	}

	/**
	 * Whether forecast dates of milestones are shown instead of planned ones.
	 */
	public boolean showMSForecast() {
		return flag(PROPERTY_SHOW_FORECAST);
	}

	/**
	 * Whether finished elements are shown disabled.
	 */
	public boolean disableFinishedElements() {
		return flag(PROPERTY_DISABLE_FINISHED);
	}

	/**
	 * Whether the labels of start and end milestones are hidden.
	 */
	public boolean hideStartEndLabel() {
		return flag(PROPERTY_HIDE_START_END_LABEL);
	}

	/**
	 * Whether the date range bars of the rows are hidden.
	 */
	public boolean hideNodeDateRanges() {
		return flag(PROPERTY_HIDE_NODE_DATE_RANGES);
	}

	/**
	 * Whether the additional columns are shown.
	 */
	public boolean showAdditionalColumns() {
		return flag(PROPERTY_SHOW_ADDITIONAL_COLUMNS);
	}

	/**
	 * The names of the additional columns shown.
	 */
	public Collection<String> additionalColumns() {
		Object theValue = _settings == null ? null : _settings.getValue(PROPERTY_ADDITIONAL_COLUMNS);
		if (!(theValue instanceof Collection<?>)) {
			return Collections.emptyList();
		}
		List<String> theResult = new ArrayList<>();
		for (Object theColumn : (Collection<?>) theValue) {
			theResult.add(String.valueOf(theColumn));
		}
		return theResult;
	}

	private boolean flag(String aName) {
		return _settings != null && _settings.getBoolean(aName);
	}

}
