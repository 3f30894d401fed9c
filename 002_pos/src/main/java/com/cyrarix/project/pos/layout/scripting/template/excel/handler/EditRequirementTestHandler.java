/*
 * Edits an existing requirement risk item from one script row. editRiskItem casts the row's
 * parameters to RequirementValueRef and sets the state first. It then writes type, description,
 * planned date, benefit, complexity and milestone through the inherited setValue, and applies the
 * in-calculation flag last. The type column reuses the requirement type format of
 * CreateRequirementTestHandler.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Format;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.scripting.template.excel.format.FastListElementFormat;
import com.cyrarix.layout.scripting.template.excel.format.FlexibleDateFormat;
import com.cyrarix.risk.base.RiskItem;

import java.util.Date;
import java.util.Map;

/**
 * Editing a requirement item. 
 * 
 */
public class EditRequirementTestHandler<C extends EditRequirementTestHandler.RequirementConfig> extends AbstractEditRiskItemTestHandler<C> {

	/**
	 * Configuration whose "Parameter" entry is read as RequirementValueRef.
	 */
	public interface RequirementConfig extends RiskItemConfig {

		@Override
		@Name("Parameter")
		RequirementValueRef getParameters();

	}

	/**
	 * Requirement columns on top of RiskItemValueRef; the date goes through FlexibleDateFormat,
	 * and the other columns go through list formats.
	 */
	public interface RequirementValueRef extends RiskItemValueRef {

		@Format(value = FlexibleDateFormat.class)
		@Name("umsetzung")
		Date getDatePlanned();
		
		@Format(value = CreateRequirementTestHandler.RequirementTypeFormat.class)
		@Name("art")
		FastListElement getType();

		/**
		 * Benefit and complexity both use RiskItemHighLowFormat, so both cells take values from
		 * the same list.
		 */
		@Format(value = RiskItemHighLowFormat.class)
		@Name("benefit")
		FastListElement getBenefit();

		@Format(value = RiskItemHighLowFormat.class)
		@Name("komplexität")
		FastListElement getComplexity();

		@Format(value = RequirementStateFormat.class)
		@Name("status")
		FastListElement getState();

	}

	/**
	 * Read states for requirements for displaying and parsing to element.
	 * 
	 */
	public static class RequirementStateFormat extends FastListElementFormat {

		public static final RequirementStateFormat INSTANCE = new RequirementStateFormat();

		/**
		 * Creates a {@link RequirementStateFormat}.
		 */
		public RequirementStateFormat() {
			// List key for requirement states, separate from the key that IssueStateFormat uses
			// for issues.
			super("risk.itemstates.goal");
		}

	}

    /**
	 * Creates a {@link EditRequirementTestHandler}.
	 */
	public EditRequirementTestHandler(InstantiationContext aContext, C aConfig) {
		super(aContext, aConfig);
	}

	@Override
	protected boolean editRiskItem(RiskItem anItem, RiskItemValueRef aValueRef, Map<String, Object> someObjects) throws Exception {
		// The cast holds as long as the configuration is a RequirementConfig, whose getParameters
		// returns RequirementValueRef.
		RequirementValueRef theConfig = (RequirementValueRef) aValueRef;

  		// State is set through the inherited setItemState before any plain value is written.
  		setItemState(anItem, theConfig.getState());
  		setValue(anItem, "itemclass", theConfig.getType());
  		setValue(anItem, "description", theConfig.getDescription());
  		setValue(anItem, "datePlanned", theConfig.getDatePlanned());
  		setValue(anItem, "benefit", theConfig.getBenefit());
  		setValue(anItem, "complexity", theConfig.getComplexity());
  		setValue(anItem, "milestone", getMilestone(theConfig, someObjects));
  		// Unlike the issue handler, no activities are linked; the in-calculation flag is the last
  		// step.
  		applyToCalculation(anItem, aValueRef.getInCalculation());
		return true;
	}

}
