// Stand-in for the host framework: the apply command of structured element edit components; stores the attribute fields.
package com.cyrarix.element.layout.structured;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.meta.form.component.DefaultApplyAttributedCommandHandler;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;

public class StructuredElementApplyHandler extends DefaultApplyAttributedCommandHandler {

	/**
	 * Creates a {@link StructuredElementApplyHandler} from its configuration.
	 */
	public StructuredElementApplyHandler(InstantiationContext context, AbstractApplyCommandHandler.Config config) {
		super(context, config);
	}
}
