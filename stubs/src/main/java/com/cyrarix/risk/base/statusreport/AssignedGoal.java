// Stand-in for the host framework: a KPI assigned to a holder as a goal; its values are given per context.
package com.cyrarix.risk.base.statusreport;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import com.cyrarix.basic.Configuration;
import com.cyrarix.basic.ConfigurationError;
import com.cyrarix.element.meta.kbbased.AttributedWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.model.TLClassifier;
import com.cyrarix.risk.base.approachingcurve.ApproachingCurve;
import com.cyrarix.risk.base.approachingcurve.ApproachingCurveProvider;
import com.cyrarix.risk.base.kpi.AbstractKPIndicator;
import com.cyrarix.risk.base.kpi.AssignedGoalValue;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.AssignedGoalValueType;
import com.cyrarix.risk.base.kpi.BeaconValueProvider;
import com.cyrarix.risk.base.risks.DefaultRiskItemRatingKey;
import com.cyrarix.risk.base.risks.RiskItemRatingKey;

public class AssignedGoal extends AttributedWrapper implements BeaconValueProvider {

	/** Attribute holding the assigned KPI. */
	static final String ATTRIBUTE_KPI = "kpi";

	/** Attribute holding the holder the KPI is assigned to. */
	static final String ATTRIBUTE_HOLDER = "holder";

	/** Attribute holding the holder the goal is delegated to, if any. */
	static final String ATTRIBUTE_DELEGATED_HOLDER = "delegatedHolder";

	/** Attribute of a holder holding its goals. */
	static final String ATTRIBUTE_ASSIGNED_GOALS = "assignedGoals";

	/** Attribute holding the approaching curve set for the goal. */
	static final String ATTRIBUTE_APPROACHING_CURVE = "approachingCurve";

	/** Attribute of a KPI naming the provider of its charts. */
	private static final String ATTRIBUTE_CHART_PROVIDER = "chartProvider";

	/**
	 * Creates a goal for the given persistent object.
	 */
	public AssignedGoal(KnowledgeObject aKO) {
		super(aKO);
	}

	/**
	 * The assigned KPI.
	 */
	public AbstractKPIndicator getKPI() {
		return (AbstractKPIndicator) getValue(ATTRIBUTE_KPI);
	}

	/**
	 * The approaching curve the values of this goal are rated against: the curve set for this
	 * goal, else the only curve of its KPI; <code>null</code> if there is none.
	 */
	public ApproachingCurve getApproachingCurve() {
		Object theCurve = getValue(ATTRIBUTE_APPROACHING_CURVE);
		if (theCurve instanceof ApproachingCurve) {
			return (ApproachingCurve) theCurve;
		}
		AbstractKPIndicator theKPI = getKPI();
		if (theKPI instanceof ApproachingCurveProvider) {
			Collection<ApproachingCurve> theCurves = ((ApproachingCurveProvider) theKPI).getCurves();
			if (theCurves.size() == 1) {
				return theCurves.iterator().next();
			}
		}
		return null;
	}

	/**
	 * The revision this goal is seen in ({@link Revision#CURRENT} for its current state).
	 */
	public Revision getRevision() {
		return WrapperHistoryUtils.getRevision(this);
	}

	/**
	 * The holder the KPI is assigned to.
	 */
	public AssignedGoalHolder getHolder() {
		return (AssignedGoalHolder) getValue(ATTRIBUTE_HOLDER);
	}

	/**
	 * The holder that gives the values of this goal: the holder it is delegated to, or its own
	 * holder.
	 */
	public AssignedGoalHolder getDelegatedHolder() {
		Object theDelegate = getValue(ATTRIBUTE_DELEGATED_HOLDER);
		return theDelegate instanceof AssignedGoalHolder ? (AssignedGoalHolder) theDelegate : getHolder();
	}

	/**
	 * Whether the given goal is for the same KPI as this one, whatever its holder and revision.
	 */
	public boolean equalsIgnoreElementAndRevision(AssignedGoal aGoal) {
		if (aGoal == null) {
			return false;
		}
		if (aGoal == this) {
			return true;
		}
		AbstractKPIndicator theKPI = getKPI();
		AbstractKPIndicator theOther = aGoal.getKPI();
		if (theKPI == null || theOther == null) {
			return theKPI == theOther;
		}
		return theKPI == theOther || Objects.equals(theKPI.tId(), theOther.tId());
	}

