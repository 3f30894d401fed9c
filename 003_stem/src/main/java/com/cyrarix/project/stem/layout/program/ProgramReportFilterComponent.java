/*
 * Lets the user pick one report of the program that is this component's model, and publishes the
 * chosen report as the component's selection. The form holds a single select of the program's
 * reports, ordered newest first. A value change, the component becoming visible and a new model
 * all lead to sendNewModel, which builds the form if needed and sets the chosen report as
 * selection. Each model change discards the form so it is rebuilt for the new program.
 */
package com.cyrarix.project.stem.layout.program;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.component.Selectable;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.ValueListener;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.project.stem.program.ProgramReport;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.util.FormFieldHelper;

import java.util.Comparator;
import java.util.List;

public class ProgramReportFilterComponent extends FormComponent implements Selectable {

	public static final String FIELD_PROGRAM_REPORT = "programReport";

	public static final String KEY_MODEL_TO_SELECT = "modelToSelect";

	protected FormFieldHelper fieldHelper = new FormFieldHelper(this.getResPrefix());

	/**
	 * Is registered at the program report field to send the newly chosen report as selection.
	 */
	protected final ValueListener refreshListener = new ValueListener() {

		/**
		 * Calls {@link #sendNewModel()}
		 */
		@Override
		public void valueChanged(FormField aField, Object aOldValue, Object aNewValue) {
			sendNewModel();
		}
	};

    public ProgramReportFilterComponent(InstantiationContext context, FormComponent.Config aAtts) throws ConfigurationException {
        super(context, aAtts);
    }

	@Override
	public FormContext createFormContext() {
        FormContext theContext = new FormContext(this);
        ProjectProgram model = getTypedModel();
        if (model != null) {
            // The requested preselection and the previous choice are read before clear(), which
            // discards the helper's stored data and fields.
            Object modelToSelect = this.fieldHelper.getData(KEY_MODEL_TO_SELECT);
            Object oldProgramReport = this.fieldHelper.getSingleProperValueFrom(FIELD_PROGRAM_REPORT);
            this.fieldHelper.clear();
            List theProgramReports = CollectionUtil.toList(model.getProgramReports());
            ProgramReport theCurrentReport = model.getInProgressReport();

            SelectField theField = this.fieldHelper.createSingleSelectField(FIELD_PROGRAM_REPORT, theProgramReports, null, null, theContext, false, true);
            // Preference order for the initial choice: a stored modelToSelect, then the previous
            // choice, then the in-progress report. Each step is tried only when the one before did
            // not select its own value.
            if (modelToSelect == null || !this.setValueIfPossible(theField, modelToSelect)) {
				if (oldProgramReport == null || !this.setValueIfPossible(theField, oldProgramReport)) {
					this.setValueIfPossible(theField, theCurrentReport);
                }
            }
            theField.setOptionComparator(new Comparator<ProgramReport>() {
				
            	@Override
            	public int compare(ProgramReport o1, ProgramReport o2) {
					 if  (o1 == null && o2 == null){
						 return 0;
					 }
					 if  (o1 == null){
						 return 1;
					 }
					 if  (o2 == null){
						 return -1;
					 }
					 // Dates are compared and negated so newer reports come first; null entries
					 // sort last. Example: a March report is listed before a January one.
					 return -(o1.getDate().compareTo(o2.getDate()));
            	}
			});
            theField.setLabel(this.fieldHelper.getResString(ProgramReportFilterComponent.FIELD_PROGRAM_REPORT));
            // Every later change of the selected report is published through sendNewModel.
            theField.addValueListener(this.refreshListener);
        }
        else {
            // Without a program, the helper's stored data is cleared and the form stays empty.
            this.fieldHelper.clear();
        }
        return theContext;
    }

    public ProjectProgram getTypedModel ( ) {
        return (ProjectProgram) super.getModel();
    }

    @Override
	protected boolean supportsInternalModel(Object aObject) {
        return aObject instanceof ProjectProgram;
    }

    @Override
	protected void becomingVisible() {
        // The form is dropped so it is rebuilt with the program's current reports before the
        // selection is published.
        this.removeFormContext();
        super.becomingVisible();
        sendNewModel();
    }

    @Override
	protected void afterModelSet(Object oldModel, Object newModel) {
        super.afterModelSet(oldModel, newModel);
        // The selection is published only while visible; otherwise becomingVisible does it later.
        this.removeFormContext();
        if (isVisible()) {
            sendNewModel();
        }
    }

    /**
	 * Sets the program report currently chosen in the form as selection of this component.
	 */
	protected void sendNewModel() {
        // Builds the form if it is missing so the field lookup finds the report field; with no
        // program the selection becomes whatever the helper returns for a missing field.
        if (!this.hasFormContext()) {
            this.getFormContext();
        }
        Object theModel = this.fieldHelper.getSingleProperValueFrom(ProgramReportFilterComponent.FIELD_PROGRAM_REPORT);
        setSelected(theModel);
    }

    /**
     * Selects aValue when it is one of the options; otherwise a mandatory field with options takes
     * the first option, else no selection. Returns true only when the selection is the same object
     * as aValue, so a null value on a field that is not mandatory also gives true.
     */
    protected boolean setValueIfPossible(SelectField aField, Object aValue) {
        List theOptions = aField.getOptions();
        Object theSelection = null;
        if (aValue != null && theOptions.contains(aValue)) {
            theSelection = aValue;
        }
        else if (aField.isMandatory() && !theOptions.isEmpty()) {
            theSelection = theOptions.get(0);
        }
        aField.setAsSingleSelection(theSelection);
        return theSelection == aValue;
    }

    @Override
	protected boolean isChangeHandlingDefault() {
    	return false;
    }
}
