/*
 * Disables creating a committee meeting when the meeting filter currently shown yields no active
 * committee.
 */
package com.cyrarix.project.pos.layout.meeting;

import com.cyrarix.committee.layout.meeting.MeetingFilterComponent;
import com.cyrarix.committee.model.committee.Committee;
import com.cyrarix.committee.model.committee.CommitteeManager;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;

import java.util.Collection;
import java.util.Map;

/**
 * The {@link NewCommitteeMeetingExecRule} is an {@link ExecutabilityRule} which forbids the creation
 * of new committee meetings if no active {@link Committee} is given in filtering.
 */
public class NewCommitteeMeetingExecRule implements ExecutabilityRule {

	@Override
	public ExecutableState isExecutable(LayoutComponent aComponent, Object model,
			Map<String, Object> someValues) {
		// Only a meeting filter configuration is checked; every other model, including null, is
		// reported as executable.
		if (model instanceof MeetingFilterComponent.MeetingFilterConfiguration) {
			MeetingFilterComponent.MeetingFilterConfiguration conf = (MeetingFilterComponent.MeetingFilterConfiguration) model;
			// Active committees are looked up for the filter's own model and depth. An empty
			// result disables the command with the NO_ACTIVE_COMMITTEE reason.
			Collection<Committee> committees = CommitteeManager.getInstance().getActiveCommittees(conf.getModel(), conf.getDepth());
			if (committees.isEmpty()) {
				return ExecutableState.createDisabledState(I18NConstants.NO_ACTIVE_COMMITTEE);
			}
		}
		return ExecutableState.EXECUTABLE;
	}

}
