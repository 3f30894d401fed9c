// Stand-in for the host framework: the choice of the risk items shown in the activity cockpit (those of the current version that are not finished).
package com.cyrarix.risk.layout.cockpit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.filter.RiskItemCurrentVersionFilter;
import com.cyrarix.risk.util.RiskItemFinishedFilter;

public class ActivityCockpitTreeModelBuilder {

	/**
	 * The given items that are shown in the cockpit: those of the current version that are not
	 * finished, in the given order.
	 */
	public static List<RiskItem> filterRiskItems(Collection<? extends RiskItem> someItems) {
		List<RiskItem> theResult = new ArrayList<>();
		if (someItems == null) {
			return theResult;
		}
		for (RiskItem theItem : someItems) {
			if (RiskItemCurrentVersionFilter.INSTANCE.accept(theItem)
				&& RiskItemFinishedFilter.INSTANCE_NOT_FINISHED.accept(theItem)) {
				theResult.add(theItem);
			}
		}
		return theResult;
	}

}
