/*
 * Adapts a TLIssue to the POSGovernedIssueCore contract. Committee-related queries such as memos,
 * meetings, scenario elements, versions, deadlines and maturity are answered by static
 * GovernedIssueDelegate calls that take this issue. State, holder and dates map onto the inherited
 * risk item accessors. The class declares no fields, so its values come through the superclass. A
 * static comparator orders issues by planned date, then by name.
 */
package com.cyrarix.project.pos.issue;

import com.cyrarix.basic.col.ComparatorChain;
import com.cyrarix.committee.model.GovernedIssueDelegate;
import com.cyrarix.committee.model.decision.DecisionMemo;
import com.cyrarix.committee.model.meeting.CommitteeMeeting;
import com.cyrarix.committee.model.scenario.ScenarioElement;
import com.cyrarix.committee.model.version.TaggedVersion;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperComparator;
import com.cyrarix.knowledge.wrap.WrapperNameComparator;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.project.pos.model.POSGovernedIssueCore;
import com.cyrarix.risk.base.issues.TLIssue;
import com.cyrarix.risk.base.version.RiskItemVersionHolder;

import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * POS {...@link TLIssue}.
 */
public class POSIssue extends TLIssue implements POSGovernedIssueCore {

	/**
	 * Creates a new {...@link POSIssue}.
	 */
	public POSIssue(KnowledgeObject ko) {
		super(ko);
	}

	/** @see GovernedIssueDelegate#getMemos(GovernedIssue) */
	@Override
	public Collection<DecisionMemo> getMemos() {
		return GovernedIssueDelegate.getMemos(this);
	}

	/** @see GovernedIssueDelegate#getCurrentMemos(GovernedIssue) */
	@Override
	public List<DecisionMemo> getCurrentMemos() {
		return GovernedIssueDelegate.getCurrentMemos(this);
	}

	/** @see GovernedIssueDelegate#getActiveMemos(GovernedIssue) */
	@Override
	public List<DecisionMemo> getActiveMemos() {
		return GovernedIssueDelegate.getActiveMemos(this);
	}

	/** @see GovernedIssueDelegate#getNextMeeting(GovernedIssue) */
	@Override
	public List<CommitteeMeeting> getNextMeetings() {
		return GovernedIssueDelegate.getNextMeeting(this);
	}

	/** @see GovernedIssueDelegate#getScenarioElements(GovernedIssue) */
	@Override
	public Collection<ScenarioElement> getScenarioElements() {
		return GovernedIssueDelegate.getScenarioElements(this);
	}

	/**
	 * Return the memo which is valid for the given version of the scenario.
	 */
	@Override
	public DecisionMemo getMemo(ScenarioElement aVersion) {
		// Argument order here is version first, then this issue, unlike the single-argument
		// delegate calls around it.
		return GovernedIssueDelegate.getMemo(aVersion, this);
	}

	/**
	 * Liefert alle Scenarioelements, für die das Thema einen Bezug hat.
	 */
	@Override
	public Collection<ScenarioElement> getTargetScenarioElements() {
		return GovernedIssueDelegate.getTargetScenarioElements(this);
	}

	/**
	 * Liefert das Datum der letzten Sitzung für das Issue.
	 *
	 * @see GovernedIssueDelegate#getDeadlineForLastMeeting(GovernedIssue)
	 */
	@Override
	public Date getDeadlineForLastMeeting() {
		return GovernedIssueDelegate.getDeadlineForLastMeeting(this);
	}

	/**
	 * Returns the states leading to the deadline of this aktion.
	 *
	 * @see GovernedIssueDelegate#getDeadlineState(GovernedIssue)
	 */
	@Override
	public Collection<FastListElement> getDeadlineState() {
		return GovernedIssueDelegate.getDeadlineState(this);
	}

	@Override
	public List<TaggedVersion> getVersions() {
		return GovernedIssueDelegate.getVersions(this);
	}

	/**
	 * @see GovernedIssueDelegate#getMaturity(TLTypedWrapper)
	 */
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
		// The governed state is the inherited risk item state itself; no separate committee state
		// is kept.
		return getState();
	}

	@Override
	public Wrapper getHolder() {
		return getRiskItemVersionHolder();
	}

	@Override
	public void setHolder(Wrapper aHolder) {
		RiskItemVersionHolder holder = getRiskItemVersionHolder();
		// Does nothing, without error, when this issue has no current holder or the target is not
		// a RiskItemVersionHolder, which includes null; the move itself is done by the current
		// holder.
		if (holder != null && aHolder instanceof RiskItemVersionHolder) {
			holder.moveRiskItem(this, (RiskItemVersionHolder) aHolder);
		}
	}

	@Override
	public Date getDatePlanned() {
		// Planned date and datePlanned are one stored value under two names.
		return getPlannedDate();
	}

	@Override
	public void setDatePlanned(Date aDate) {
		setPlannedDate(aDate);
	}

	/**
	 * @return equal to {...@link #getDatePlanned()}
	 */
	@Override
	public Date getDateExpected() {
		// No separate expected date exists, so the expected date always equals the planned date.
		return getDatePlanned();
	}
	
	/**
	 * A comparator for {...@link POSIssue}.
	 */
	public static Comparator getIssueComparator() {
		// Sorts by the datePlanned attribute first and uses the name only to break ties: two
		// issues planned for the same day are ordered by name, while an issue planned earlier
		// comes first regardless of name.
		return ComparatorChain.newComparatorChain(
			new WrapperComparator("datePlanned"),
			WrapperNameComparator.getInstance());
	}

}
