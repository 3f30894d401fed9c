package com.cyrarix.project.pos.project.create;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.defaults.StringDefault;
import com.cyrarix.element.layout.structured.StructuredElementCreateComponent;
import com.cyrarix.layout.form.constraints.ComparisonDependency;
import com.cyrarix.layout.form.model.ComplexField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLModule;
import com.cyrarix.util.model.ModelService;

/**
 * Form component for creating a new project.</br>
 * 
 */
public class POSProjectElementCreateComponent extends StructuredElementCreateComponent {

    /** Configuration of the {@link POSProjectElementCreateComponent}. */
    @SuppressWarnings("unused")
    public interface Config extends StructuredElementCreateComponent.Config {

        /** Command to be used when creating the child (Default is "elementCreate"). */
        @StringDefault("elementCreate")
        String getCreateHandler();

    };

    /** Name of the {@link ComplexField} for the start date */
    public static final String FIELDNAME_START_DATE = "startDate";

    /** Name of the {@link ComplexField} for the end date */
    public static final String FIELDNAME_END_DATE = "endDate";

    /** Configuration constructor

     @param context
	 *            the given {@link InstantiationContext context}.
     @param someAttr
	 *            the given Configuration.
     @throws ConfigurationException
	 *             thrown if configuration is erroneous
     */
    public POSProjectElementCreateComponent(InstantiationContext context, POSProjectElementCreateComponent.Config someAttr)
            throws ConfigurationException {
        super(context, someAttr);
    }

    /**
     * Creates the {@link FormContext} based on relevant attributes.
     */
    @Override
    public FormContext createFormContext() {
        FormContext theContext = super.createFormContext();

        // The end field is created before the start field, but both are made mandatory only after
        // they have been added to the context.
        ComplexField theEndField = FormFactory.newDateField(FIELDNAME_END_DATE, null, false);
        theContext.addMember(theEndField);

        ComplexField theStartField =
            FormFactory.newDateField(FIELDNAME_START_DATE, null, false);
        theContext.addMember(theStartField);
        theStartField.setMandatory(true);
        theEndField.setMandatory(true);

        // Links start and end so that the end may not be before the start; equal dates are
        // accepted.
        ComparisonDependency.buildStartEndWithEqualEqualDependency(theStartField, theEndField);

		// The super class must provide a select field with this name; the handler later reads the
		// chosen type from the same field.
		SelectField theTypeField = (SelectField) theContext.getField("create_parameter_type");
		// Preselects the Project type from module "projElement"; a missing module or type fails
		// here at form creation.
		theTypeField.setAsSingleSelection(getProjectType());

		return theContext;
	}

	private TLClass getProjectType() {
		TLModule projectModule = ModelService.getApplicationModel().getModule("projElement");
		return (TLClass) projectModule.getType("Project");
	}

    
}
