// Stand-in for the host framework: the record of a decision of a committee meeting about an object, kept as a wrapper.
package com.cyrarix.committee.model.decision;

import com.cyrarix.committee.model.meeting.CommitteeMeeting;
import com.cyrarix.committee.model.scenario.ScenarioElement;
import com.cyrarix.element.meta.kbbased.AttributedWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;

public class DecisionMemo extends AttributedWrapper {

	/** Attribute holding the object decided about. */
	public static final String TARGET = "target";

	/** Attribute holding the meeting the decision was made in. */
	public static final String MEETING = "meeting";

	/** Attribute holding the scenario element the memo presents. */
	public static final String SCENARIO_ELEMENT = "scenarioElement";

	public DecisionMemo(KnowledgeObject ko) {
		super(ko);
	}

	/** The object decided about. */
	public DecisionTarget getTarget() {
		return (DecisionTarget) getValue(TARGET);
	}

	/** The meeting the decision was made in. */
	public CommitteeMeeting getMeeting() {
		return (CommitteeMeeting) getValue(MEETING);
	}

	/** The scenario element the memo presents. */
	public ScenarioElement getScenarioElement() {
		return (ScenarioElement) getValue(SCENARIO_ELEMENT);
	}
}
