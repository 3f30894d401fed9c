// Stand-in for the host framework: the view of a milestone; tells about changed milestones and deletes milestones.
package com.cyrarix.milestone.layout;

import java.util.Map;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.event.ModelTrackingService;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.milestone.model.EndMilestone;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.MilestoneHolder;
import com.cyrarix.milestone.model.StartMilestone;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.HandlerResult;

public class MilestoneComponent {

	/** Sends an event of the given type (e.g. "modified") about the given milestone, with its holder as source. */
	public static void sendEvent(Milestone aMilestone, String aType) {
		MilestoneHolder holder = aMilestone.getHolder();
		Wrapper source = holder instanceof Wrapper ? (Wrapper) holder : aMilestone;
		ModelTrackingService.sendEvent(aMilestone, source, aType);
	}

	/** Deletes the milestone that is the model of the command. */
	public static class DeleteMilestoneCommandHandler extends AbstractCommandHandler {

		public DeleteMilestoneCommandHandler(InstantiationContext context, Config config) {
			super(context, config);
		}

		@Override
		public HandlerResult handleCommand(DisplayContext context, LayoutComponent component, Object model,
				Map<String, Object> someArguments) {
			if (model instanceof Milestone) {
				deleteMilestone((Milestone) model);
			}
			return HandlerResult.DEFAULT_RESULT;
		}

		/**
		 * Removes the given milestone from its holder and deletes it; a start or end milestone,
		 * which its holder keeps, is deleted directly (done when its holder is deleted).
		 */
		public void deleteMilestone(Milestone aMilestone) {
			MilestoneHolder holder = aMilestone.getHolder();
			boolean startOrEnd = aMilestone instanceof StartMilestone || aMilestone instanceof EndMilestone;
			if (holder == null || startOrEnd || !holder.removeMilestone(aMilestone)) {
				if (aMilestone.tValid()) {
					aMilestone.tDelete();
				}
			}
		}
	}
}
