// Stand-in for the host framework: an Excel script action that runs in a transaction that is committed afterwards.
package com.cyrarix.layout.scripting.template.excel;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.service.Transaction;
import com.cyrarix.layout.scripting.runtime.ActionContext;

public abstract class CommittingExcelActionOp<C extends ExcelActionOp.ExcelAction> extends ExcelActionOp<C> {

	/**
	 * Creates the action from its configuration.
	 */
	public CommittingExcelActionOp(InstantiationContext context, C config) {
		super(context, config);
	}

	@Override
	public Object execute(ActionContext actionContext) throws Exception {
		KnowledgeBase kb = PersistencyLayer.getKnowledgeBase();
		try (Transaction tx = kb.beginTransaction()) {
			Object result = executeWithCommit(actionContext);
			tx.commit();
			return result;
		}
	}

	/**
	 * Does the work of the action inside the transaction.
	 */
	public abstract Object executeWithCommit(ActionContext actionContext) throws Exception;
}
