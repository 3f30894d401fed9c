/*
 * Gives option providers one multi-select field. Subclasses supply the field name, the option list
 * and how selected options become result objects. createUI adds the field to a container,
 * getResult reads the selection through getRawData and maps it, and remove takes the field out
 * again. Every step finds the field by the same name, so createUI must run before the others.
 */
package com.cyrarix.project.pos.layout.chart;

import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.template.SelectionControlProvider;

import java.util.List;

/** Abstract base class for {@link SelectionListProducer.SelectionListOptionProvider}. */
public abstract class AbstractOptionProvider implements SelectionListProducer.SelectionListOptionProvider {

	/**
	 * Name of the selection field
	 */
	protected abstract String getFieldName();
	
	/**
	 * The options to display in the selection field.
	 */
	protected abstract List<?> getOptions();
	
	/**
	 * The result objects corresponding to the given selection. 
	 */
	protected abstract List<Object> getResultFromSelection(List<?> selection);

	
	@Override
	public void createUI(FormContainer container) {
		List<?> options = getOptions();
		SelectField selectField = FormFactory.newSelectField(getFieldName(), options, true, null, true, false, null);
		selectField.setControlProvider(SelectionControlProvider.SELECTION_INSTANCE);
		container.addMember(selectField);
	}

	@Override
	public void remove(FormContainer container) {
		container.removeMember(container.getMember(getFieldName()));
	}

	@Override
	public List<Object> getResult(FormContainer container) {
		List<?> selection = getRawData(container);
		return getResultFromSelection(selection);
	}

	@Override
	public List<?> getRawData(FormContainer container) {
		// The cast relies on the member under this name being the SelectField that createUI added.
		SelectField selectField = (SelectField) container.getField(getFieldName());
		List<?> selection = selectField.getSelection();
		return selection;
	}

}
