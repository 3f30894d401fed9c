// Stand-in for the host framework: the view of a decision memo; deletes memos.
package com.cyrarix.committee.layout.decision;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.committee.model.decision.DecisionMemo;
import com.cyrarix.committee.model.decision.DecisionTarget;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.HandlerResult;

public class DecisionEditComponent {

	/** Deletes the decision memo that is the model of the command. */
	public static class DeleteDecisionCommandHandler extends AbstractCommandHandler {

		/** The attributes of the decided object that list its memos. */
		private static final String[] MEMO_ATTRIBUTES = { "decisionMemos", "currentMemos", "activeMemos" };

		public DeleteDecisionCommandHandler(InstantiationContext context, Config config) {
			super(context, config);
		}

		@Override
		public HandlerResult handleCommand(DisplayContext context, LayoutComponent component, Object model,
				Map<String, Object> someArguments) {
			if (model instanceof DecisionMemo) {
				delete((DecisionMemo) model);
			}
			return HandlerResult.DEFAULT_RESULT;
		}

		/** Removes the given memo from the memo lists of the object it decides about and deletes it. */
		public void delete(DecisionMemo aMemo) {
			DecisionTarget target = aMemo.getTarget();
			if (target != null && target.tValid()) {
				for (String attribute : MEMO_ATTRIBUTES) {
					Object memos = target.getValue(attribute);
					if (memos instanceof Collection<?> && ((Collection<?>) memos).contains(aMemo)) {
						List<Object> remaining = new ArrayList<>((Collection<?>) memos);
						remaining.remove(aMemo);
						target.setValue(attribute, remaining);
					}
				}
			}
			if (aMemo.tValid()) {
				aMemo.tDelete();
			}
		}
	}
}
