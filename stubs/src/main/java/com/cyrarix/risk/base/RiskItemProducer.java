// Stand-in for the host framework: produces the risk items shown for a risk item holder.
package com.cyrarix.risk.base;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.cyrarix.risk.base.version.RiskItemVersionHolder;

public class RiskItemProducer {

	private final RiskItemHolder _holder;

	/**
	 * Creates a producer for the items of the given holder.
	 */
	public RiskItemProducer(RiskItemHolder aHolder) {
		_holder = aHolder;
	}

	/**
	 * The holder whose items are produced.
	 */
	public RiskItemHolder getBusinessModel() {
		return _holder;
	}

	/**
	 * All risk items of the holder (taken from its version holder, if it has one), as a new list.
	 */
	public List<RiskItem> getItems() {
		if (_holder == null) {
			return new ArrayList<>();
		}
		RiskItemVersionHolder theVersionHolder = _holder.getRiskItemVersionHolder();
		RiskItemHolder theSource = theVersionHolder != null ? theVersionHolder : _holder;
		Set<RiskItem> theItems = theSource.getAllRiskItems(null);
		return theItems == null ? new ArrayList<>() : new ArrayList<>(theItems);
	}

}
