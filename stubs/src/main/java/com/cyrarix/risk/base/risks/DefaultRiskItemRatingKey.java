// Stand-in for the host framework: a rating key made of a KPI, holders, risk items and a revision.
package com.cyrarix.risk.base.risks;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.kpi.AbstractKPIndicator;
import com.cyrarix.risk.base.statusreport.AssignedGoalHolder;

public class DefaultRiskItemRatingKey implements RiskItemRatingKey {

	private AbstractKPIndicator _kpi;

	private Set<AssignedGoalHolder> _holders;

	private Set<RiskItem> _riskItems;

	private Revision _revision;

	private boolean _noRiskItem;

	/**
	 * Creates an empty key (matching every rating).
	 */
	public DefaultRiskItemRatingKey() {
		super();
	}

	/**
	 * Creates a key; a <code>null</code> part matches every value of that part.
	 */
	public DefaultRiskItemRatingKey(AbstractKPIndicator aKPI, Collection<? extends AssignedGoalHolder> someHolders,
			Collection<? extends RiskItem> someItems, Revision aRevision) {
		setKPI(aKPI);
		setAssignedGoalHolders(someHolders);
		setRiskItems(someItems);
		setRevision(aRevision);
	}

	@Override
	public AbstractKPIndicator getKPI() {
		return _kpi;
	}

	public void setKPI(AbstractKPIndicator aKPI) {
		_kpi = aKPI;
	}

	public void setAssignedGoalHolders(Collection<? extends AssignedGoalHolder> someHolders) {
		_holders = someHolders == null ? null : new LinkedHashSet<>(someHolders);
	}

	/**
	 * The risk items of the key, <code>null</code> for any item.
	 */
	public Set<RiskItem> getRiskItems() {
		return _riskItems;
	}

	public void setRiskItems(Collection<? extends RiskItem> someItems) {
		_riskItems = someItems == null ? null : new LinkedHashSet<>(someItems);
		if (_riskItems != null) {
			_noRiskItem = false;
		}
	}

	/**
	 * Restricts this key to ratings without risk item (and drops a risk item restriction).
	 */
	public void setNoRiskItem() {
		_noRiskItem = true;
		_riskItems = null;
	}

	/**
	 * Whether this key matches only ratings without risk item.
	 */
	public boolean isNoRiskItem() {
		return _noRiskItem;
	}

	public Revision getRevision() {
		return _revision;
	}

	public void setRevision(Revision aRevision) {
		_revision = aRevision;
	}

	/**
	 * Whether the given rating belongs to this key: its KPI, holder and item match the parts of
	 * this key that are set.
	 */
	public boolean matches(RiskItemRating aRating) {
		if (!(aRating instanceof DefaultRiskItemRating)) {
			return false;
		}
		DefaultRiskItemRating theRating = (DefaultRiskItemRating) aRating;
		if (_kpi != null && !_kpi.equals(theRating.getKPI())) {
			return false;
		}
		if (_holders != null && !_holders.contains(theRating.getAssignedGoalHolder())) {
			return false;
		}
		if (_riskItems != null && !_riskItems.contains(theRating.getRiskItem())) {
			return false;
		}
		if (_noRiskItem && !theRating.isNoRiskItem()) {
			return false;
		}
		return true;
	}

	@Override
	public boolean equals(Object anObject) {
		if (anObject == this) {
			return true;
		}
		if (!(anObject instanceof DefaultRiskItemRatingKey)) {
			return false;
		}
		DefaultRiskItemRatingKey theOther = (DefaultRiskItemRatingKey) anObject;
		return Objects.equals(_kpi, theOther._kpi) && Objects.equals(_holders, theOther._holders)
			&& Objects.equals(_riskItems, theOther._riskItems) && Objects.equals(_revision, theOther._revision)
			&& _noRiskItem == theOther._noRiskItem;
	}

	@Override
	public int hashCode() {
		return Objects.hash(_kpi, _holders, _riskItems, _revision, _noRiskItem);
	}

	@Override
	public String toString() {
		return "RiskItemRatingKey(kpi: " + _kpi + ", holders: " + _holders + ", items: " + _riskItems
			+ (_noRiskItem ? " (none)" : "") + ", revision: " + _revision + ")";
	}

}
