// Stand-in for the host framework: an issue whose values are the attributes of its wrapper; it holds activities.
package com.cyrarix.risk.base.issues;

import java.util.Collection;
import java.util.Set;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.risk.base.AbstractRiskItem;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.activities.Activity;
import com.cyrarix.risk.base.activities.ActivityHolderDelegator;

public class TLIssue extends AbstractRiskItem implements Issue {

	/** Attribute holding the priority. */
	public static final String ATTRIBUTE_PRIORITY = "priority";

	private final ActivityHolderDelegator _activities = new ActivityHolderDelegator(this);

	/**
	 * Creates an issue for the given persistent object.
	 */
	public TLIssue(KnowledgeObject aKO) {
		super(aKO);
	}

	@Override
	public Object getPriority() {
		return getValue(ATTRIBUTE_PRIORITY);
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

}
