/*
 * Writes actual and remaining effort for one date to every effort line of a project element.
 * executeWithCommit looks up the element by the context name in the script's global variables and
 * passes it, with the parameters, to editProjectElement. That method calls EffortStorage.begin
 * with the knowledge base's commit handler when the element has lines. It then scales the actual
 * and remaining values by each line's day factor, stores them for the given date through
 * EffortStorageHelper, and returns the element as the action result.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Format;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.knowledge.service.CommitHandler;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.layout.scripting.runtime.ActionContext;
import com.cyrarix.layout.scripting.template.excel.CommittingExcelActionOp;
import com.cyrarix.layout.scripting.template.excel.format.FlexibleDateFormat;
import com.cyrarix.project.pos.layout.scripting.template.excel.handler.misc.CustomExcelContext;
import com.cyrarix.project.stem.effort.EffortConfiguration;
import com.cyrarix.project.stem.effort.EffortStorageHelper;
import com.cyrarix.project.stem.effort.line.EffortLine;
import com.cyrarix.project.stem.effort.store.EffortStorage;
import com.cyrarix.project.stem.project.AbstractProjectElement;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * {@link CommittingExcelActionOp} to edit the budget effort values of a {@link AbstractProjectElement}.
 * 
 */
public class EditBudgetActualTestHandler<C extends EditBudgetActualTestHandler.BudgetPlanConfig>
		extends CommittingExcelActionOp<C> {

	/**
	 * Configuration item for {@link EditBudgetActualTestHandler} use.
	 * 
	 */
	public interface BudgetPlanConfig extends AbstractCreateStructuredElementTestHandler.StructureConfig {

		/**
		 * The budget values to store.
		 */
		@Override
		@Name("Parameter")
		BudgetPlanRef getParameters();
	}

	/**
	 * Configuration for for creating a budget reference.
	 * 
	 */
	public interface BudgetPlanRef extends AbstractCreateStructuredElementTestHandler.CreateRef {

		/** The date of the Budget-plan. */
		@Format(FlexibleDateFormat.class)
		@Name("termin")
		Date getDate();

		/** The current value of the Budget-plan. */
		@Name("ist")
		Double getCurrent();

		/** The current remaining budget of the Budget-plan. */
		@Name("rest")
		Double getRemaining();
	}

	/** Creates a {@link EditBudgetActualTestHandler}. */
	public EditBudgetActualTestHandler(InstantiationContext aContext, C aConfig) {
		super(aContext, aConfig);
	}

	@Override
	public Object executeWithCommit(ActionContext actionContext) throws Exception {
		C actionConfig = getConfig();
		CustomExcelContext singleValueRef = new CustomExcelContext(actionConfig.getContext());
		Map<String, Object> mappings = actionContext.getGlobalVariableStore().getMappings();
		String theContext = singleValueRef.getSingleValue();
		// Null here means there is no variable with that name; a variable of another type fails
		// the cast with ClassCastException.
		AbstractProjectElement theElement = (AbstractProjectElement) mappings.get(theContext);
		if (theElement != null) {
			return editProjectElement(theElement, actionConfig.getParameters());

		} else {
			throw new IllegalArgumentException("Failed to find project element named '" + theContext + "'!");
		}
	}

	protected void setValue(AbstractProjectElement anItem, String aKey, Object aValue) {
		if (aValue != null && !"".equals(aValue)) {
			anItem.setValue(aKey, aValue);
		}
	}

	@SuppressWarnings("unchecked")
	private Object editProjectElement(AbstractProjectElement anElement, BudgetPlanRef aBudgetRef) throws Exception {
		Date period = aBudgetRef.getDate();
		Double current = aBudgetRef.getCurrent();
		Double remaining = aBudgetRef.getRemaining();
		Collection<EffortLine> effortLines = anElement.getEffortLines();
		// begin is called only when there is at least one line, so an element without effort lines
		// stores nothing.
		if (!effortLines.isEmpty()) {
			EffortStorage.getInstance().begin((CommitHandler) PersistencyLayer.getKnowledgeBase());
		}
		for (EffortLine line : effortLines) {
			Double dayFactor = line.getDayFactor();
			// Both values are scaled per line: for example, "ist" 2.0 with a day factor of 8.0
			// gives 16.0 before asStorageValue converts it. An empty "ist" or "rest" unboxes null
			// and throws NullPointerException as soon as any line exists.
			Double currentValue = current * dayFactor;
			EffortStorageHelper.getInstance().storeIst(line, EffortConfiguration.asStorageValue(currentValue), period);
			Double remainingValue = remaining * dayFactor;
			// The remaining value is stored for the same "termin" date as the actual value.
			EffortStorageHelper.getInstance().storeRest(line, EffortConfiguration.asStorageValue(remainingValue),
					period);
		}
		// The action result is the element itself, not the stored values.
		return anElement;
	}
}
