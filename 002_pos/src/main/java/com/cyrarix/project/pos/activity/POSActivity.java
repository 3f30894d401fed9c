/*
 * Adapts a TLActivity to POSGovernedIssueCore. Memo, meeting, scenario, deadline, version and
 * maturity queries are forwarded to the static GovernedIssueDelegate with this activity as the
 * argument, so that logic is not kept in this class. Governed state, holder and the planned and
 * expected dates map onto the activity's own state, risk item version holder, planned date and
 * forecast date.
 */
package com.cyrarix.project.pos.activity;

import com.cyrarix.committee.model.GovernedIssueDelegate;
import com.cyrarix.committee.model.decision.DecisionMemo;
import com.cyrarix.committee.model.meeting.CommitteeMeeting;
import com.cyrarix.committee.model.scenario.ScenarioElement;
import com.cyrarix.committee.model.version.TaggedVersion;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.project.pos.model.POSGovernedIssueCore;
import com.cyrarix.risk.base.activities.TLActivity;
import com.cyrarix.risk.base.version.RiskItemVersionHolder;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Specialization of {@link TLActivity} for POS.
 */
public class POSActivity extends TLActivity implements POSGovernedIssueCore {

	/** 
	 * Creates a POSActivity from KnowledgeObject
	 */
	public POSActivity(KnowledgeObject ko) {
		super(ko);
	}

	@Override
	public Collection<DecisionMemo> getMemos() {
		return GovernedIssueDelegate.getMemos(this);

	}

	@Override
	public List<DecisionMemo> getCurrentMemos() {
		return GovernedIssueDelegate.getCurrentMemos(this);
	}

	@Override
	public List<DecisionMemo> getActiveMemos() {
		return GovernedIssueDelegate.getActiveMemos(this);
	}

	@Override
	public List<CommitteeMeeting> getNextMeetings() {
		// The plural interface method is served by the delegate's getNextMeeting, which already
		// returns a list.
		return GovernedIssueDelegate.getNextMeeting(this);
	}

	@Override
	public Collection<ScenarioElement> getScenarioElements() {
		return GovernedIssueDelegate.getScenarioElements(this);
	}

	@Override
	public DecisionMemo getMemo(ScenarioElement scenario) {
		// The delegate takes the scenario first and this activity second.
		return GovernedIssueDelegate.getMemo(scenario, this);
	}

	@Override
	public Collection<ScenarioElement> getTargetScenarioElements() {
		return GovernedIssueDelegate.getTargetScenarioElements(this);
	}

	@Override
	public Date getDeadlineForLastMeeting() {
		return GovernedIssueDelegate.getDeadlineForLastMeeting(this);
	}

	@Override
	public Collection<FastListElement> getDeadlineState() {
		return GovernedIssueDelegate.getDeadlineState(this);
	}

	@Override
	public List<TaggedVersion> getVersions() {
		return GovernedIssueDelegate.getVersions(this);
	}

	@Override
	public Collection<FastListElement> getMaturity() {
		return GovernedIssueDelegate.getMaturity(this);
	}
	
	@Override
	public CommitteeMeeting getSourceMeeting() {
		return GovernedIssueDelegate.getSourceMeeting(this);
	}

	@Override
	public FastListElement getGovernedState() {
		// The governed state is simply the activity's own state value.
		return getState();
	}
	
	@Override
	public Wrapper getHolder() {
		// The holder is the risk item version holder, so getHolder and setHolder work on the same
		// object.
		return getRiskItemVersionHolder();
	}
	
	@Override
	public void setHolder(Wrapper holder) {
		RiskItemVersionHolder current = getRiskItemVersionHolder();
		// Nothing happens if the activity has no current holder or the new holder is not a
		// RiskItemVersionHolder; a null holder also fails the instanceof check and is ignored.
		if (current != null && holder instanceof RiskItemVersionHolder) {
			current.moveRiskItem(this, (RiskItemVersionHolder) holder);
		}
	}

	@Override
	public Date getDatePlanned() {
		return getPlannedDate();
	}

	@Override
	public void setDatePlanned(Date aDate) {
		setPlannedDate(aDate);
	}

	@Override
	public Date getDateExpected() {
		// The expected date is the forecast date; there is no matching setter here.
		return getForeCastDate();
	}
}
