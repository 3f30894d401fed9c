/*
 * Test-script action that looks up a milestone by its context variable, overwrites only the
 * attributes whose configured values are present, and then sends a modified event for it. It
 * reuses the create handler's configuration, but the standard milestone reference is not applied
 * here. A missing variable raises IllegalArgumentException.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.scripting.runtime.ActionContext;
import com.cyrarix.layout.scripting.template.excel.CommittingExcelActionOp;
import com.cyrarix.milestone.layout.MilestoneComponent;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.project.pos.layout.scripting.template.excel.handler.misc.CustomExcelContext;

import java.util.Map;

/**
 * For editing an existing milestone. Expects a context selector with the milestone to edit.
 * 
 */
public class EditMilestoneTestHandler<C extends CreateMilestoneTestHandler.ProjectConfig> extends
		CommittingExcelActionOp<C> {

	/**
	 * Creates a {@link EditMilestoneTestHandler} from configuration and arguments.
	 */
	public EditMilestoneTestHandler(InstantiationContext aContext, C aConfig) {
		super(aContext, aConfig);
	}

	@Override
	public Object executeWithCommit(ActionContext actionContext) throws Exception {
		C actionConfig = getConfig();
		CustomExcelContext singleValueRef = new CustomExcelContext(actionConfig.getContext());
		Map<String, Object> theMappings = actionContext.getGlobalVariableStore().getMappings();
		String theContext = singleValueRef.getSingleValue();
		// A variable of another type throws ClassCastException instead of the named-milestone
		// message below.
		Milestone theStone = (Milestone) theMappings.get(theContext);
		if (theStone != null) {
			Object theMilestone = editMilestone(theStone, actionConfig.getParameters());
			// The event is sent after all attributes are set, so listeners see the final values.
			sendEvent(theStone);
			return theMilestone;
		}
		throw new IllegalArgumentException("Failed to find milestone named '" + theContext + "'!");
	}

	private Object editMilestone(Milestone aMilestone, CreateMilestoneTestHandler.CreateMilestoneRef aCreateRef) {
		setValue(aMilestone, "name", aCreateRef.getName());
		setValue(aMilestone, "date", aCreateRef.getDate());
		setValue(aMilestone, "dateExpected", aCreateRef.getDateForecast());
		setValue(aMilestone, "reached", aCreateRef.getReached());
		setValue(aMilestone, "reportRelevant", aCreateRef.getReportRelevant());
		return aMilestone;
	}

	/*
	 * Sets the value of the given attribute on the given item, if there is an non-empty value.
	 */
	protected void setValue(Milestone anItem, String aKey, Object aValue) {
		// Null and empty-string values are skipped, so blank cells keep the existing value, while
		// a Boolean false is still written.
		if ((aValue != null) && (!"".equals(aValue))) {
			anItem.setValue(aKey, aValue);
		}
	}

	protected void sendEvent(Milestone aMilestone) {
		MilestoneComponent.sendEvent(aMilestone, "modified");
	}

}
