// Stand-in for the host framework: a rating held in memory (KPI, holder, risk item, value and comment).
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

	private Double _value;

	private FastListElement _qualitativeValue;

	private String _comment;

	private Revision _revision;

	/**
	 * Creates an empty rating.
	 */
	public DefaultRiskItemRating() {
		super();
	}

	@Override
	public AbstractKPIndicator getKPI() {
		return _kpi;
	}

	public void setKPI(AbstractKPIndicator aKPI) {
		_kpi = aKPI;
	}

	@Override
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
	 * The numeric value, <code>0</code> when none is set.
	 */
	@Override
	public double getValue() {
		return _value == null ? 0 : _value.doubleValue();
	}

	/**
	 * The numeric value as set, <code>null</code> when none is set.
	 */
	public Double getNumericValue() {
		return _value;
	}

	/**
	 * Sets the numeric value (<code>null</code> for none).
	 */
	public void setValue(Double aValue) {
		_value = aValue;
	}

	/**
	 * The numeric value as amount without unit, <code>null</code> when none is set.
	 */
	@Override
	public Amount getQuantitativeValue() {
		return _value == null ? null : new Amount(_value.doubleValue(), null);
	}

	@Override
	public FastListElement getQualitativeValue() {
		return _qualitativeValue;
	}

	public void setQualitativeValue(FastListElement aValue) {
		_qualitativeValue = aValue;
	}

	public String getComment() {
		return _comment;
	}

	public void setComment(String aComment) {
		_comment = aComment;
	}

	/**
	 * Sets the revision the rating was stored in.
	 */
	public void setRevision(Revision aRevision) {
		_revision = aRevision;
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
			+ (_noRiskItem ? "none" : String.valueOf(_riskItem)) + ", value: "
			+ (_qualitativeValue != null ? _qualitativeValue : _value) + ")";
	}

}
