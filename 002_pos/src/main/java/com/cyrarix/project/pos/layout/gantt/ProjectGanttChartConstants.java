package com.cyrarix.project.pos.layout.gantt;

/**
 * Constants used in the project filter: <br>
 * <li>Filter properties
 * <li>Additional table columns
 * <li>Layouting constants
 * 
 */
public interface ProjectGanttChartConstants {

	/**
	 * Property for automatically updating the chart on new model.
	 */
	public static final String PROPERTY_AUTO_REFRESH = "propertyAutoRefresh";

	/** Property for showing the date shifts (long term planning changes) */
	public static final String PROPERTY_SHOW_DATE_SHIFTS = "showDateShifts";

	/**
	 * Column names are added after the "state" column by the filter component; each one has a
	 * matching width below.
	 */
	public static final String COLUMN_DEPENDENCIES = "dependencies";

	public static final String COLUMN_PERCENT_COMPLETE = "percentcomplete";
	
	public static final String COLUMN_NEW_MILESTONE = "newMS";
	
	/**
	 * Widths are in the same unit as the column widths of the gantt table.
	 */
	public static final int COLUMN_NEW_MILESTONE_WIDTH = 50; 
	
	public static final int COLUMN_PROGRESS_WIDTH = 120;

	public static final int COLUMN_DEPENDENCIES_WIDTH = 100;

	public static final int COLUMN_PERCENT_COMPLETE_WIDTH = 85;

}
