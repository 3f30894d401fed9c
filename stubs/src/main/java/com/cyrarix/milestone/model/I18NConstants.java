// Stand-in for the host framework: the message keys of the milestone model.
package com.cyrarix.milestone.model;

import com.cyrarix.basic.util.ResKeyN;
import com.cyrarix.layout.I18NConstantsBase;

public class I18NConstants extends I18NConstantsBase {

	/** Tooltip of a milestone: name, kind, holder, planned date, expected date. */
	public static ResKeyN TOOLTIP;

	static {
		initConstants(I18NConstants.class);
	}
}
