// Stand-in for the host framework: deletes the wrapper of its component and sends a "deleted" event about it.
package com.cyrarix.knowledge.gui.layout.form;

import java.util.Map;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.event.ModelTrackingService;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.form.component.AbstractDeleteCommandHandler;
import com.cyrarix.mig.html.layout.LayoutComponent;

public class DeleteSimpleWrapperWithLogEventCommandHandler extends AbstractDeleteCommandHandler {

	/** The type of the event sent before a wrapper is deleted. */
	public static final String EVENT_TYPE_DELETE = "deleted";

	public DeleteSimpleWrapperWithLogEventCommandHandler(InstantiationContext context,
			AbstractDeleteCommandHandler.Config config) {
		super(context, config);
	}

	/** Sends the event about the wrapper, then deletes it. */
	@Override
	protected void deleteObject(LayoutComponent component, Object model, Map<String, Object> arguments) {
		if (model instanceof Wrapper) {
			Wrapper wrapper = (Wrapper) model;
			ModelTrackingService.sendEvent(wrapper, wrapper, EVENT_TYPE_DELETE);
		}
		super.deleteObject(component, model, arguments);
	}

}
