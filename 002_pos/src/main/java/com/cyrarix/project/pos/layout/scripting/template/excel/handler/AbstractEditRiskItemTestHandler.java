/*
 * Base for Excel test actions that edit an existing risk item, which is looked up in the global
 * variable store under the action's context name. executeWithCommit passes the item and the
 * parameters (name, description, calculation flag, milestone) to the subclass's editRiskItem, then
 * sends a "modified" event and returns the edit result. The protected helpers let subclasses skip
 * null or empty values, set the calculation flag with a timestamp, set the state together with its
 * closing date, and resolve a milestone by name.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.config.ConfigurationItem;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Format;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.scripting.runtime.ActionContext;
import com.cyrarix.layout.scripting.template.excel.CommittingExcelActionOp;
import com.cyrarix.layout.scripting.template.excel.ExcelActionOp;
import com.cyrarix.layout.scripting.template.excel.format.FastListElementFormat;
import com.cyrarix.layout.scripting.template.excel.format.FlexibleBooleanFormat;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.project.pos.layout.scripting.template.excel.handler.misc.CustomExcelContext;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.util.RiskUtil;

import java.util.Date;
import java.util.Map;

/**
 * abstract class providing various methods to edit a risk item excel object.
 */
public abstract class AbstractEditRiskItemTestHandler<C extends AbstractEditRiskItemTestHandler.RiskItemConfig> extends CommittingExcelActionOp<C> {

	/**
	 * Reference to the type.
	 */
	public interface RiskItemConfig extends ExcelActionOp.ExcelAction {

		/**
		 * Narrows the parameters to RiskItemValueRef so the edit columns are available.
		 */
		@Override
		RiskItemValueRef getParameters();
	}

	/**
	 * Reference to the type.
	 */
	public interface RiskItemValueRef extends ConfigurationItem {
		
		/**
		 * @return String of the name of the risk item.
		 */
		@Name("name")
		String getName();
		
		/**
		 * @return String of the description of the risk item.
		 */
		@Name("beschreibung")
		String getDescription();
	
		/**
		 * value depending on if the risk item should be taken to calculation or no.
		 */
		@Name("einrechnen")
		@Format(FlexibleBooleanFormat.class)
		Boolean getInCalculation();
		
		/**
		 * @return String of the milestone.
		 */
		@Name("meilenstein")
		String getMilestone();
	}

	/**
	 * Format for the high/low classification list of risk items.
	 */
	public static class RiskItemHighLowFormat extends FastListElementFormat {

		/**
		 * Shared format for the "risk.high.low" list, for configurations that need to parse that
		 * classification.
		 */
		public static final RiskItemHighLowFormat INSTANCE = new RiskItemHighLowFormat();

		public RiskItemHighLowFormat() {
			super("risk.high.low");
		}
	}

	/**
	 * Creates a new {@link AbstractEditRiskItemTestHandler} from given context and configuration.
	 */
	public AbstractEditRiskItemTestHandler(InstantiationContext aContext, C aConfig) {
		super(aContext, aConfig);
	}

	@Override
	public Object executeWithCommit(ActionContext actionContext) throws Exception {
		CustomExcelContext riskItemRef = new CustomExcelContext(((RiskItemConfig) getConfig()).getContext());
		String theContext = riskItemRef.getSingleValue();
		// The store entry is cast to RiskItem, so a stored object of another type under that name
		// raises ClassCastException.
		RiskItem theItem = (RiskItem) actionContext.getGlobalVariableStore().getMappings().get(theContext);

		if (theItem != null) {
			boolean editRiskItem = editRiskItem(theItem, this.getConfig().getParameters(), actionContext.getGlobalVariableStore().getMappings());
			// The event is sent whatever the boolean result is. If editRiskItem throws, no event
			// is sent.
			this.sendEvent(theItem);
			return editRiskItem;
		}
		// A missing item ends the action with the context name in the message.
		throw new IllegalArgumentException("Failed to find risk item named '" + theContext + "'!");
	}

	/**
	 * A given objective is analyzed and the element is corresponding changed.
	 * 
	 * @param anItem
	 *        The given {@link RiskItem} element.
	 * @param aConfig
	 *        The risk item configuration.
	 * @param someObjects
	 *        The map of in-excel-created objects.
	 * @return The result of the edit.
	 */
	protected abstract boolean editRiskItem(RiskItem anItem, RiskItemValueRef aConfig, Map<String, Object> someObjects) throws Exception;

	/**
	 * Sends an event about a changed risk item.
	 * 
	 * @param aRiskItem
	 *        The given {@link RiskItem} element.
	 */
	protected void sendEvent(RiskItem aRiskItem) {
		RiskUtil.sendEvent(aRiskItem, "modified");
	}

	/**
	 * The risk item will be applied to calculation or will be deleted from the same.
	 * 
	 * @param anItem
	 *        The given {@link RiskItem} element.
	 * @param inCalculation
	 *        Whether the risk item is taken into calculation, <code>null</code> for no change.
	 */
	protected void applyToCalculation(RiskItem anItem, Boolean inCalculation) {
		
		// Null leaves both attributes untouched. True and false each store the flag and stamp the
		// current date.
		if (inCalculation != null) {
			anItem.setValue("scheduledForCalculation", inCalculation);
			
			// set current date on item;
			anItem.setValue("appliedToCalculation", new Date());
		}
	}

	/**
	 * Gets the milestone
	 * 
	 * @param aConfig
	 *        The risk item configuration.
	 * @param someObjects
	 *        Needed for getting the {@link Milestone}.
	 */
	protected Milestone getMilestone(RiskItemValueRef aConfig, Map<String, Object> someObjects) {
		String theName = aConfig.getMilestone();

		// A null or empty name gives null, and so does a name that is not in the store.
		if (StringServices.isEmpty(theName) == false) {
			return (Milestone) someObjects.get(theName);
		}

		return null;
	}

	/**
	 * Tries to set a value for key in the risk item, ignoring <code>null</code> and empty values.
	 * 
	 * @param anItem
	 *        The given {@link RiskItem} element.
	 * @param aKey
	 *        The attribute name.
	 * @param aValue
	 *        The attribute value.
	 */
	protected void setValue(RiskItem anItem, String aKey, Object aValue) {
		
		// Only null and the empty string are skipped. For example, setValue(item, "description",
		// "") keeps the old description, while other values, including empty collections, are
		// written.
		if (aValue != null && "".equals(aValue) == false) {
			anItem.setValue(aKey, aValue);
		}
	}

	/**
	 * Sets the risk item state.
	 * 
	 * @param anItem
	 *        The given {@link RiskItem} element.
	 * @param aValue
	 *        The new state.
	 */
	protected void setItemState(RiskItem anItem, FastListElement aValue) {
		
		// A null state leaves both the state and the closing date unchanged. isFinalState is
		// checked only after the new state has been stored, and every call with a final state
		// resets the closing date to now.
		if (aValue != null) {
			anItem.setValue("state", aValue);

			// a final state sets the closing date to now, any other state clears it
			if (anItem.isFinalState()) {
				anItem.setValue("dateClosed", new Date());
			} else {
				anItem.setValue("dateClosed", null);
			}
		}
	}
}
