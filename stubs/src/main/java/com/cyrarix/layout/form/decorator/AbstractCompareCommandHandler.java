// Stand-in for the host framework: a command switching the compare mode of a component on and off.
package com.cyrarix.layout.form.decorator;

import java.util.Map;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.basic.CommandModel;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.HandlerResult;

public abstract class AbstractCompareCommandHandler<C extends LayoutComponent> extends AbstractCommandHandler {

	/**
	 * Creates an {@link AbstractCompareCommandHandler} from its configuration.
	 */
	public AbstractCompareCommandHandler(InstantiationContext context, Config config) {
		super(context, config);
	}

	/**
	 * Switches the compare mode: off if a compare object is set, otherwise on with a new compare
	 * object.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public HandlerResult handleCommand(DisplayContext context, LayoutComponent component, Object model,
			Map<String, Object> someArguments) {
		C compareComponent = (C) component;
		if (getCompareObject(compareComponent) != null) {
			setCompareObject(compareComponent, null);
		} else {
			setCompareObject(compareComponent, createCompareObject(context, compareComponent, someArguments));
		}
		component.invalidate();
		return HandlerResult.DEFAULT_RESULT;
	}

	/**
	 * Adapts the button of this command to whether comparison is active (called when the button is
	 * displayed).
	 */
	protected void adaptCommandModel(DisplayContext context, CommandModel model, LayoutComponent component,
			boolean comparisonActive) {
		// Nothing to adapt by default.
	}

	/**
	 * Sets the compare object of the given component (null: compare mode off).
	 */
	protected abstract void setCompareObject(C component, Object anotherModel);

	/**
	 * The compare object of the given component, or null if compare mode is off.
	 */
	protected abstract Object getCompareObject(C component);

	/**
	 * Creates the compare object for switching compare mode on.
	 */
	protected abstract Object createCompareObject(DisplayContext context, C component, Map<String, Object> someArguments);
}
