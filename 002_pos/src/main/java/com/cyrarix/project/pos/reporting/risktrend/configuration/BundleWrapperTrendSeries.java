package com.cyrarix.project.pos.reporting.risktrend.configuration;

import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.project.pos.reporting.risktrend.configuration.AbstractRiskItemTrendFilterConfiguration.DateReference;
import com.cyrarix.project.pos.reporting.risktrend.model.RiskTrendSeries;
import com.cyrarix.risk.base.RiskItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A trend series over a bundle of {@link Wrapper}s, given in their versions at each date of the
 * series. The value at a date is the number of items.
 */
public class BundleWrapperTrendSeries extends RiskTrendSeries {

	private final Map<DateReference, Collection<Wrapper>> _items;

	/**
	 * Creates a {@link BundleWrapperTrendSeries}.
	 * 
	 * @param aName
	 *        The label of the series.
	 * @param someItems
	 *        The items (in their versions) per date of the series.
	 */
	public BundleWrapperTrendSeries(String aName, Map<DateReference, Collection<Wrapper>> someItems) {
		super(aName, getRiskItems(someItems));
		_items = someItems;
	}

	private static Set<RiskItem> getRiskItems(Map<DateReference, Collection<Wrapper>> someItems) {
		Set<RiskItem> theResult = new HashSet<>();
		for (Collection<Wrapper> theItems : someItems.values()) {
			for (Wrapper theItem : theItems) {
				if (theItem instanceof RiskItem) {
					theResult.add((RiskItem) theItem);
				}
			}
		}
		return theResult;
	}

	/**
	 * The dates of this series, as new list.
	 */
	public List<DateReference> getDateReferences() {
		return new ArrayList<>(_items.keySet());
	}

	/**
	 * The items at the given date, never <code>null</code>.
	 */
	public Collection<Wrapper> getValues(DateReference aTag) {
		Collection<Wrapper> theValues = _items.get(aTag);
		return (theValues == null) ? Collections.<Wrapper> emptyList() : theValues;
	}

	/**
	 * The value of this series at the given date: the number of items.
	 */
	public double getIndexValue(DateReference aTag) {
		return getValues(aTag).size();
	}

}
