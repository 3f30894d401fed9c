// Stand-in for the host framework: gives the rating values of the risk items of a holder for some rating keys.
package com.cyrarix.risk.layout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.risks.RiskItemRatingKey;
import com.cyrarix.risk.base.statusreport.AssignedGoal;

public class RiskItemValueAccessor {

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

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(holder: " + holder + ", keys: " + ratingKeys + ", selected: "
			+ selectedKeys + ")";
	}

}
