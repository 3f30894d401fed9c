// Stand-in for the host framework: the apply command of attribute edit components; stores the attribute fields.
package com.cyrarix.element.meta.form.component;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.mig.html.layout.LayoutComponent;

public class DefaultApplyAttributedCommandHandler extends AbstractApplyAttributedCommandHandler {

	/**
	 * Creates a {@link DefaultApplyAttributedCommandHandler} from its configuration.
	 */
	public DefaultApplyAttributedCommandHandler(InstantiationContext context, AbstractApplyCommandHandler.Config config) {
		super(context, config);
	}

	@Override
	protected boolean storeChanges(LayoutComponent component, FormContext formContext, Object model) {
		return saveMetaAttributes(formContext);
	}
}
