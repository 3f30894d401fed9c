// Stand-in for the host framework: accepts the risk items of the current version.
package com.cyrarix.risk.base.filter;

import com.cyrarix.basic.col.Filter;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.version.RiskItemVersionHolder;
import com.cyrarix.risk.base.version.RiskItemVersionManager;

public class RiskItemCurrentVersionFilter implements Filter<Object> {

	/** The filter instance. */
	public static final RiskItemCurrentVersionFilter INSTANCE = new RiskItemCurrentVersionFilter();

	/**
	 * Accepts risk items whose version holder holds the current version (or that have none).
	 */
	@Override
	public boolean accept(Object anObject) {
		if (!(anObject instanceof RiskItem)) {
			return false;
		}
		RiskItemVersionHolder theHolder = ((RiskItem) anObject).getRiskItemVersionHolder();
		return theHolder == null || theHolder.getRiskItemVersionDescriptor() == null
			|| theHolder.getRiskItemVersionDescriptor() == RiskItemVersionManager.CURRENT_VERSION;
	}

}
