package com.cyrarix.project.pos.layout.risk;

import com.cyrarix.basic.col.Filter;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.util.RiskUtil;
import com.cyrarix.util.Utils;

import java.util.Collection;
import java.util.Collections;

/**
 * {@link Filter} for {@link RiskItem}s.
 * The filter accepts every risk item that is held by a risk item of the same type as the given
 * context, unless it is excluded explicitly or already held by the context itself.
 */
public class AcitivtyFixedOptionFilter implements Filter<RiskItem> {

	private RiskItem context;

	private String contextType;

	private Collection<?> excludeList;

	public AcitivtyFixedOptionFilter(RiskItem context) {
		// With an empty exclude list, only the holder checks in accept decide.
		this(context, Collections.emptyList());
	}

	public AcitivtyFixedOptionFilter(RiskItem context, Collection<?> excludeList) {
		this.contextType = RiskUtil.getRiskItemType(context);
		this.context = context;
		this.excludeList = excludeList;
	}

	@Override
	public boolean accept(RiskItem riskItem) {
		boolean result = false;

		// The exclude check runs before the null check, so a null item listed in the exclude list
		// is rejected here.
		if (this.excludeList.contains(riskItem)) {
			return false;
		}

		if (riskItem != null) {
			// The first holder that is the context rejects the item, and the first risk-item
			// holder of the context's type accepts it. The holder order therefore decides the
			// result when both occur.
			for (RiskItemHolder holder : riskItem.getHolders()) {
				if (holder.equals(this.context)) {
					return false;
				} else if (holder instanceof RiskItem) {
					if (Utils.equals(RiskUtil.getRiskItemType((RiskItem) holder), this.contextType)) {
						// held by a risk item of the context's type -> accept risk item
						return true;
					}
				}
			}
		}

		// Reached for null items, items without holders and items held only by other kinds of
		// holders.
		return result;
	}

}
