/*
 * Builds the creation form for status reports. The form holds a hidden "masterModel" field with
 * the owner object and a "date" field preset to the moment the form is built. getMasterModel finds
 * that owner two levels up: from the dialog parent's selectable master to that master's own
 * selectable master, whose selection it returns, or null when either link is missing.
 */
package com.cyrarix.project.stem.layout.statusReport;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.defaults.StringDefault;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.component.Selectable;
import com.cyrarix.layout.form.component.AbstractCreateComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.statusReport.StatusReport;

import java.util.Date;

/**
 * A {@link FormComponent} to create Status Reports.
 */
public class CreateStatusReportComponent extends AbstractCreateComponent {

    /**
     * Typed configuration interface definition for {@link CreateStatusReportComponent}.
     */
    public interface Config extends AbstractCreateComponent.Config {

        /**
         * Unless the configuration names another handler, creation runs through
         * "createStatusReport".
         */
        @Override
        @StringDefault("createStatusReport")
        String getCreateHandler();

    }

    /**
     * Creates a {@link CreateStatusReportComponent}.
     * 
     * @param context
     *        The context to resolve resources from.
     * @param someAttrs
     *        The configuration options.
     */
    public CreateStatusReportComponent(InstantiationContext context, CreateStatusReportComponent.Config someAttrs)
            throws ConfigurationException {
        super(context, someAttrs);
    }

    @Override
    public FormContext createFormContext() {
        // Uses the same form context name as StatusReportComponent.FORM_CONTEXT_NAME.
        FormContext theContext = new FormContext("statusreport", getResPrefix());

        // Taken once per call, so each new form starts at the current time.
        Date theDate = new Date();
        theContext.addMember(FormFactory.newHiddenField("masterModel", getMasterModel()));
        theContext.addMember(FormFactory.newDateField("date", theDate, false));

        return theContext;
    }

    @Override
    protected boolean supportsInternalModel(Object anObject) {
        return anObject instanceof StatusReport;
    }

	@Override
	protected Wrapper getMasterModel() {
		LayoutComponent theMaster = (LayoutComponent) this.getDialogParent().getSelectableMaster();
    	Wrapper theOwner = null;
    	if (theMaster != null) {
        	Selectable theSel = theMaster.getSelectableMaster();
			if (theSel != null) {
        		// The selection must be a Wrapper, or this cast throws.
        		theOwner = (Wrapper) theSel.getSelected();
        	}
        }
		return theOwner;
    }

}
