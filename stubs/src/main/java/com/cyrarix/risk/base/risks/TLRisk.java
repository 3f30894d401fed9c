// Stand-in for the host framework: a risk whose values are the attributes of its wrapper; it holds activities.
package com.cyrarix.risk.base.risks;

import java.util.Collection;
import java.util.Set;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.risk.base.AbstractRiskItem;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.activities.Activity;
import com.cyrarix.risk.base.activities.ActivityHolder;
import com.cyrarix.risk.base.activities.ActivityHolderDelegator;

public class TLRisk extends AbstractRiskItem implements Risk, ActivityHolder {

	/** Attribute holding the risk index. */
	private static final String ATTRIBUTE_RISK_INDEX = "riskIndex";

	/** Attribute holding the risk class. */
	private static final String ATTRIBUTE_RISK_CLASS = "riskClass";

	/** Attribute holding the probability in percent. */
	private static final String ATTRIBUTE_PROBABILITY = "probability";

	/** Attribute holding the impact. */
	private static final String ATTRIBUTE_IMPACT = "impact";

	private final ActivityHolderDelegator _activities = new ActivityHolderDelegator(this);

	/**
	 * Creates a risk for the given persistent object.
	 */
	public TLRisk(KnowledgeObject aKO) {
		super(aKO);
	}

	@Override
	public double getRiskIndex() {
		return number(ATTRIBUTE_RISK_INDEX);
	}

	@Override
	public double getProbability() {
		return number(ATTRIBUTE_PROBABILITY);
	}

	@Override
	public double getImpact() {
		return number(ATTRIBUTE_IMPACT);
	}

	/**
	 * The risk class of the risk (e.g. 1, 2, 3), 0 when not classified.
	 */
	public int getRiskClass() {
		return (int) number(ATTRIBUTE_RISK_CLASS);
	}

	@Override
	public Collection<Activity> getActivities() {
		return _activities.getItems();
	}

	@Override
	public boolean addActivity(Activity anActivity) {
		return _activities.addItem(anActivity);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends RiskItem> Set<T> getAllRiskItems(String aType) {
		return (Set<T>) _activities.getAllRiskItems(aType);
	}

	@Override
	public boolean moveRiskItem(RiskItem anItem, RiskItemHolder aTarget) {
		return _activities.moveItem(anItem, aTarget);
	}

	private double number(String anAttribute) {
		Object theValue = getValue(anAttribute);
		return theValue instanceof Number ? ((Number) theValue).doubleValue() : 0d;
	}

}
