// Stand-in for the host framework: answers the committee questions of governed issues from their attribute values.
package com.cyrarix.committee.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.cyrarix.committee.model.decision.DecisionMemo;
import com.cyrarix.committee.model.governedobject.GovernedIssueCore;
import com.cyrarix.committee.model.meeting.CommitteeMeeting;
import com.cyrarix.committee.model.scenario.ScenarioElement;
import com.cyrarix.committee.model.version.TaggedVersion;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.model.TLObject;

/**
 * The values are read from these attributes of the issue: "decisionMemos" (all memos),
 * "currentMemos", "activeMemos", "nextMeeting", "scenarioElements", "versions", "maturity",
 * "deadlineState", "srcMeeting".
 */
public class GovernedIssueDelegate {

	/** All memos with decisions on the given issue. */
	public static Collection<DecisionMemo> getMemos(GovernedIssueCore anIssue) {
		return values(anIssue, "decisionMemos", DecisionMemo.class);
	}

	/** The memos of the latest decisions on the given issue. */
	public static List<DecisionMemo> getCurrentMemos(GovernedIssueCore anIssue) {
		return values(anIssue, "currentMemos", DecisionMemo.class);
	}

	/** The memos whose decisions on the given issue are still in force. */
	public static List<DecisionMemo> getActiveMemos(GovernedIssueCore anIssue) {
		return values(anIssue, "activeMemos", DecisionMemo.class);
	}

	/** The meetings the given issue is put on the agenda of. */
	public static List<CommitteeMeeting> getNextMeeting(GovernedIssueCore anIssue) {
		return values(anIssue, "nextMeeting", CommitteeMeeting.class);
	}

	/** The scenario elements the given issue touches. */
	public static Collection<ScenarioElement> getScenarioElements(GovernedIssueCore anIssue) {
		return values(anIssue, "scenarioElements", ScenarioElement.class);
	}

	/** The memo of the given issue that presents the given scenario element; <code>null</code> if there is none. */
	public static DecisionMemo getMemo(ScenarioElement aScenarioElement, GovernedIssueCore anIssue) {
		for (DecisionMemo memo : getMemos(anIssue)) {
			if (aScenarioElement != null && aScenarioElement.equals(memo.getScenarioElement())) {
				return memo;
			}
		}
		return null;
	}

	/** The scenario elements presented by the memos of the given issue. */
	public static Collection<ScenarioElement> getTargetScenarioElements(GovernedIssueCore anIssue) {
		Set<ScenarioElement> result = new LinkedHashSet<>();
		for (DecisionMemo memo : getMemos(anIssue)) {
			if (memo.getScenarioElement() != null) {
				result.add(memo.getScenarioElement());
			}
		}
		return result;
	}

	/** The start of the latest meeting that decided about the given issue; <code>null</code> if none did. */
	public static Date getDeadlineForLastMeeting(GovernedIssueCore anIssue) {
		Date result = null;
		for (DecisionMemo memo : getMemos(anIssue)) {
			CommitteeMeeting meeting = memo.getMeeting();
			Date start = meeting == null ? null : meeting.getStart();
			if (start != null && (result == null || start.after(result))) {
				result = start;
			}
		}
		return result;
	}

	/** The states of the deadline of the given issue. */
	public static Collection<FastListElement> getDeadlineState(GovernedIssueCore anIssue) {
		return values(anIssue, "deadlineState", FastListElement.class);
	}

	/** The scenario root versions the given issue refers to. */
	public static List<TaggedVersion> getVersions(GovernedIssueCore anIssue) {
		return values(anIssue, "versions", TaggedVersion.class);
	}

	/** The maturity of the given issue. */
	public static Collection<FastListElement> getMaturity(GovernedIssueCore anIssue) {
		return values(anIssue, "maturity", FastListElement.class);
	}

	/** The meeting in which the given issue was created or changed last. */
	public static CommitteeMeeting getSourceMeeting(GovernedIssueCore anIssue) {
		Object value = anIssue.getValue("srcMeeting");
		return value instanceof CommitteeMeeting ? (CommitteeMeeting) value : null;
	}

	/** The values of the given type in the given attribute (a single value or a collection). */
	private static <T> List<T> values(TLObject anObject, String anAttribute, Class<T> aType) {
		List<T> result = new ArrayList<>();
		Object value = anObject.getValue(anAttribute);
		if (value instanceof Collection<?>) {
			for (Object element : (Collection<?>) value) {
				if (aType.isInstance(element)) {
					result.add(aType.cast(element));
				}
			}
		} else if (aType.isInstance(value)) {
			result.add(aType.cast(value));
		}
		return result;
	}
}