	/**
	 * The accessor to the values of this goal in the given context: of the class configured as
	 * "accessor" for {@link AssignedGoalValueAccessor} (see
	 * {@link AssignedGoalValueAccessor#ATTRIBUTE_VALUE_SET}), else a plain accessor.
	 */
	public AssignedGoalValueAccessor getAccessor(AssignedGoalContext aContext) {
		String theClass = Configuration.getConfiguration(AssignedGoalValueAccessor.class).getValue("accessor");
		if (theClass == null || theClass.trim().isEmpty()) {
			return new AssignedGoalValueAccessor(this, aContext);
		}
		try {
			return (AssignedGoalValueAccessor) Class.forName(theClass.trim())
				.getConstructor(AssignedGoal.class, AssignedGoalContext.class).newInstance(this, aContext);
		} catch (InvocationTargetException ex) {
			if (ex.getCause() instanceof RuntimeException) {
				throw (RuntimeException) ex.getCause();
			}
			throw new ConfigurationError("Cannot create the accessor " + theClass + ".", ex.getCause());
		} catch (ReflectiveOperationException | ClassCastException ex) {
			throw new ConfigurationError("Cannot create the accessor " + theClass + ".", ex);
		}
	}

	@Override
	public TLClassifier getBeaconValue(String aBeaconName, AssignedGoalValueType aType, AssignedGoalContext aContext) {
		AssignedGoalValue<?> theValue = getAccessor(aContext).getAssignedGoalValue(aType);
		Object theBeacon = theValue == null ? null : theValue.getValue();
		return theBeacon instanceof TLClassifier ? (TLClassifier) theBeacon : null;
	}

	/** The beacon of a goal is the one named like the goal. */
	@Override
	public List<String> getBeaconNames() {
		return Collections.singletonList(getName());
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setBeaconValue(String aBeaconName, AssignedGoalValueType aType, TLClassifier aBeacon,
			AssignedGoalContext aContext) {
		AssignedGoalValue<?> theValue = getAccessor(aContext).getAssignedGoalValue(aType);
		if (theValue != null) {
			((AssignedGoalValue<Object>) theValue).setValue(aBeacon);
		}
	}

	/**
	 * The name of the provider of the charts of this goal (taken from its KPI), <code>null</code>
	 * if there is none.
	 */
	public String getChartProviderName() {
		AbstractKPIndicator theKPI = getKPI();
		Object theName = theKPI == null ? null : theKPI.getValue(ATTRIBUTE_CHART_PROVIDER);
		return theName == null ? null : theName.toString();
	}

	/**
	 * A new key for the ratings of this goal: its KPI at its holder, in the current revision.
	 */
	public RiskItemRatingKey getRiskItemRatingKey() {
		AssignedGoalHolder theHolder = getHolder();
		return new DefaultRiskItemRatingKey(getKPI(), theHolder == null ? null : Collections.singleton(theHolder),
			null, Revision.CURRENT);
	}

	/**
	 * Orders goals by the name of their KPI, then like other wrappers.
	 */
	@Override
	public int compareTo(Wrapper anOther) {
		if (anOther instanceof AssignedGoal) {
			String theName = kpiName(this);
			String theOtherName = kpiName((AssignedGoal) anOther);
			if (theName != null && theOtherName != null) {
				int theResult = theName.compareTo(theOtherName);
				if (theResult != 0) {
					return theResult;
				}
			} else if (theName != null || theOtherName != null) {
				return theName == null ? 1 : -1;
			}
		}
		return super.compareTo(anOther);
	}

	private static String kpiName(AssignedGoal aGoal) {
		AbstractKPIndicator theKPI = aGoal.getKPI();
		return theKPI == null ? null : theKPI.getName();
	}

	/**
	 * Deletes this goal and removes it from the goals of its holder.
	 */
	@Override
	public void tDelete() {
		AssignedGoalHolder theHolder = getHolder();
		if (theHolder != null) {
			Object theGoals = theHolder.getValue(ATTRIBUTE_ASSIGNED_GOALS);
			if (theGoals instanceof Collection<?> && ((Collection<?>) theGoals).contains(this)) {
				List<Object> theRest = new ArrayList<>((Collection<?>) theGoals);
				theRest.remove(this);
				theHolder.setValue(ATTRIBUTE_ASSIGNED_GOALS, theRest);
			}
		}
		super.tDelete();
	}

}
