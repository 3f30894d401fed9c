/*
 * Refreshes the status report in progress of a project element named by the test row, within a
 * committing action. executeWithCommit resolves the element from the global variables through
 * ExcelRowReportHelper and hands it to refreshReport, which delegates to the hierarchical refresh
 * command handler. getElements separately offers either the element alone or everything reached by
 * a traversal from it.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.core.TraversalFactory;
import com.cyrarix.element.core.util.AllElementVisitor;
import com.cyrarix.layout.scripting.runtime.ActionContext;
import com.cyrarix.layout.scripting.template.excel.CommittingExcelActionOp;
import com.cyrarix.project.pos.layout.scripting.template.excel.handler.misc.CustomExcelContext;
import com.cyrarix.project.stem.layout.statusReport.commands.HierarchicalRefreshStatusReportCommandHandler;
import com.cyrarix.project.stem.project.AbstractProjectElement;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * 
 * {@link ExcelActionOp} refreshing a status report
 * 
 */
public class RefreshReportTestHandler<C extends EditReportTestHandler.ReportConfig> extends CommittingExcelActionOp<C> {

	private ExcelRowReportHelper excelHelper = new ExcelRowReportHelper();

	public RefreshReportTestHandler(InstantiationContext aContext, C aConfig) {
		super(aContext, aConfig);
	}

	/**
	 * Refreshes the status report in progress of the given element.
	 */
	public boolean refreshReport(AbstractProjectElement anElement) {
		// The handler registered under COMMAND_ID must be of this type, or the cast fails.
		HierarchicalRefreshStatusReportCommandHandler theHandler =
			(HierarchicalRefreshStatusReportCommandHandler) getCommandHandler(
				HierarchicalRefreshStatusReportCommandHandler.COMMAND_ID);

		// The handler is called with true as its second argument, and its boolean result is
		// returned as the action's result.
		return theHandler.refreshReport(anElement.getStatusReportInProgress(), true);
	}

	public Object executeWithCommit(ActionContext actionContext) throws Exception {
		C actionConfig = getConfig();
		CustomExcelContext singleValueRef = new CustomExcelContext(actionConfig.getContext());

		Map<String, Object> mappings = actionContext.getGlobalVariableStore().getMappings();
		// The context variable must hold an AbstractProjectElement; any other value fails the
		// cast.
		AbstractProjectElement theElement = (AbstractProjectElement) excelHelper.getContext(singleValueRef, mappings);

		return refreshReport(theElement);
	}

	/**
	 * When refreshAll is set, all elements reached by the traversal with argument 1 are returned,
	 * viewed as AbstractProjectElement. Otherwise the result is just the given element.
	 */
	protected Collection<AbstractProjectElement> getElements(AbstractProjectElement aContext, boolean refreshAll) {
		if (refreshAll) {
			AllElementVisitor theVisitor = new AllElementVisitor();
			TraversalFactory.traverse(aContext, theVisitor, 1);
			return CollectionUtil.dynamicCastView(AbstractProjectElement.class, theVisitor.getElements());
		}

		return Collections.singleton(aContext);
	}

}
