/*
 * Edits an existing issue risk item from one script row. editRiskItem receives the item, the row's
 * parameters and a map of named objects, and casts the parameters to IssueValueRef. It sets the
 * state first, then writes type, description, planned date, priority, solution and milestone
 * through setValue. Last, it links the activities named in the "maßnahmen" cell and applies the
 * in-calculation flag.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Format;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.scripting.template.excel.format.FastListElementFormat;
import com.cyrarix.layout.scripting.template.excel.format.FlexibleDateFormat;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.activities.Activity;
import com.cyrarix.risk.base.issues.TLIssue;

import java.util.Date;
import java.util.Map;

/**
 * Editing an issue. 
 * 
 */
public class EditIssueTestHandler<C extends EditIssueTestHandler.IssueConfig> extends AbstractEditRiskItemTestHandler<C> {

	/**
	 * Configuration whose "Parameter" entry is read as IssueValueRef.
	 */
	public interface IssueConfig extends RiskItemConfig {

		@Override
		@Name("Parameter")
		IssueValueRef getParameters();

	}

	/**
	 * Issue columns on top of RiskItemValueRef: the date goes through FlexibleDateFormat, and type
	 * and status go through list formats.
	 */
	public interface IssueValueRef extends RiskItemValueRef {

		@Format(value = FlexibleDateFormat.class)
		@Name("umsetzung")
		Date getDatePlanned();

		@Format(value = CreateIssueTestHandler.IssueTypeFormat.class)
		@Name("art")
		FastListElement getType();

		@Name("prio")
		Long getPrio();

		@Name("lösung")
		String getSolution();

		@Format(value = IssueStateFormat.class)
		@Name("status")
		FastListElement getState();

		@Name("maßnahmen")
		String getActivityNames();

	}
	
	/** 
	 * Read states for issues for displaying and parsing to element.
	 * 
	 */
	public static class IssueStateFormat extends FastListElementFormat {

		public static final IssueStateFormat INSTANCE = new IssueStateFormat();

		/** 
		 * Creates a {@link IssueStateFormat}.
		 */
		public IssueStateFormat() {
			// List key for issue states; EditRequirementTestHandler uses a separate key for
			// requirement states.
			super("risk.itemstates.issue");
		}

	}

    /**
	 * Creates a {@link EditIssueTestHandler}.
	 */
	public EditIssueTestHandler(InstantiationContext aContext, C aConfig) {
		super(aContext, aConfig);
	}

	@Override
	protected boolean editRiskItem(RiskItem anItem, RiskItemValueRef aValueRef, Map<String, Object> someObjects) throws Exception {
		// The cast holds as long as the configuration is an IssueConfig, whose getParameters
		// returns IssueValueRef.
		IssueValueRef theConfig = (IssueValueRef) aValueRef;

  		// State is set through the inherited setItemState before any plain value is written.
  		setItemState(anItem, theConfig.getState());
  		setValue(anItem, "itemclass", theConfig.getType());
  		setValue(anItem, "description", theConfig.getDescription());
  		setValue(anItem, "datePlanned", theConfig.getDatePlanned());
  		setValue(anItem, "priority", theConfig.getPrio());
  		setValue(anItem, "solution", theConfig.getSolution());
  		setValue(anItem, "milestone", getMilestone(theConfig, someObjects));
  		// The cast to TLIssue requires the edited item to be an issue.
  		addActivities((TLIssue) anItem, theConfig.getActivityNames(), someObjects);
  		applyToCalculation(anItem, aValueRef.getInCalculation());

		return true;
	}

	private void addActivities(TLIssue anItem, String activityNames, Map<String, Object> someObjects) {
		// Example: "A1, A2 ,X" is split at commas and each name is trimmed; only names mapped to
		// an Activity are added, and unknown names or other objects are skipped without error.
		for (String theName : StringServices.toList(activityNames, ',')) {
			Object theObject = someObjects.get(theName.trim());
			if (theObject instanceof Activity) {
				anItem.addActivity((Activity) theObject);
			}
		}
	}

}
