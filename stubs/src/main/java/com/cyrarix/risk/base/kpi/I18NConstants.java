// Stand-in for the host framework: the message keys of the structure of key figures.
package com.cyrarix.risk.base.kpi;

import com.cyrarix.basic.util.ResKey;

public class I18NConstants {

	/** Message: an element that still has children can't be deleted. */
	public static final ResKey ERROR_CANNOT_DELETE_HAS_CHILDREN =
		ResKey.legacy(I18NConstants.class.getName() + ".ERROR_CANNOT_DELETE_HAS_CHILDREN");
}
