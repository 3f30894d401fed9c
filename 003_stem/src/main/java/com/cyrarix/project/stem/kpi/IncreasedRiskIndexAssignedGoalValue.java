/*
 * Counts the threats whose risk index rose since the previous status report and writes that count,
 * a target of zero and, for the current type, those risks and their percentage into the goal's
 * value slots. calculateValue drives the work: getAllRisks gathers the filtered risks of the
 * goal's risk item holders, getPrevRisks looks each one up in the previous report's revision, and
 * getIncreasedRisks pairs both sets by wrapper id and keeps the risks whose index grew.
 */
package com.cyrarix.project.stem.kpi;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.NamedConstant;
import com.cyrarix.basic.col.Filter;
import com.cyrarix.basic.col.ListBuilder;
import com.cyrarix.basic.col.filter.FilterFactory;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.AssignedGoalValueImpl;
import com.cyrarix.risk.base.kpi.AssignedGoalValueType;
import com.cyrarix.risk.base.risks.Risk;
import com.cyrarix.risk.base.risks.TLRisk;
import com.cyrarix.risk.base.statusreport.AssignedGoalHolder;
import com.cyrarix.risk.util.RiskUtil;
import com.cyrarix.risk.util.WrapperIdMapping;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The class {@link IncreasedRiskIndexAssignedGoalValue} provides a concrete implementation for
 * determining the aggregated values for a KPI relying on increased risk index values of threats.
 * 
 * <p>
 * The considered threats are those of all {@link RiskItemHolder}s assigned to the KPI's goal that
 * are not in a <em>final</em> state and have the risk class <b>2</b>.
 * </p>
 * 
 * <p>
 * The actual value and value set are computed as the number of risks that currently exist with
 * increased risk index values compared to the previous report. The target value is <b>0</b>. The
 * actual deviation is given in percent with respect to the number of all considered risks.
 * </p>
 */
public class IncreasedRiskIndexAssignedGoalValue<T> extends AbstractRiskItemCountAssignedGoalValue<T> {
	
	public static final NamedConstant ATT_ALL_ITEMS = new NamedConstant("AllItems");

	public IncreasedRiskIndexAssignedGoalValue(AssignedGoalValueType aType, AssignedGoalValueAccessor anAccessor, String aConfiguration) {
		super(aType, anAccessor, aConfiguration);
	}

	/**
	 * Fills the actual and target slots of the current or previous pair, chosen by the type; the
	 * item list and deviation slots are fetched, and so written, only for the current type.
	 */
	@Override
	protected void calculateValue() {
		// Order matters: previous versions are looked up for exactly these current risks, and the
		// comparison needs both sets. For a non-current type the previous set is empty, so no risk
		// counts as increased and the actual value is 0.
		Set<Risk> theCurrRisks = this.getAllRisks();
		Set<Risk> thePrevRisks = this.getPrevRisks(theCurrRisks);
		Set<Risk> theIncrRisks = this.getIncreasedRisks(theCurrRisks, thePrevRisks);

		AssignedGoalValueAccessor theAccessor = this.getAssignedGoalPropertyAccessor();
		boolean isCurrent = this.getType().isCurrent();
		AssignedGoalValueImpl<?> actualVal = this.getValue(theAccessor, isCurrent ? AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_VALUE : AssignedGoalValueAccessor.VALUE_PREVIOUS_ACTUAL_VALUE);
		AssignedGoalValueImpl<?> actualItems = isCurrent ? this.getValue(theAccessor, AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_ITEMS) : null;
		AssignedGoalValueImpl<?> targetVal = this.getValue(theAccessor, isCurrent ? AssignedGoalValueAccessor.VALUE_CURRENT_TARGET_VALUE : AssignedGoalValueAccessor.VALUE_PREVIOUS_TARGET_VALUE);
		AssignedGoalValueImpl<?> devVal = isCurrent ? this.getValue(theAccessor, AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_DEVIATION) : null;

		if (actualItems != null) {
			actualItems.internalSet(theIncrRisks);
		}
		double overdueNum = theIncrRisks.size();
		actualVal.setRawValue(overdueNum);

		targetVal.setRawValue(0.0);

		if (devVal != null) {
			int overallNum = theCurrRisks.size();
			// With no considered risks the ratio is 0 instead of a division by zero; e.g. 2
			// increased risks out of 8 gives 25.0.
			double deviationRatio = overallNum == 0 ? 0 : (overdueNum / (double) overallNum) * 100;
			devVal.internalSet(deviationRatio);
		}
	}

