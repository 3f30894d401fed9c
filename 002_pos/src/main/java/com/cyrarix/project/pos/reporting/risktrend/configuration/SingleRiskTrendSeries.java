package com.cyrarix.project.pos.reporting.risktrend.configuration;

import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.project.pos.reporting.risktrend.configuration.AbstractRiskItemTrendFilterConfiguration.DateReference;
import com.cyrarix.project.pos.reporting.risktrend.model.RiskTrendSeries;
import com.cyrarix.risk.base.RiskItem;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * A trend series of one risk item, given in its versions at the dates of the series.
 */
public class SingleRiskTrendSeries extends RiskTrendSeries {

	private final RiskItem _risk;

	private final List<DateReference> _dateReferences;

	/**
	 * Creates a {@link SingleRiskTrendSeries}.
	 * 
	 * @param aLabel
	 *        The label of the series.
	 * @param aRisk
	 *        The (current) risk item.
	 * @param someDateReferences
	 *        The dates of the series.
	 */
	public SingleRiskTrendSeries(String aLabel, RiskItem aRisk, List<DateReference> someDateReferences) {
		super(aLabel, new HashSet<>(Collections.singleton(aRisk)));
		_risk = aRisk;
		_dateReferences = someDateReferences;
	}

	/**
	 * The dates of this series; the list of this series, not a copy.
	 */
	public List<DateReference> getDateReferences() {
		return _dateReferences;
	}

	/**
	 * The risk item in its version at the given date, <code>null</code> if it did not exist then.
	 */
	public RiskItem getRisk(DateReference aTag) {
		return WrapperHistoryUtils.getWrapper(aTag.getRevision(), _risk);
	}

}
