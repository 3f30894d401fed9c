// Stand-in for the host framework: reads properties of risk items, among them their summed rating values for the selected rating keys of a holder.
package com.cyrarix.risk.layout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.cyrarix.knowledge.wrap.currency.Amount;
import com.cyrarix.layout.Accessor;
import com.cyrarix.risk.base.AbstractRiskItem;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.indi.RiskItemStorage;
import com.cyrarix.risk.base.risks.RiskItemRating;
import com.cyrarix.risk.base.risks.RiskItemRatingKey;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.risk.util.RiskUtil;

public class RiskItemValueAccessor implements Accessor<Object> {

	/** Property: the type name of the item (e.g. <code>Risk</code>). */
	private static final String PROPERTY_TYPE = "_type";

	/** Property: whether the item is used (scheduled for calculation). */
	private static final String PROPERTY_SELECTED = "_selected";

	/** Property: the summed rating values of the item for the selected keys. */
	private static final String PROPERTY_VALUE = "_value";

	/** Property: the object the item belongs to (the holder of its version). */
	private static final String PROPERTY_OWNER = "riskItemOwner";

	/** The holder whose items are rated. */
	private final RiskItemHolder holder;

	/** The rating keys the values are given for. */
	protected final Collection<RiskItemRatingKey> ratingKeys;

	/** The rating keys selected for display. */
	private final Collection<RiskItemRatingKey> selectedKeys;

	/**
	 * Creates an accessor for the items of the given holder with the given keys, of which the
	 * given ones are selected.
	 */
	public RiskItemValueAccessor(RiskItemHolder aHolder, Collection<RiskItemRatingKey> someKeys,
			Collection<RiskItemRatingKey> someSelected) {
		holder = aHolder;
		ratingKeys = someKeys == null ? new ArrayList<>() : someKeys;
		selectedKeys = someSelected == null ? new ArrayList<>() : someSelected;
	}

	/**
	 * The rating keys of the given goals, as a new list.
	 */
	public static Collection<RiskItemRatingKey> getKeys(Collection<? extends AssignedGoal> someGoals) {
		List<RiskItemRatingKey> theKeys = new ArrayList<>();
		if (someGoals != null) {
			for (AssignedGoal theGoal : someGoals) {
				theKeys.add(theGoal.getRiskItemRatingKey());
			}
		}
		return theKeys;
	}

	/**
	 * Whether the given item, which is in a final state, is still shown. Every final item is;
	 * subclasses narrow this.
	 */
	public boolean isFinalButRelevant(RiskItem anItem) {
		return anItem != null;
	}

	/**
	 * The holders whose ratings count for the given holder: the holder itself.
	 */
	protected Set<RiskItemHolder> getHolders(RiskItemHolder aHolder) {
		Set<RiskItemHolder> theHolders = new LinkedHashSet<>();
		if (aHolder != null) {
			theHolders.add(aHolder);
		}
		return theHolders;
	}

	/**
	 * The value of the given property of the given risk item:
	 * <ul>
	 * <li><code>_type</code>: the type name of the item,</li>
	 * <li><code>_selected</code>: whether the item is scheduled for calculation,</li>
	 * <li><code>_value</code>: for one selected key the sum of the item's rating values (a
	 * {@link Double}, <code>null</code> without rating); for several selected keys a list of
	 * {@link RiskItemRatingKeyBasedAmount}s, one per key with ratings,</li>
	 * <li><code>riskItemOwner</code>: the object the item belongs to (the holder of its version),</li>
	 * <li>any other: the attribute of that name.</li>
	 * </ul>
	 * <code>null</code> for an object that is no risk item.
	 */
	@Override
	public Object getValue(Object anObject, String aProperty) {
		if (!(anObject instanceof RiskItem)) {
			return null;
		}
		RiskItem theItem = (RiskItem) anObject;
		if (PROPERTY_TYPE.equals(aProperty)) {
			return RiskUtil.getRiskItemType(theItem);
		}
		if (PROPERTY_SELECTED.equals(aProperty)) {
			return Boolean.valueOf(theItem.isScheduledForCalculation());
		}
		if (PROPERTY_VALUE.equals(aProperty)) {
			return getRatingValue(theItem);
		}
		if (PROPERTY_OWNER.equals(aProperty)) {
			return RiskUtil.getVersionHolderParent(theItem);
		}
		return theItem.getValue(aProperty);
	}

	/**
	 * Sets the given property of the given risk item: <code>_selected</code> sets whether the item
	 * is scheduled for calculation, other names set the attribute of that name. The computed
	 * properties <code>_type</code> and <code>_value</code> cannot be set.
	 */
	@Override
	public void setValue(Object anObject, String aProperty, Object aValue) {
		if (!(anObject instanceof RiskItem)) {
			throw new IllegalArgumentException("Not a risk item: " + anObject);
		}
		if (PROPERTY_TYPE.equals(aProperty) || PROPERTY_VALUE.equals(aProperty)) {
			throw new IllegalArgumentException("Computed property cannot be set: " + aProperty);
		}
		RiskItem theItem = (RiskItem) anObject;
		if (PROPERTY_SELECTED.equals(aProperty)) {
			theItem.setValue(AbstractRiskItem.ATTRIBUTE_SCHEDULED, Boolean.valueOf(Boolean.TRUE.equals(aValue)));
		} else {
			theItem.setValue(aProperty, aValue);
		}
	}

	private Object getRatingValue(RiskItem anItem) {
		if (selectedKeys.size() == 1) {
			return sumRatings(anItem, selectedKeys.iterator().next());
		}
		List<RiskItemRatingKeyBasedAmount> theResult = new ArrayList<>();
		for (RiskItemRatingKey theKey : selectedKeys) {
			Double theSum = sumRatings(anItem, theKey);
			if (theSum != null) {
				theResult.add(new RiskItemRatingKeyBasedAmount(new Amount(theSum.doubleValue(), null), theKey));
			}
		}
		return theResult;
	}

	/**
	 * The sum of the values of the stored ratings of the given item for the KPI of the given key
	 * at the holders of {@link #getHolders(RiskItemHolder)}; <code>null</code> without rating.
	 */
	private Double sumRatings(RiskItem anItem, RiskItemRatingKey aKey) {
		Set<RiskItemHolder> theHolders = getHolders(holder);
		double theSum = 0;
		boolean theFound = false;
		for (RiskItemRating theRating : RiskItemStorage.getInstance().getRiskItemRatings(null)) {
			if (theRating.isNoRiskItem() || !anItem.equals(theRating.getRiskItem())) {
				continue;
			}
			if (aKey.getKPI() != null && !aKey.getKPI().equals(theRating.getKPI())) {
				continue;
			}
			if (!theHolders.contains(theRating.getAssignedGoalHolder())) {
				continue;
			}
			theSum += theRating.getValue();
			theFound = true;
		}
		return theFound ? Double.valueOf(theSum) : null;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(holder: " + holder + ", keys: " + ratingKeys + ", selected: "
			+ selectedKeys + ")";
	}

}
