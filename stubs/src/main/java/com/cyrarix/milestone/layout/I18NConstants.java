// Stand-in for the host framework: the message keys of the milestone views.
package com.cyrarix.milestone.layout;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.I18NConstantsBase;

public class I18NConstants extends I18NConstantsBase {

	/** Message: a milestone has no date. */
	public static ResKey NO_DATE = legacyKey("milestone.check.noDate");

	/** Message: a reached milestone is dated in the future. */
	public static ResKey FUTURE = legacyKey("milestone.check.future");

	/** Message: a milestone not reached is dated in the past. */
	public static ResKey PAST = legacyKey("milestone.check.past");
}
