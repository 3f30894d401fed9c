/*
 * Assistant component that runs the project-creation dialog on a POSOrgUnit model. It grants
 * access exactly when the model is a POSOrgUnit, uses that model itself as the security object and
 * defaults to the Create command group. Values entered in attribute forms are copied into the
 * assistant's data map by attribute name. On reset, the form context of each FormComponent child
 * is removed.
 */
package com.cyrarix.project.pos.project.create;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.defaults.FormattedDefault;
import com.cyrarix.element.meta.AttributeUpdate;
import com.cyrarix.element.meta.AttributeUpdateContainer;
import com.cyrarix.element.meta.form.AttributeFormContext;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;
import com.cyrarix.tool.boundsec.BoundCommandGroup;
import com.cyrarix.tool.boundsec.BoundObject;
import com.cyrarix.tool.boundsec.assistent.BoundAssistentComponent;
import com.cyrarix.tool.boundsec.simple.SimpleBoundCommandGroup;
import com.cyrarix.util.TLContext;

import java.util.Iterator;
import java.util.Set;

/**
 * Bound assistent for creating a project.
 * 
 */
@SuppressWarnings("unused")
public class CreateProjectAssistant extends BoundAssistentComponent {

    static final String READWRITECREATE = "Read,Write,Create";

    public CreateProjectAssistant(InstantiationContext context, CreateProjectAssistant.Config someAttr) throws ConfigurationException {
        super(context, someAttr);
    }

    @Override
	public void dialogCanceled() {
		super.dialogCanceled();
		// After the superclass handles the cancel, the current step is made visible again and both
		// the component and its buttons are invalidated.
		getCurrentStep().setVisible(true);
		invalidate();
		invalidateButtons();
	}
    
    /** Configuration of the {@link CreateProjectAssistant}. */
    public interface Config extends BoundAssistentComponent.Config {
        @Override
        @FormattedDefault(READWRITECREATE)
        Set<BoundCommandGroup> getCommandGroups();
    }

    @Override
	protected void afterModelSet(Object oldModel, Object newModel) {
        super.afterModelSet(oldModel, newModel);
        // Security listeners learn of the new model before the buttons are invalidated.
        fireSecurityChanged(newModel);
        invalidateButtons();
    }

    @Override
    public void resetData() {
        super.resetData();
        // Each child is cast to LayoutComponent, but only FormComponent children lose their form
        // context.
        for (Iterator it = getChildList().iterator(); it.hasNext();) {
            LayoutComponent theComp = (LayoutComponent) it.next();
            if (theComp instanceof FormComponent) {
                ((FormComponent) theComp).removeFormContext();
            }
        }
    }

    @Override
	public void updateDataMap(FormContainer aContext) {
        super.updateDataMap(aContext);
        // Only AttributeFormContext carries attribute updates; any other FormContainer gets only
        // the superclass handling.
        if (aContext instanceof AttributeFormContext) {
            // validate data, copy to data map
            AttributeUpdateContainer theContainer =
                ((AttributeFormContext) aContext).getAttributeUpdateContainer();
            for (AttributeUpdate theUpdate : theContainer.getAllUpdates()) {
                String theName = theUpdate.getAttribute().getName();
                // The attribute name is the data key, so a later update for the same name
                // overwrites an earlier one.
                Object theValue = theUpdate.getCorrectValues();
                setData(theName, theValue);
            }
        }
    }

    @Override
	public BoundCommandGroup getDefaultCommandGroup() {
		return SimpleBoundCommandGroup.CREATE;
	}

	@Override
	protected boolean checkAccess(TLContext aContext, Object aModel, BoundCommandGroup aCmdGroup) {
		// The user context and command group are ignored here.
		return supportsInternalModel(aModel);
	}

	@Override
	public BoundObject getSecurityObject(BoundCommandGroup commandGroup, Object potentialModel) {
		// The candidate model itself serves as the security object.
		return (BoundObject) potentialModel;
	}
    
    @Override
    protected boolean supportsInternalModel(Object anObject) {
        return anObject instanceof POSOrgUnit;
    }
}
