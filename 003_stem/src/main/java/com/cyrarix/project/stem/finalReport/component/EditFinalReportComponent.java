/*
 * Provides the edit form for a FinalReport and builds its own fields for the holder and the
 * results instead of the generic ones. The holder appears as a fixed single option, next to a date
 * field, a close-state selection, a results table built by ResultTableHelper, a precondition list,
 * and constant owner and owner-type fields. The precondition list holds the error messages from
 * validating the holder against the finish state, and isReadyToFinish is true only when that list
 * is empty. Ready-to-finish states are parsed lazily from a comma-separated configuration value.
 * The form context is dropped whenever the component is hidden.
 */
package com.cyrarix.project.stem.finalReport.component;

import com.cyrarix.base.merge.MergeMessage;
import com.cyrarix.base.merge.MergeTreeNode;
import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Mandatory;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.defaults.StringDefault;
import com.cyrarix.element.meta.form.component.EditAttributedComponent;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.layout.Control;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.form.model.ComplexField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.treetable.component.ConstantFieldProvider;
import com.cyrarix.layout.provider.MetaResourceProvider;
import com.cyrarix.layout.provider.StringOptionLabelProvider;
import com.cyrarix.layout.table.RowObjectCreator;
import com.cyrarix.layout.table.RowObjectRemover;
import com.cyrarix.model.util.TLModelUtil;
import com.cyrarix.project.stem.finalReport.FinalReport;
import com.cyrarix.project.stem.finalReport.assistant.close.ResultTableHelper;
import com.cyrarix.project.stem.finalReport.command.FinalReportSwitchEditCommandHandler;
import com.cyrarix.project.stem.finalReport.state.ReadyToFinishComponent;
import com.cyrarix.tool.state.ElementState;
import com.cyrarix.tool.state.StateManager;
import com.cyrarix.util.error.TopLogicException;
import com.cyrarix.util.list.ListUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * {@link EditAttributedComponent} that creates a form field of the {@link FinalReport} that doesn't
 * provide the fields:
 * <ul>
 * <li>holder</li>
 * <li>results - processed by the products-table</li>
 * </ul>
 * 
 */
