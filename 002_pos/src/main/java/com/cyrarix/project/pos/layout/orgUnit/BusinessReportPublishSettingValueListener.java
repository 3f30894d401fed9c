package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.ValueListener;
import com.cyrarix.layout.form.model.SelectField;

/**
 * {@link ValueListener} which enables the published persons field and makes it mandatory while
 * publishing is selected, and disables it otherwise.
 */
public class BusinessReportPublishSettingValueListener implements ValueListener {
	
    private SelectField _publishedPersonsField;
    
    /**
     * Configures the field to enable and disable.
     * 
     * @param publishedPersonsField Enable the given field if value is <code>true</code>,
     * disable it otherwise.
     */
    public BusinessReportPublishSettingValueListener(SelectField publishedPersonsField) {
        _publishedPersonsField = publishedPersonsField;
    }

    @Override
    public void valueChanged(FormField field, Object oldValue, Object newValue) {
        // Only Boolean.TRUE enables the field; null or any other value disables it and clears the
        // mandatory flag.
        if(newValue instanceof Boolean && ((Boolean)newValue).booleanValue()) {
            _publishedPersonsField.setDisabled(false);
            _publishedPersonsField.setMandatory(true);
        }
        else {
            _publishedPersonsField.setDisabled(true);
            _publishedPersonsField.setMandatory(false);
        }
    }
}
