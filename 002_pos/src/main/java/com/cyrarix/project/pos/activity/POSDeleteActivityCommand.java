/*
 * Deletes an activity along with its decision memos: each memo is first removed through the
 * handler registered as deleteDecisionMemo, then the item goes through the inherited delete.
 */
package com.cyrarix.project.pos.activity;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.committee.layout.decision.DecisionEditComponent;
import com.cyrarix.committee.model.decision.DecisionMemo;
import com.cyrarix.committee.model.decision.DecisionTarget;
import com.cyrarix.layout.form.component.AbstractDeleteCommandHandler;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.layout.activity.ActivityComponent;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;

import java.util.Collection;

/**
 * Command handler for deleting an activity
 * 
 *
 */
public class POSDeleteActivityCommand extends

ActivityComponent.DeleteActivityCommandHandler {
	
	/**
	 * Creates a new {@link POSDeleteActivityCommand}.
	 */
	public POSDeleteActivityCommand(InstantiationContext context, AbstractDeleteCommandHandler.Config config) {
		super(context, config);
	}

	@Override
	public void deleteRiskItem(RiskItem item) {
		// The cast requires every deleted item to be a DecisionTarget; any other item type throws
		// ClassCastException here.
		Collection<DecisionMemo> memos = ( (DecisionTarget) item).getMemos();
		// A null or empty memo collection skips the handler lookup and goes straight to the item
		// delete.
		if (!CollectionUtil.isEmptyOrNull(memos)) {
			Object c =
				CommandHandlerFactory.getInstance().getHandler("deleteDecisionMemo");
			// The registered handler must be a DeleteDecisionCommandHandler, or this cast fails.
			DecisionEditComponent.DeleteDecisionCommandHandler memoDeleteHandler =
				(DecisionEditComponent.DeleteDecisionCommandHandler) c;
			for (DecisionMemo memo : memos) {
				memoDeleteHandler.delete(memo);
			}
		}
		// Runs only after every memo has been passed to the memo delete handler.
		super.deleteRiskItem(item);
	}
}
