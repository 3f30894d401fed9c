// Stand-in for the host framework: creates the common search filters of risk items.
package com.cyrarix.risk.layout.filter;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.risk.layout.filter.list.OptionSelector;
import com.cyrarix.risk.layout.filter.list.OrderedListSearchFilter;

public class RiskSearchFilterUtil {

	/** The list of the kinds of risks (threat, chance). */
	public static final String RISK_KIND_LIST = "risk.kindofrisk";

	/** The attribute of a risk holding its kind. */
	public static final String RISK_KIND_ATTRIBUTE = "kindofrisk";

	/**
	 * A filter on the kind of risks (the elements of the list {@value #RISK_KIND_LIST}), initially
	 * choosing what the given selector selects.
	 */
	public static SearchFilter createSearchFilterForKindOfRisk(OptionSelector aSelector) {
		return new OrderedListSearchFilter(ResKey.legacy(RISK_KIND_LIST), RISK_KIND_LIST, RISK_KIND_ATTRIBUTE, true,
			false, aSelector);
	}

}
