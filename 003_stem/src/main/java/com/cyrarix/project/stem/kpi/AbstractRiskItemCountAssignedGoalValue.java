package com.cyrarix.project.stem.kpi;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.col.Filter;
import com.cyrarix.milestone.model.MSRange;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.kpi.AbstractKPIndicator;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.AssignedGoalValueImpl;
import com.cyrarix.risk.base.kpi.AssignedGoalValueType;
import com.cyrarix.risk.base.risks.DefaultRiskItemRating;
import com.cyrarix.risk.base.risks.RiskItemRating;
import com.cyrarix.risk.base.statusreport.AssignedGoalHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract base that saves information about relevant items.
 * <p>
 * Collections of items are saved to the status report under the key that is fetched via
 * {@link #getStatusReportDetailAttributeName()}; ratings are stored as their risk items. When
 * reading the saved data back, stored risk items are wrapped into ratings again.
 * </p>
 */
public abstract class AbstractRiskItemCountAssignedGoalValue<T> extends StatusReportDetailBasedAssignedGoalValue<T> {

	/**
	 * Configuration name for an escalation state.
	 */
	public static final String ATTRIBUTE_ESCALATION = "escalation";
	
	/**
	 * Configuration name for a milestone.
	 */
	public static final String ATTRIBUTE_MILESTONE = "milestone";

	/**
	 * Create a new {@link AbstractRiskItemCountAssignedGoalValue}.
	 * 
	 * @param aType
	 *            the assigned goal value type this instance handles.
	 * @param anAccessor
	 *            the calling accessor.
	 * @param aConfiguration
	 *            a configuration string.
	 */
	public AbstractRiskItemCountAssignedGoalValue(AssignedGoalValueType aType,
			AssignedGoalValueAccessor anAccessor, String aConfiguration) {
		super(aType, anAccessor, aConfiguration);
	}

	@Override
	protected void writeValueToDetail(Object aValue) {
		// Collections are stored with each RiskItemRating replaced by its risk item, so only the
		// items are saved; any other element and any non-collection value is written unchanged.
		if (aValue instanceof Collection) {
			List<Object> theCollection = new ArrayList<Object>();
			Iterator<?> theIt = ((Collection<?>) aValue).iterator();
			while (theIt.hasNext()) {
				Object theObject = theIt.next();
				if (theObject instanceof RiskItemRating) {
					theCollection.add(((RiskItemRating) theObject).getRiskItem());
				} else {
					theCollection.add(theObject);
				}
			}
			super.writeValueToDetail(theCollection);
		} else {
			super.writeValueToDetail(aValue);
		}
	}

	@Override
	protected void readValueFromDetail() {
		Object theValue = detail.getValue(getStatusReportDetailAttributeName());
		// Main and beacon values are read back as plain numbers; the cast fails if anything other
		// than a Double or null was stored under the key.
		if (this.isMainValue() || this.isBeacon()) {
			this.setRawValue((Double) theValue);
		} else {
			if (theValue instanceof Collection) {
				List<Object> theColl = new ArrayList<Object>();
				Iterator<?> theIt = ((Collection<?>) theValue).iterator();
				AbstractKPIndicator theKPI = this.getAssignedGoal().getKPI();
				while (theIt.hasNext()) {
					Object theObject = theIt.next();
					// Ratings that were stored as they are stay unchanged; elements that are
					// neither ratings nor risk items are dropped silently.
					if (theObject instanceof RiskItemRating) {
						theColl.add(theObject);
					} else if (theObject instanceof RiskItem) {
						// A stored risk item is wrapped into a fresh rating for the goal's KPI
						// with a fixed value of 1.0, so each item counts once when ratings are
						// summed.
						DefaultRiskItemRating theRating = new DefaultRiskItemRating();
						theRating.setKPI(theKPI);
						theRating.setRiskItem((RiskItem) theObject);
						theRating.setValue(1.0);
						theColl.add(theRating);
					}
				}
				this.internalSet(theColl);
			} else {
				this.internalSet(theValue);
			}
		}
	}

	/**
	 * Get a risk item filter that accepts all risk items that are not in a final state.
	 */
	protected Filter<RiskItem> getNotFinalFilter() {
		return new Filter<RiskItem>() {
			@Override
			public boolean accept(RiskItem anItem) {
				return !anItem.isFinalState();
			}
		};
	}

	/**
	 * Get a risk item filter that accpets all risk items that are in the state that matches the
	 * given aState.
	 * 
	 * @param aState
	 *            the state to be matched.
	 */
	protected Filter<RiskItem> getStateFilter(final String aState) {
		return new Filter<RiskItem>() {
			@Override
			public boolean accept(RiskItem anItem) {
				// The given state is the receiver, so a null item status yields false, while a
				// null aState throws.
				return aState.equals(anItem.getStatus());
			}
		};
	}

	/**
	 * Fetch a risk item filter that accepts all items that have been created for the current
	 * milestone. If either no current milestone can be found or if the goal holder is not a
	 * milestone range, this filter accepts any item that is passed in.
	 */
	protected Filter<RiskItem> getMilestoneFilter() {
		AssignedGoalHolder theHolder = getAssignedGoal().getHolder();
		// Holders that are not milestone ranges get no milestone, which falls back to the
		// accept-all filter below.
		final Milestone theStone = theHolder instanceof MSRange ? getCurrentMS((MSRange) theHolder) : null;
		if (theStone == null) {
			return new Filter<RiskItem>() {
				@Override
				public boolean accept(RiskItem anItem) {
					return true;
				}
			};
		}

		return new Filter<RiskItem>() {
			@Override
			public boolean accept(RiskItem anItem) {
				// Comparison is by identity, so only the very milestone instance returned by
				// getCurrentMS matches, not an equal copy.
				return ((Milestone) anItem.getValue(ATTRIBUTE_MILESTONE)) == theStone;
			}
		};
	}

	/**
	 * Retrieve an {@link AssignedGoalValueImpl} from <code>anAccessor</code> for the given
	 * <code>aValue</code>.
	 */
	@SuppressWarnings("unchecked")
	protected <V> AssignedGoalValueImpl<V> getValue(AssignedGoalValueAccessor anAccessor,
			AssignedGoalValueType aValue) {
		return (AssignedGoalValueImpl<V>) anAccessor.getAssignedGoalValue(aValue);
	}

	/**
	 * Returns the first milestone in the range's order whose date lies strictly before now, so the
	 * result depends on how getMilestones orders them; null if none has passed yet.
	 */
	private Milestone getCurrentMS(MSRange aHolder) {
		Date theDate = new Date();
		Iterator theIt = CollectionUtil.dynamicCastView(Milestone.class, aHolder.getMilestones()).iterator();
		while (theIt.hasNext()) {
			Milestone theMS = (Milestone) theIt.next();
			if (theDate.after(theMS.getDate())) {
				return theMS;
			}
		}
		return null;
	}

}