public class EditFinalReportComponent extends EditAttributedComponent
		implements ReadyToFinishComponent, RowObjectCreator, RowObjectRemover {

	/**
	 * Configuration interface for the {@link EditFinalReportComponent}.
	 * 
	 */
	public interface Config extends EditAttributedComponent.Config {

		/**
		 * Holds a comma-separated list of state names, which getReadyToFinishStates resolves
		 * through the StateManager.
		 */
		@Name("readyToFinishStates")
		@Mandatory
		public String getReadyToFinishStates();

		/**
		 * Editing defaults to the final-report switch-edit command, so edit mode is offered only
		 * for open reports.
		 */
		@Override
		@StringDefault(FinalReportSwitchEditCommandHandler.COMMAND_ID_FINAL_REPORT)
		String getEditCommand();
	}

	/**
	 * Field name of the owner.
	 */
	public static final String FIELD_OWNER = "ownerField";
	
	/**
	 * Value is the type of the owner of the final report.
	 */
	public static final String FIELD_OWNER_TYPE = "ownerTypeField";
	
	/**
	 * Value is a comma separated list of the readyToFinishStates of this component.
	 * 
	 * @see {@link Config#getReadyToFinishStates()}
	 */
	public static final String LAYOUT_ATTRIBUTE_READY_TO_FINISH_STATES = "readyToFinishStates";

	/**
	 * Field name of the holder
	 */
	public static final String FIELD_NAME_HOLDER = "holder";
	
	/**
	 * Field name of the date value
	 */
	public static final String FIELD_NAME_DATE = "date";

	/**
	 * Name for the field that holds the closed state
	 */
	public static final String FIELD_NAME_CLOSE_STATE = "closedState";

	/**
	 * Name of the field for the precondition
	 */
	public static final String FIELD_NAME_PRECONDITION = "precondition";

	/**
	 * Name of the result field.
	 */
	public static final String FIELD_TABLE = "fieldTable";

	/**
	 * Values are the ready-to-finish-states of this component
	 * 
	 * @see #LAYOUT_ATTRIBUTE_READY_TO_FINISH_STATES
	 */
	private String readyToFinishStatesAsString;
	/**
	 * Stays null until getReadyToFinishStates resolves all names successfully for the first time.
	 */
	private ElementState[] readyToFinishStates;
	
	/**
	 * Helper for this component.
	 */
	public ResultTableHelper helper;

	/**
	 * Creates a {@link EditFinalReportComponent}.
	 * 
	 * @param someAttrs
	 *        the component configuration.
	 */
	public EditFinalReportComponent(InstantiationContext context, Config someAttrs) throws ConfigurationException {
		super(context, someAttrs);
		// init state strings
		readyToFinishStatesAsString = someAttrs.getReadyToFinishStates();
		// Only the raw string is kept here, so an unknown state name shows up only when the states
		// are first asked for. The helper is bound to this component and serves the results table
		// and its rows.
		helper = new ResultTableHelper(this);
	}

	/**
	 * Name of the meta element of the final report.
	 */
	@Override
	protected String getMetaElementName() {
		// This meta element determines which attribute fields the superclass builds.
		return "FinalReportType";
	}

	/**
	 * Creates an edit form with the special treatment of the holder, date, close state, result
	 * table, precondition and owner fields.
	 */
	@Override
	public FormContext createFormContext(boolean newMode, Wrapper attributed) {
		FormContext formContext = super.createFormContext(newMode, attributed);
		FinalReport finalReport = (FinalReport) attributed;

		// Without a model, only the fields built by the superclass are present. isReadyToFinish
		// checks for a missing model before it reads the precondition field.
		if (finalReport != null) {
			// create immutable select field for holders
			SelectField holderField = FormFactory.newSelectField(
					EditFinalReportComponent.FIELD_NAME_HOLDER,
					Collections.singletonList(finalReport.getHolder()),
					false,
					true);
			// The option list contains only the holder, and the holder is preselected.
			holderField.setAsSingleSelection(finalReport.getHolder());
			formContext.addMember(holderField);

			// date field
			ComplexField dateField = FormFactory.newDateField(FIELD_NAME_DATE, null, true);
			// The field is created empty and then filled from the report's stored date.
			dateField.setValue(finalReport.getDate());
			formContext.addMember(dateField);

			// close state field
			List closeStates = ListUtil
					.getFastListElements(FastList.getFastList("project.closed.state"));
			// Single selection whose options are the elements of the "project.closed.state" list,
			// with labels from MetaResourceProvider. It starts with the report's current close
			// state, and CloseProjectCommandHandler reads it under this name.
			SelectField closeStateField = FormFactory.newSelectField(EditFinalReportComponent.FIELD_NAME_CLOSE_STATE,
					closeStates, false, false);
			closeStateField.setOptionLabelProvider(MetaResourceProvider.INSTANCE);
			closeStateField.setAsSingleSelection(finalReport.getClosedState());
			formContext.addMember(closeStateField);

			// add the ResultTable
			helper.addResultTableFor(formContext, finalReport);
			
			// precondition errors of the holder
			formContext.addMember(createPreconditionField(finalReport));
			
			// The owner is the report's holder, so the holder is shown both as a select field and
			// as a constant field.
			Object owner = finalReport.getHolder();
			
			formContext.addMember(ConstantFieldProvider.INSTANCE.createField(FIELD_OWNER, owner));
			
			// The owner-type field shows the label of the holder's model type, not the holder
			// itself.
			String ownerType = MetaResourceProvider.INSTANCE.getLabel(TLModelUtil.type(owner));
			formContext.addMember(ConstantFieldProvider.INSTANCE.createField(FIELD_OWNER_TYPE, ownerType));
		}
		return formContext;
	}

	/**
	 * Returns the final report assigned to this component.
	 * 
	 * @return The current {@link FinalReport} of this component.
	 */
	public FinalReport getModelTyped() {
		return (FinalReport) getModel();
	}

    /**
     * Excludes the holder and the results, which are handled by own fields of this component.
     */
	@Override
    public List<String> getExcludeList() {
		// The two names are appended to the list returned by the superclass. "results" is left out
		// because helper.addResultTableFor builds that part of the form.
		List<String> excludeList = super.getExcludeList();
		excludeList.add(FIELD_NAME_HOLDER);
        excludeList.add("results");
        return excludeList;
    }

	/**
	 * Returns the array with ready to finish {@link ElementState state}.
	 */
	@Override
    public ElementState[] getReadyToFinishStates() {
        // Example: the value "a,b" splits into two names, and each is looked up with
        // StateManager.getState. An unknown name throws a TopLogicException carrying that name,
        // nothing is cached, and the next call tries again.
        if (this.readyToFinishStates == null) {
            StateManager stateManager = StateManager.getManager();
            // split it normally
            String[] statesAsStringArray = StringServices.split(this.readyToFinishStatesAsString, ',');
            ElementState[] resultStates = new ElementState[statesAsStringArray.length];
            for (int i = 0; i < statesAsStringArray.length; i++) {
                ElementState elementState = stateManager.getState(statesAsStringArray[i]);
                if (elementState == null) {
                    throw new TopLogicException(getClass(), "readyToFinishStates", new Object[] {
                        statesAsStringArray[i] });
                }
                resultStates[i] = elementState;
            }
            // The cache is set only after every name has been resolved, so a partly filled array
            // is never stored.
            this.readyToFinishStates = resultStates;
        }
        return this.readyToFinishStates;
    }

	@Override
	public Object createNewRow(Control aControl) {
		// Creating rows of the results table is left entirely to the helper.
		return helper.createNewRow(aControl);
	}
	
	@Override
	public void removeRow(Object aRowObject, Control aControl) {
		// Removing rows of the results table is left entirely to the helper.
		helper.removeRow(aRowObject, aControl);
	}
	
	/**
	 * Creates a field for this component that contains the precondition errors
	 * that has to be fixed before closing.
	 */
	public SelectField createPreconditionField(FinalReport finalReport) {
		List preconditionOptions = new ArrayList();

		// validate the holder against the finish state
		StateManager stateManager = StateManager.getManager();
		ElementState finishState = stateManager.getFinishState();
		// The holder is validated against the finish state, and each error message of the
		// resulting merge tree becomes one option of the list.
		MergeTreeNode mergeTreeNode = stateManager.validate(finalReport.getHolder(), finishState);

		Iterator iterator = CollectionUtil.toList(mergeTreeNode.getErrorList()).iterator();
		MergeMessage currentMessage;
		while (iterator.hasNext()) {
			currentMessage = (MergeMessage) iterator.next();
			preconditionOptions.add(currentMessage.getMessage());
		}

		SelectField preconditionField = FormFactory.newSelectField(FIELD_NAME_PRECONDITION, preconditionOptions, true,
			true);

		// Every option is selected, so the selection equals the error list; isReadyToFinish relies
		// on this to decide readiness.
		preconditionField.setAsSelection(preconditionOptions);
		// The options are plain message strings, and they are labelled through the global resource
		// prefix.
		preconditionField.setOptionLabelProvider(new StringOptionLabelProvider(ResPrefix.GLOBAL));
		
		return preconditionField;
	}
	
	/**
	 * Check if the selection of the {@link SelectField} with the name
	 * {@link EditFinalReportComponent#FIELD_NAME_PRECONDITION} is empty for closing the
	 * {@link FinalReport}.
	 */
	public boolean isReadyToFinish() {
		FinalReport finalReport = getModelTyped();
		
		// Without a model there is nothing to close, so the component is not ready.
		if (finalReport == null) {
			return false;
		}
		
		// Example: two validation errors give a selection of size two, so the result is false.
		// With no errors the result is true.
		List selection = ((SelectField) getFormContext().getField(FIELD_NAME_PRECONDITION)).getSelection();
		return selection.isEmpty();
	}

	@Override
	protected void becomingInvisible() {
		super.becomingInvisible();
		// Dropping the form context means it has to be built again from the current model, which
		// runs the precondition validation again.
		removeFormContext();
	}
}
