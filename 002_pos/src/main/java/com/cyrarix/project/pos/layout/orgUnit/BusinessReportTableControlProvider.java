/*
 * Builds a selectable editable table control for the report's tree table field. Its title bar is
 * filled with the other report fields, looked up by name in the same form context: the month and
 * year selectors, the published-persons selection, the publish checkbox with its label, and the
 * stored-setting selector. Separators are placed between the groups.
 */
package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.layout.Control;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.form.control.CheckboxControl;
import com.cyrarix.layout.form.control.LabelControl;
import com.cyrarix.layout.form.control.SelectControl;
import com.cyrarix.layout.form.control.SelectionControl;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.template.ControlProvider;
import com.cyrarix.layout.table.TableData;
import com.cyrarix.layout.table.control.EditableTableControl;
import com.cyrarix.layout.table.renderer.DefaultTableRenderer;

/**
 * Control creation for business report table.
 * 
 * {@link EditableTableControl} with buttons for selecting yearSelector and monthSelector.
 */
public class BusinessReportTableControlProvider implements ControlProvider {

	private ResPrefix _resPrefix = ResPrefix.GLOBAL;

	/** 
	 * Creates a {@link BusinessReportTableControlProvider}.
	 * @param resPrefix 
	 *        The resource prefix of the owner component.
	 */
	public BusinessReportTableControlProvider(ResPrefix resPrefix) {
		_resPrefix = resPrefix;
	}

	@Override
	public Control createControl(Object model, String style) {
		// The model must be a SelectField whose form context also holds monthSelector,
		// yearSelector, publishedPersons, publishSetting and StoredReportSelector with the types
		// cast to below. A missing or differently typed member breaks control creation.
		SelectField tableField = (SelectField) model;
		FormContext formContext = tableField.getFormContext();
		
		TableData tableData = tableField.getTableData();
		EditableTableControl theCtrl = new EditableTableControl(tableData, DefaultTableRenderer.newInstance(), true);
		theCtrl.setSelectable(true);
		
		// Every title bar control is added at index 0, so changing the order of these calls
		// changes where the controls appear.
		theCtrl.addTitleBarControl(0, new SeparatorImageControl());
		
		// Month chooser
		SelectField monthSelectField = (SelectField) formContext.getMember("monthSelector");
		SelectControl monthSelectControl = new SelectControl(monthSelectField);
		// The month input gets a fixed width, while the setting selector further down only gets a
		// maximum width of 175px.
		monthSelectControl.setInputStyle("width:100px");
		theCtrl.addTitleBarControl(0, monthSelectControl);
		
		theCtrl.addTitleBarControl(0, new SeparatorSpaceControl(2));
		
		// Year chooser
		SelectField yearSelectField = (SelectField) formContext.getMember("yearSelector");
		theCtrl.addTitleBarControl(0, new SelectControl(yearSelectField));
		
		theCtrl.addTitleBarControl(0, new SeparatorImageControl());
		
		// Publishing of settings
		SelectField publishedPersons = (SelectField) formContext.getMember("publishedPersons");
		theCtrl.addTitleBarControl(0, new SelectionControl(publishedPersons));
		
		BooleanField publishingField = (BooleanField) formContext.getMember("publishSetting");
		LabelControl publishLabelControl = new LabelControl(publishingField);
		// The publish label is styled white, and its checkbox is added right after it.
		publishLabelControl.setStyle("color:white");
		theCtrl.addTitleBarControl(0, publishLabelControl);
		theCtrl.addTitleBarControl(0, new CheckboxControl(publishingField));
		
		// Setting chooser
		SelectField settingSelector = (SelectField) formContext.getMember("StoredReportSelector");
		SelectControl settingSelectorControl = new SelectControl(settingSelector);
		settingSelectorControl.setInputStyle("max-width:175px");
		theCtrl.addTitleBarControl(0, settingSelectorControl);

		return theCtrl;
	}

}
