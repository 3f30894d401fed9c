package com.cyrarix.project.pos.layout.milestone;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.I18NConstantsBase;

/**
 * {@link ResKey} constants of this package.
 * 
 */
public class I18NConstants extends I18NConstantsBase {

	/**
	 * Reason why the open command of a milestone row is disabled: the user may not see the
	 * milestone in the edit component.
	 */
	public static ResKey DISABLED;

	static {
		// Initialize fields of this class.
		initConstants(I18NConstants.class);
	}

}
