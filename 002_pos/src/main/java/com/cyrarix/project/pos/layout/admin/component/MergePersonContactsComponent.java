/*
 * A form component that builds an empty form context, accepts only a null model and turns default
 * change handling off, so it works without any business object.
 */
package com.cyrarix.project.pos.layout.admin.component;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.FormContext;

/**
 * Component to merge {@link PersonContact}s into a single contact.
 * 
 * 
 */
public class MergePersonContactsComponent extends FormComponent {

    /**
	 * Create a {@link MergePersonContactsComponent} for the given configuration.
	 */
	public MergePersonContactsComponent(InstantiationContext context, Config atts)
			throws ConfigurationException {
		super(context, atts);
	}

	@Override
	public FormContext createFormContext() {
		FormContext theContext = new FormContext(this);
		return theContext;
	}

	@Override
	protected boolean supportsInternalModel(Object object) {
		// Any non-null model is rejected, so this component is never bound to a business object.
		return object == null;
	}


	@Override
	protected boolean isChangeHandlingDefault() {
		return false;
	}
}