	/**
	 * Only holders that are RiskItemHolders contribute; each of their "Risk" items that passes
	 * getRiskFilter is cast to Risk, and the set keeps an equal risk once even when several
	 * holders supply it.
	 */
	protected Set<Risk> getAllRisks() {
		Set<Risk> theResult = new HashSet<>();
		Filter<? super RiskItem> theFilter = this.getRiskFilter();
		for (AssignedGoalHolder theHolder : this.getHolders(this.getAssignedGoal())) {
			if (theHolder instanceof RiskItemHolder) {
				RiskItemHolder theCurrent = (RiskItemHolder) theHolder;
				for (RiskItem theItem : theCurrent.getRiskItemVersionHolder().getAllRiskItems("Risk")) {
					if (theFilter.accept(theItem)) {
						theResult.add((Risk) theItem);
					}
				}
			}
		}
		return theResult;
	}

	/**
	 * Combines the not-final, threat and risk-class filters with a logical and; each part is a
	 * separate protected method that a subclass can override on its own.
	 */
	protected Filter<? super RiskItem> getRiskFilter() {
		return FilterFactory.and(new ListBuilder().add(this.getNotFinalFilter()).add(this.getThreatFilter()).add(this.getRiskClassFilter()).toList());
	}

	/**
	 * Casts every item to TLRisk, so it expects only items of that type.
	 */
	protected Filter<RiskItem> getRiskClassFilter() {
		return new Filter<RiskItem>() {
			@Override
			public boolean accept(RiskItem anItem) {
				return ((TLRisk) anItem).getRiskClass() == 2;
			}
		};
	}

	protected Filter<RiskItem> getThreatFilter() {
		return new Filter<RiskItem>() {
			@Override
			public boolean accept(RiskItem anItem) {
				return RiskUtil.isThreat((Risk) anItem);
			}
		};
	}

	/**
	 * Reads the previous actual value slot, cast to StatusReportDetailBasedAssignedGoalValue, to
	 * find the previous report, then asks WrapperHistoryUtils for each current risk's version in
	 * that report's revision. Risks with no version there are left out, and a missing slot or
	 * report yields an empty set.
	 */
	protected Set<Risk> getPrevRisks(Set<Risk> someCurrRisks) {
		Set<Risk> thePrevRisks = new HashSet<>();
		if (this.getType().isCurrent()) {
			StatusReportDetailBasedAssignedGoalValue<?> previousVal = (StatusReportDetailBasedAssignedGoalValue<?>) this.getAssignedGoalPropertyAccessor().getAssignedGoalValue(AssignedGoalValueAccessor.VALUE_PREVIOUS_ACTUAL_VALUE);
			if (previousVal != null) {
				StatusReport thePrevReport = previousVal.findReport();
				if (thePrevReport != null) {
					Revision theRevision = thePrevReport.getReportRevision();
					for (Risk theRisk : someCurrRisks) {
						Risk thePrevRisk = (Risk) WrapperHistoryUtils.getWrapper(theRevision, theRisk);
						if (thePrevRisk != null) {
							thePrevRisks.add(thePrevRisk);
						}
					}
				}
			}
		}
		return thePrevRisks;
	}

	/**
	 * Indexes the previous risks by wrapper id and keeps each current risk whose index is strictly
	 * higher than before; e.g. 12 now against 9 before counts, 9 against 9 does not, and a risk
	 * with no previous version never counts.
	 */
	protected Set<Risk> getIncreasedRisks(Set<Risk> someCurrRisks, Set<Risk> somePrevRisks) {
		Map<String, Risk> theRiskMap = CollectionUtil.toMap(somePrevRisks, WrapperIdMapping.INSTANCE);
		Set<Risk> theResult = new HashSet<>();
		for (Risk theRisk : someCurrRisks) {
			Risk thePrevRisk = theRiskMap.get(WrapperIdMapping.INSTANCE.map(theRisk));
			if (thePrevRisk != null) {
				if (theRisk.getRiskIndex() > thePrevRisk.getRiskIndex()) {
					theResult.add(theRisk);
				}
			}
		}
		return theResult;
	}

}
