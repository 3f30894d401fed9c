/*
 * Deletes a risk item together with its decision memos. Each memo is first deleted through the
 * command handler registered as deleteDecisionMemo. The risk is then passed to the inherited
 * delete logic.
 */
package com.cyrarix.project.pos.risk;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.committee.layout.decision.DecisionEditComponent;
import com.cyrarix.committee.model.decision.DecisionMemo;
import com.cyrarix.committee.model.decision.DecisionTarget;
import com.cyrarix.layout.form.component.AbstractDeleteCommandHandler;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.layout.risk.RiskComponent;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;

import java.util.Collection;

/**
 * Command implementation that deletes a {@link RiskItem}.
 */
public class POSDeleteRiskCommand extends RiskComponent.DeleteRiskCommandHandler {


	public POSDeleteRiskCommand(InstantiationContext context, AbstractDeleteCommandHandler.Config config) {
		super(context, config);
	}

	/**
	 * Deletes the given {@link RiskItem} together with its {@link DecisionMemo memos}.
	 * 
	 * @param aRisk
	 *        The {@link RiskItem} to delete.
	 */
	@Override
	public void deleteRiskItem(RiskItem aRisk) {
		// The cast assumes that every risk deleted here is a DecisionTarget. Any other risk throws
		// a ClassCastException before anything is deleted.
		Collection<DecisionMemo> theMemos = ((DecisionTarget) aRisk).getMemos();
		// With a null or empty memo collection, the handler lookup is skipped and only the risk
		// itself is deleted.
		if (!CollectionUtil.isEmptyOrNull(theMemos)) {
			// The handler registered under this name is cast to DeleteDecisionCommandHandler, so
			// it must be of that type.
			DecisionEditComponent.DeleteDecisionCommandHandler theHandler = (DecisionEditComponent.DeleteDecisionCommandHandler) CommandHandlerFactory
				.getInstance().getHandler("deleteDecisionMemo");
			for (DecisionMemo theMemo : theMemos) {
				theHandler.delete(theMemo);
			}
		}
		// This runs only after every memo has been passed to the handler, so the risk is deleted
		// last.
		super.deleteRiskItem(aRisk);
	}

}
