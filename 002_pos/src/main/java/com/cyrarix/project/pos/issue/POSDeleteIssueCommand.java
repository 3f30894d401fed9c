/*
 * Deletes an issue by first removing each of its decision memos through the memo delete handler
 * registered in the command handler factory, then running the inherited issue deletion.
 */
package com.cyrarix.project.pos.issue;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.committee.layout.decision.DecisionEditComponent;
import com.cyrarix.committee.model.decision.DecisionMemo;
import com.cyrarix.committee.model.decision.DecisionTarget;
import com.cyrarix.layout.form.component.AbstractDeleteCommandHandler;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.layout.issue.IssueComponent;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;

import java.util.Collection;

/**
 * Delete command for POS issues that also deletes their decision memos.
 */
public class POSDeleteIssueCommand extends IssueComponent.DeleteIssueCommandHandler {

	/**
	 * Create a {...@link POSDeleteIssueCommand}.
	 */
	public POSDeleteIssueCommand(InstantiationContext context, AbstractDeleteCommandHandler.Config config) {
		super(context, config);
	}

	@Override
	public void deleteRiskItem(RiskItem geloeschtesRisikoItem) {
		// Precondition: the item must implement DecisionTarget, or the cast throws
		// ClassCastException and nothing is deleted.
		Collection<DecisionMemo> memos = ((DecisionTarget) geloeschtesRisikoItem).getMemos();
		// Null or empty memo collections skip the factory lookup and the loop, and go straight to
		// the inherited deletion.
		if (!CollectionUtil.isEmptyOrNull(memos)) {
			// Alle Memos löschen.
			DecisionEditComponent.DeleteDecisionCommandHandler memoDeleteHandler =
					(DecisionEditComponent.DeleteDecisionCommandHandler) CommandHandlerFactory.getInstance()
														.getHandler("deleteDecisionMemo");
			for (DecisionMemo memo : memos) {
				memoDeleteHandler.delete(memo);
			}
		}
		// Called last, so memos never outlive the deletion step for their issue.
		super.deleteRiskItem(geloeschtesRisikoItem);
	}

}
