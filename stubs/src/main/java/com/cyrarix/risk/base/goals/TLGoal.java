// Stand-in for the host framework: a goal whose values are the attributes of its wrapper (among them its organisational unit); it holds activities.
package com.cyrarix.risk.base.goals;

import java.util.Collection;
import java.util.Set;

import com.cyrarix.contact.orgunit.OrgUnitAll;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.risk.base.AbstractRiskItem;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.activities.Activity;
import com.cyrarix.risk.base.activities.ActivityHolderDelegator;

public class TLGoal extends AbstractRiskItem implements Goal {

	private final ActivityHolderDelegator _activities = new ActivityHolderDelegator(this);

	/**
	 * Creates a goal for the given persistent object.
	 */
	public TLGoal(KnowledgeObject aKO) {
		super(aKO);
	}

	/**
	 * The organisational unit the goal belongs to (its attribute <code>orgUnit</code>).
	 */
	public OrgUnitAll getOrgUnit() {
		return (OrgUnitAll) getValue("orgUnit");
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
