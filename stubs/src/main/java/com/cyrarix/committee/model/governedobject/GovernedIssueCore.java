// Stand-in for the host framework: an issue that committees govern: its memos, meetings, scenario elements, dates and states.
package com.cyrarix.committee.model.governedobject;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import com.cyrarix.committee.model.decision.DecisionMemo;
import com.cyrarix.committee.model.decision.DecisionTarget;
import com.cyrarix.committee.model.meeting.CommitteeMeeting;
import com.cyrarix.committee.model.scenario.ScenarioElement;
import com.cyrarix.committee.model.version.TaggedVersion;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.list.FastListElement;

public interface GovernedIssueCore extends DecisionTarget {

	/** The memos of the latest decisions on this issue. */
	List<DecisionMemo> getCurrentMemos();

	/** The memos whose decisions are still in force. */
	List<DecisionMemo> getActiveMemos();

	/** The meetings this issue is put on the agenda of. */
	List<CommitteeMeeting> getNextMeetings();

	/** The scenario elements (e.g. the project or its elements) this issue touches. */
	Collection<ScenarioElement> getScenarioElements();

	/** The memo presenting the given scenario element. */
	DecisionMemo getMemo(ScenarioElement aScenarioElement);

	/** The scenario elements the memos of this issue present. */
	Collection<ScenarioElement> getTargetScenarioElements();

	/** The date of the last meeting that decided about this issue. */
	Date getDeadlineForLastMeeting();

	/** The states of the deadline of this issue. */
	Collection<FastListElement> getDeadlineState();

	/** The scenario root versions this issue refers to. */
	List<TaggedVersion> getVersions();

	/** The maturity of this issue (how far the decision process has come). */
	Collection<FastListElement> getMaturity();

	/** The meeting in which this issue was created or changed last. */
	CommitteeMeeting getSourceMeeting();

	/** The state of this issue. */
	FastListElement getGovernedState();

	/** The object that holds this issue. */
	Wrapper getHolder();

	/** Moves this issue to the given holder. */
	void setHolder(Wrapper aHolder);

	/** The planned date. */
	Date getDatePlanned();

	/** Sets the planned date. */
	void setDatePlanned(Date aDate);

	/** The expected date. */
	Date getDateExpected();
}
