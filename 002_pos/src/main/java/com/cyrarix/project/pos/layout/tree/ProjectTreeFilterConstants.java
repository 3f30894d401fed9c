package com.cyrarix.project.pos.layout.tree;

/**
 * Constants used by the project tree filter settings mechanism.
 * 
 */
public interface ProjectTreeFilterConstants {

	/** Tool identification to show only selected projects on the desktop. */
	public static final String ONLY_SHOW_SELECTION_BUTTON = "onlyShowSelectionButton";

	/** Field name of the filter settings selector. */
	public static final String STORED_SETTING = "filterSettings";

	/** Field name of the project selector. */
	public static final String PROJECT_SELECTOR = "projectSelectorField";

	/** Field name of the invert filter field. */
	public static final String INVERT_FITLER = "invertFilterField";

}
