// Stand-in for the host framework: a rating held in memory (KPI, holder, risk item and value).
package com.cyrarix.risk.base.risks;

import java.util.Collections;

import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.currency.Amount;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.kpi.AbstractKPIndicator;
import com.cyrarix.risk.base.statusreport.AssignedGoalHolder;

public class DefaultRiskItemRating implements QuantitativeRiskItemRating, QualitativeRiskItemRating {

	private AbstractKPIndicator _kpi;

	private AssignedGoalHolder _holder;

	private RiskItem _riskItem;

	private boolean _noRiskItem;

	private Object _value;

	private Revision _revision;

	/**
	 * Creates an empty rating.
	 */
	public DefaultRiskItemRating() {
		super();
	}

	public AbstractKPIndicator getKPI() {
		return _kpi;
	}

	public void setKPI(AbstractKPIndicator aKPI) {
		_kpi = aKPI;
	}

	public AssignedGoalHolder getAssignedGoalHolder() {
		return _holder;
	}

	public void setAssignedGoalHolder(AssignedGoalHolder aHolder) {
		_holder = aHolder;
	}

	@Override
	public RiskItem getRiskItem() {
		return _riskItem;
	}

	/**
	 * Sets the rated item; the rating is then bound to that item.
	 */
	public void setRiskItem(RiskItem anItem) {
		_riskItem = anItem;
		_noRiskItem = false;
	}

	@Override
	public boolean isNoRiskItem() {
		return _noRiskItem;
	}

	/**
	 * Marks this rating as a rating without risk item.
	 */
	public void setNoRiskItem() {
		_riskItem = null;
		_noRiskItem = true;
	}

	/**
	 * The value of the rating: a number, an {@link Amount} or a {@link FastListElement}.
	 */
	public Object getValue() {
		return _value;
	}

	public void setValue(Object aValue) {
		_value = aValue;
	}

	/**
	 * The value as amount: an amount value itself, a number as amount without unit, else
	 * <code>null</code>.
	 */
	@Override
	public Amount getQuantitativeValue() {
		if (_value instanceof Amount) {
			return (Amount) _value;
		}
		if (_value instanceof Number) {
			return new Amount(((Number) _value).doubleValue(), null);
		}
		return null;
	}

	@Override
	public FastListElement getQualitativeValue() {
		return _value instanceof FastListElement ? (FastListElement) _value : null;
	}

	@Override
	public Revision getRevision() {
		return _revision;
	}

	@Override
	public RiskItemRatingKey asRiskItemRatingKey() {
		return new DefaultRiskItemRatingKey(_kpi, _holder == null ? null : Collections.singleton(_holder),
			_riskItem == null ? null : Collections.singleton(_riskItem), _revision);
	}

	@Override
	public String toString() {
		return "RiskItemRating(kpi: " + _kpi + ", holder: " + _holder + ", item: "
			+ (_noRiskItem ? "none" : String.valueOf(_riskItem)) + ", value: " + _value + ")";
	}

}
