package com.cyrarix.project.pos.layout.cockpit;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.I18NConstantsBase;

/**
 * {@link ResKey} constants of the project cockpit.
 * 
 */
public class I18NConstants extends I18NConstantsBase {

	/**
	 * Label of the first row of the cockpit status table, which stands for the selected projects
	 * themselves. Its key is the row object of that row.
	 */
	public static ResKey ALL_PROJECTS;

	static {
		// Initialize fields of this class.
		initConstants(I18NConstants.class);
	}

}
