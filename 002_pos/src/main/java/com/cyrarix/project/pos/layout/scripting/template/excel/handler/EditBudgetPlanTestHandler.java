/*
 * Edits the planned effort of a project element named in a script row. executeWithCommit resolves
 * the element from the global variable store through the action's context cell. It then hands the
 * row's BudgetPlanRef to editProjectElement, which walks the element's effort lines and creates
 * one when there are none. For each line, storeEffortLineValues writes the configured types, the
 * day rate and the plan sum. updateEffortStorage then opens the effort storage on the knowledge
 * base and records that sum as the line's plan.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Format;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.knowledge.service.CommitHandler;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.scripting.runtime.ActionContext;
import com.cyrarix.layout.scripting.template.excel.CommittingExcelActionOp;
import com.cyrarix.layout.scripting.template.excel.format.FastListElementFormat;
import com.cyrarix.project.pos.layout.scripting.template.excel.handler.misc.CustomExcelContext;
import com.cyrarix.project.stem.effort.EffortConfiguration;
import com.cyrarix.project.stem.effort.EffortStorageHelper;
import com.cyrarix.project.stem.effort.EffortValueAccess;
import com.cyrarix.project.stem.effort.line.EffortLine;
import com.cyrarix.project.stem.effort.line.EffortLinesFactory;
import com.cyrarix.project.stem.effort.store.EffortStorage;
import com.cyrarix.project.stem.project.AbstractProjectElement;

import java.util.Collection;
import java.util.Map;

/**
 * Editing budget plan's (planned effort).
 * 
 */
public class EditBudgetPlanTestHandler<C extends EditBudgetPlanTestHandler.BudgetPlanConfig> extends CommittingExcelActionOp<C> {

	/**
	 * Action configuration whose "Parameter" entry is read as a BudgetPlanRef rather than a plain
	 * CreateRef.
	 */
	public interface BudgetPlanConfig extends AbstractCreateStructuredElementTestHandler.StructureConfig {

		@Override
		@Name("Parameter")
		BudgetPlanRef getParameters();

	}

	/**
	 * Values of one budget row: both types are parsed through the list formats below, and the day
	 * rate and day count are read as plain numbers.
	 */
	public interface BudgetPlanRef extends AbstractCreateStructuredElementTestHandler.CreateRef {

		@Format(value = PerformanceTypeFormat.class)
		@Name("leistungsart")
		FastListElement getPerformanceType();

		@Format(value = EffortTypeFormat.class)
		@Name("aufwandsart")
		FastListElement getEffortType();

		@Name("tagessatz")
		Double getDayFactor();

		@Name("tage")
		Double getDays();

	}

	/**
	 * Setting standard effort types.
	 * 
	 */
	public static class EffortTypeFormat extends FastListElementFormat {

		public static final FastListElementFormat INSTANCE = new EffortTypeFormat();

		/** 
		 * Creates a {@link EffortTypeFormat}.
		 */
		public EffortTypeFormat() {
			// List key handed to FastListElementFormat; PerformanceTypeFormat below passes a
			// different key.
			super("project.effort.type");
		}

	}

	/**
	 * Setting standard performance types.
	 * 
	 */
	public static class PerformanceTypeFormat extends FastListElementFormat {

		public static final FastListElementFormat INSTANCE = new PerformanceTypeFormat();

		/** 
		 * Creates a {@link PerformanceTypeFormat}.
		 */
		public PerformanceTypeFormat() {
			super("project.performance.type");
		}

	}

    /**
	 * Creates a {@link EditBudgetPlanTestHandler}.
	 */
	public EditBudgetPlanTestHandler(InstantiationContext aContext, C aConfig) {
		super(aContext, aConfig);
	}

	/**
     * Set value only if new value is not empty. Helpful for formulas referencing empty cells that returns empty strings.
     * 
     * @param anItem The changed item.
     * @param aKey The key of the property to set.
     * @param aValue The value to set.
     */
    protected void setValue(AbstractProjectElement anItem, String aKey, Object aValue) {
        // Only null and exactly "" are skipped, so a blank string with spaces or a numeric zero is
        // still written.
        if (aValue != null && !"".equals(aValue)) {
            anItem.setValue(aKey, aValue);
        }
    }
    
	@Override
	public Object executeWithCommit(ActionContext actionContext) throws Exception {
		C actionConfig = getConfig();

		// The context cell must hold a single value that names a variable in the global store.
		CustomExcelContext singleValueRef = new CustomExcelContext(actionConfig.getContext());
		Map<String, Object> mappings = actionContext.getGlobalVariableStore().getMappings();
		String theContext = singleValueRef.getSingleValue();
		// The variable must hold an AbstractProjectElement, otherwise this cast throws a
		// ClassCastException before the null check.
		AbstractProjectElement theElement = (AbstractProjectElement) mappings.get(theContext);
		if (theElement != null) {
			return editProjectElement(theElement, actionConfig.getParameters());
		} else {
			// A name that is unset in the store ends the action with this exception instead of
			// editing nothing.
			throw new IllegalArgumentException("Failed to find project element named '" + theContext + "'!");
		}
	}

	private Object editProjectElement(AbstractProjectElement anElement, BudgetPlanRef aBudgetRef) throws Exception {
		Collection<EffortLine> effortLines = anElement.getEffortLines();
		// With no effort lines yet, a new line is created, bound to the element as its PSP element
		// and stored as the element's lines, so the loop below still covers it.
		if (CollectionUtil.isEmptyOrNull(effortLines)) {
	        EffortLine newLine = EffortLinesFactory.getInstance().newEffortLine();
	        newLine.setPspElement(anElement);
	        effortLines.add(newLine);
	        anElement.setValue(AbstractProjectElement.EFFORT_LINES, effortLines);
		}     
        // Every line gets the same row values, so an element with three lines ends up with three
        // identical plans.
        for (EffortLine line : effortLines) {
            Double planSum = storeEffortLineValues(aBudgetRef, line);
            updateEffortStorage(line, planSum);
		}
        
		return anElement;
	}

	private void updateEffortStorage(EffortLine line, Double planSum) throws Exception {
		// The effort storage is begun on the knowledge base, cast to CommitHandler, before any
		// plan value is stored.
		EffortStorage.getInstance().begin((CommitHandler) PersistencyLayer.getKnowledgeBase());
		EffortValueAccess storage = EffortStorageHelper.getInstance();
		// The plan sum is converted with EffortConfiguration.asStorageValue before storing;
		// updateValues is then called on the same line.
		storage.storePlan(line, EffortConfiguration.asStorageValue(planSum));
		storage.updateValues(line);
	}

	private Double storeEffortLineValues(BudgetPlanRef aBudgetRef, EffortLine line) {
		// The performance type is stored under "effortType" and the effort type under
		// "dimension1".
		line.setValue("effortType", aBudgetRef.getPerformanceType());
		FastListElement dimensionValue = aBudgetRef.getEffortType();
		line.setValue("dimension1", dimensionValue);
		Double dayFactor = aBudgetRef.getDayFactor();
		line.setValue("dayFactor", dayFactor);
		// Plan sum is day rate times days, e.g. tagessatz 800.0 and tage 2.5 give 2000.0; both
		// cells must be filled because the Doubles are unboxed for the multiplication.
		Double planSum = dayFactor * aBudgetRef.getDays();
		line.setValue("planSum", planSum);
		return planSum;
	}

}
