package com.cyrarix.project.pos.layout.project.version;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.I18NConstantsBase;

/**
 * {@link I18NConstants} for the package {@link com.cyrarix.project.pos.layout.project.version}.
 */
public class I18NConstants extends I18NConstantsBase {

	/** Tooltip of the compare button while the compare is active. */
	public static ResKey COMPARE_ACTIVE_TOOLTIP;

	/** Tooltip of the compare button while the compare is inactive. */
	public static ResKey COMPARE_INACTIVE_TOOLTIP;

	/** Label in front of the revision selector. */
	public static ResKey TAG;

	/** Label of the current revision. */
	public static ResKey CURRENT_LABEL;

	static {
		initConstants(I18NConstants.class);
	}
}
