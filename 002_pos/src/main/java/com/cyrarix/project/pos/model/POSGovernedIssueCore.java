package com.cyrarix.project.pos.model;

import com.cyrarix.committee.model.governedobject.GovernedIssueCore;

/**
 * Interface POSGovernedIssueCore.
 * Attribute names of a governed issue within the project context.
 */
public interface POSGovernedIssueCore extends GovernedIssueCore {
	
	/** The parent project or it's elements the scenario specific issue is touching. */
	public static final String SCENARIO_ELEMENTS = "scenarioElements";
	/** The meeting where the issue was created or changed the last time (scenario based). */
	public static final String SRC_MEETING = "srcMeeting";
	/** A collection of wrapper referring to even scenario specific root-version. */
	public static final String VERSIONS = "versions";
	/** The last memo referring to this issue. */
	public static final String CURRENT_MEMOS = "currentMemos";
	/** The last memo referring to this issue. */
	public static final String ACTIVE_MEMOS = "activeMemos";
	/** All memos with decisions on that issue. */
	public static final String DECISION_MEMOS = "decisionMemos";
	/** The meeting where this issue is put onto agenda. */
	public static final String NEXT_MEETING = "nextMeeting";
	/** The relative maturity of the issue (0%=no decision process started yet). */
	public static final String MATURITY = "maturity";
	/** A number state of the issues deadline. The larger - the later. Negative numbers are already too late. */
	public static final String DEADLINESTATE = "deadlineState";

}
