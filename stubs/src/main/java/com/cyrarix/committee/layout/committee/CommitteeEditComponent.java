// Stand-in for the host framework: the view of a committee; deletes committees.
package com.cyrarix.committee.layout.committee;

import java.util.Map;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.committee.model.committee.Committee;
import com.cyrarix.committee.model.meeting.CommitteeMeeting;
import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.model.TLObject;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.HandlerResult;

public class CommitteeEditComponent {

	/** Deletes the committee that is the model of the command. */
	public static class DeleteCommitteeCommand extends AbstractCommandHandler {

		public DeleteCommitteeCommand(InstantiationContext context, Config config) {
			super(context, config);
		}

		@Override
		public HandlerResult handleCommand(DisplayContext context, LayoutComponent component, Object model,
				Map<String, Object> someArguments) {
			if (model instanceof Committee) {
				deleteCommittee((Committee) model);
			}
			return HandlerResult.DEFAULT_RESULT;
		}

		/** Deletes the meetings of the given committee and the committee. */
		public void deleteCommittee(Committee aCommittee) {
			for (TLObject referer : AttributeOperations.getReferers(aCommittee,
				MetaElementFactory.getInstance().getGlobalMetaElement("Meeting.all").getPart(CommitteeMeeting.COMMITTEE))) {
				if (referer instanceof CommitteeMeeting && referer.tValid()) {
					referer.tDelete();
				}
			}
			if (aCommittee.tValid()) {
				aCommittee.tDelete();
			}
		}
	}
}
