package com.cyrarix.project.pos.layout.project.projectstructure;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.I18NConstantsBase;
import com.cyrarix.layout.ResPrefix;

/**
 * {@link I18NConstants} for the package
 * {@link com.cyrarix.project.pos.layout.project.projectstructure}.
 */
public class I18NConstants extends I18NConstantsBase {

	/** Prefix of the labels of the fields of the project structure tree. */
	public static ResPrefix FORM_GROUP;

	/** Prefix of the tooltip of the detail opener; the suffix "Disabled" when it can't open. */
	public static ResPrefix OPEN_DETAIL;

	/** A new element can't be created below a milestone. */
	public static ResKey NO_EXEC_PARENT_IS_MILESTONE;

	/** Nothing is selected. */
	public static ResKey NO_EXEC_EMPTY_SELECTION;

	/** The start date lies before the start of the parent element. */
	public static ResKey BEFORE_START;

	/** The end date lies after the end of the parent element. */
	public static ResKey AFTER_END;

	/** The new start date lies after the milestones given as argument. */
	public static ResKey ENCLOSE_MILESTONE_DATES_MSBEFORE_START;

	/** The new end date lies before the milestones given as argument. */
	public static ResKey ENCLOSE_MILESTONE_DATES_MSAFTER_END;

	/** The milestone date lies before the earliest start date given as argument. */
	public static ResKey MILESTONE_BEFORE_START_DATE;

	/** The milestone date lies after the latest end date given as argument. */
	public static ResKey MILESTONE_AFTER_END_DATE;

	/** Question whether the forecast dates are updated with the changed dates as well. */
	public static ResKey UPDATE_FORECAST_MESSAGE;

	static {
		initConstants(I18NConstants.class);
	}
}
