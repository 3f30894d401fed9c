/*
 * Renames a project element and marks its start or end milestone as reached, driven by one script
 * row. executeWithCommit looks up the element by the name in the context cell. It then passes the
 * row's CreateProjectRef to editElement, which returns the edited element as the action's result.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.scripting.runtime.ActionContext;
import com.cyrarix.layout.scripting.template.excel.CommittingExcelActionOp;
import com.cyrarix.project.pos.layout.scripting.template.excel.handler.misc.CustomExcelContext;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.util.Utils;

import java.util.Map;

/**
 * Editing project elements in general.
 * 
 * 
 */
public class EditProjectElementTestHandler<C extends CreateProjectElementTestHandler.ProjectConfig> extends CommittingExcelActionOp<C> {
    
    /**
	 * Creates a {@link EditProjectElementTestHandler}.
	 */
	public EditProjectElementTestHandler(InstantiationContext aContext, C aConfig) {
		super(aContext, aConfig);
	}

	public Object executeWithCommit(ActionContext actionContext) throws Exception {
		C actionConfig = getConfig();
		CustomExcelContext singleValueRef = new CustomExcelContext(actionConfig.getContext());
        Map<String, Object> mappings = actionContext.getGlobalVariableStore().getMappings();
        String theContext = singleValueRef.getSingleValue();
		// The variable must hold an AbstractProjectElement; an unset name throws the
		// IllegalArgumentException below.
		AbstractProjectElement theElement = (AbstractProjectElement) mappings.get(theContext);
		if (theElement != null) {
		    return editElement(theElement, actionConfig.getParameters());
		} else {
			throw new IllegalArgumentException("Failed to find project element named '" + theContext + "'!");
		}
	}

	protected Object editElement(AbstractProjectElement theElement, CreateProjectElementTestHandler.CreateProjectRef createProjectRef) {
		// An empty name cell leaves the current name untouched through setValue.
		setValue(theElement, "name", createProjectRef.getName());
        // Milestones are only ever set to reached here; a flag that is not true leaves the
        // milestone as it is rather than resetting it.
        if (Utils.isTrue(createProjectRef.getStarted())) {
            theElement.getStartMilestone().setReached(true);
        }
        if (Utils.isTrue(createProjectRef.getEnded())) {
            theElement.getEndMilestone().setReached(true);
        }
        return theElement;
	}
    /**
     * Set value only if new value is not empty. Helpful for formulas referencing empty cells that returns empty strings.
     * 
     * @param anItem The changed item.
     * @param aKey The key of the property to set.
     * @param aValue The value to set.
     */
    protected void setValue(AbstractProjectElement anItem, String aKey, Object aValue) {
    	// Only null and exactly "" are skipped; whitespace strings and every other value are
    	// written.
    	if (aValue != null && !"".equals(aValue)) {
    		anItem.setValue(aKey, aValue);
    	}
    }

}
