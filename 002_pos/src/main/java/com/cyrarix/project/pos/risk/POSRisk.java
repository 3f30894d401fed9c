package com.cyrarix.project.pos.risk;

import com.cyrarix.committee.model.GovernedIssueDelegate;
import com.cyrarix.committee.model.decision.DecisionMemo;
import com.cyrarix.committee.model.meeting.CommitteeMeeting;
import com.cyrarix.committee.model.scenario.ScenarioElement;
import com.cyrarix.committee.model.version.TaggedVersion;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.project.pos.model.POSGovernedIssueCore;
import com.cyrarix.risk.base.risks.TLRisk;
import com.cyrarix.risk.base.version.RiskItemVersionHolder;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Risk that is also a governed issue; most governed issue accessors hand the work to
 * GovernedIssueDelegate.
 */
public class POSRisk extends TLRisk implements POSGovernedIssueCore {

	/**
	 * Creates a {@link POSRisk} from a KnowledgeObject.
	 * 
	 * @param ko KnowledgeObject to be wrapped.
	 */
	public POSRisk(KnowledgeObject ko) {
		super(ko);
	}

	/**
	 * @see com.cyrarix.risk.base.risks.Risk#getRiskClass()
	 */
	@Override
	public int getRiskClass() {
		// The class is computed from this risk alone, using the configured thresholds, so it lies
		// in 0 to 2.
		return RiskClassExtension.getConfiguredInstance().getRiskClassFor(Collections.singletonList(this));
	}

	/**
	 * Returns all memos relating to this {@link POSRisk}.
	 * 
	 * @return A {@link Collection} of {@link DecisionMemo}.
	 */
	@Override
	public Collection<DecisionMemo> getMemos() {
		return GovernedIssueDelegate.getMemos(this);
	}

	/**
	 * Returns the current {@link DecisionMemo memos} of this {@link POSRisk}.
	 */
	public List<DecisionMemo> getCurrentMemos() {
		return GovernedIssueDelegate.getCurrentMemos(this);
	}

	/**
	 * @see com.cyrarix.committee.model.GovernedIssue#getActiveMemos()
	 */
	public List<DecisionMemo> getActiveMemos() {
		return GovernedIssueDelegate.getActiveMemos(this);
	}

	/**
	 * Returns the next {@link CommitteeMeeting}s for the {@link ScenarioElement}s of this
	 * {@link POSRisk}.
	 */
	public List<CommitteeMeeting> getNextMeetings() {
		return GovernedIssueDelegate.getNextMeeting(this);
	}

	/**
	 * Returns all {@link ScenarioElement}s this {@link POSRisk} is targeting.
	 * 
	 * @return A {@link Collection} of {@link ScenarioElement}s.
	 */
	public Collection<ScenarioElement> getScenarioElements() {
		return GovernedIssueDelegate.getScenarioElements(this);
	}
	
	/**
	 * Returns the {@link DecisionMemo} for the given {@link ScenarioElement}.
	 * 
	 * @param scenario
	 *        Scenario which is presented by the memo.
	 */
	public DecisionMemo getMemo(ScenarioElement scenario) {
		return GovernedIssueDelegate.getMemo(scenario, this);
	}
	
	/**
	 * Returns the target {@link ScenarioElement}s of this {@link POSRisk}.
	 * 
	 * @see com.cyrarix.committee.model.GovernedTransactions#getTargetScenarioElements()
	 */
	public Collection<ScenarioElement> getTargetScenarioElements() {
		return GovernedIssueDelegate.getTargetScenarioElements(this);
	}

	/**
	 * Calculates the deadline for the last {@link CommitteeMeeting}.
	 */
	public Date getDeadlineForLastMeeting() {
		return GovernedIssueDelegate.getDeadlineForLastMeeting(this);
	}

	/**
	 * @see com.cyrarix.committee.model.GovernedIssue#getDeadlineState()
	 */
	public Collection<FastListElement> getDeadlineState() {
		return GovernedIssueDelegate.getDeadlineState(this);
	}
	
	/**
	 * @see com.cyrarix.committee.model.GovernedIssue#getVersions()
	 */
	public List<TaggedVersion> getVersions() {
		return GovernedIssueDelegate.getVersions(this);
	}

	/**
	 * The maturity of the related scenario elements.
	 */
	public Collection<FastListElement> getMaturity() {
		return GovernedIssueDelegate.getMaturity(this);
	}

	/**
	 * Always <code>null</code>.
	 * 
	 * @see com.cyrarix.committee.model.GovernedIssue#getDatePlanned()
	 */
	public Date getDatePlanned() {
		// This risk type carries no planned date.
		return null;
	}

	/**
	 * Does nothing.
	 * 
	 * @see com.cyrarix.committee.model.GovernedIssue#setDatePlanned(java.util.Date)
	 */
	public void setDatePlanned(Date aDate) {
	}

	/**
	 * Always <code>null</code>.
	 * 
	 * @see com.cyrarix.committee.model.GovernedIssue#getDateExpected()
	 */
	public Date getDateExpected() {
		// This risk type carries no expected date.
		return null;
	}

	/**
	 * @see com.cyrarix.committee.model.GovernedIssue#getSourceMeeting()
	 */
	public CommitteeMeeting getSourceMeeting() {
		return GovernedIssueDelegate.getSourceMeeting(this);
	}

	/**
	 * @see com.cyrarix.committee.model.GovernedIssue#getState()
	 */
	public FastListElement getGovernedState() {
		// The governed state is simply the risk state.
		return getState();
	}

	/**
	 * @see com.cyrarix.committee.model.GovernedHolder#getHolder()
	 */
	public Wrapper getHolder() {
		// The holder is the risk item version holder of this risk.
		return getRiskItemVersionHolder();
	}

	/**
	 * @see com.cyrarix.committee.model.GovernedHolderEdit#setHolder(com.cyrarix.knowledge.wrap.Wrapper)
	 */
	public void setHolder(Wrapper holder) {
		RiskItemVersionHolder theOldVersionHolder = this.getRiskItemVersionHolder();
		// Nothing moves when the risk has no current holder or the new holder is not a
		// RiskItemVersionHolder; such calls are silently ignored.
		if ((theOldVersionHolder != null) && (holder instanceof RiskItemVersionHolder)) {
			theOldVersionHolder.moveRiskItem(this, (RiskItemVersionHolder) holder);
		}
	}
}
