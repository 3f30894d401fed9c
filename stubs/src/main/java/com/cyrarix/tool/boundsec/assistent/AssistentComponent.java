// Stand-in for the host framework: a component whose children are the steps of an assistant, run by its controller.
package com.cyrarix.tool.boundsec.assistent;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;

public class AssistentComponent extends LayoutComponent {

	/**
	 * Configuration of an {@link AssistentComponent}.
	 */
	public interface Config extends LayoutComponent.Config {

		/** Configuration name of {@link #getController()}. */
		String CONTROLLER = "controller";

		/**
		 * The controller of the steps.
		 */
		@Name(CONTROLLER)
		PolymorphicConfiguration<? extends AbstractAssistentController> getController();
	}

	private static final Set<AssistentComponent> ASSISTANTS =
		Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

	private final AbstractAssistentController _controller;

	/**
	 * Creates an assistant from its configuration.
	 */
	public AssistentComponent(InstantiationContext context, Config config) {
		super(context, config);
		PolymorphicConfiguration<? extends AbstractAssistentController> controllerConfig =
			config == null ? null : config.getController();
		_controller = controllerConfig == null ? null : context.getInstance(controllerConfig);
		if (_controller != null) {
			_controller.assistent = this;
		}
		ASSISTANTS.add(this);
	}

	/**
	 * The assistant the given component belongs to (the component itself if it is an assistant),
	 * or null.
	 */
	public static AssistentComponent getEnclosingAssistentComponent(LayoutComponent component) {
		if (component instanceof AssistentComponent) {
			return (AssistentComponent) component;
		}
		synchronized (ASSISTANTS) {
			for (AssistentComponent assistant : ASSISTANTS) {
				if (assistant.contains(component)) {
					return assistant;
				}
			}
		}
		return null;
	}

	private boolean contains(LayoutComponent component) {
		return contains(this, component);
	}

	private static boolean contains(LayoutComponent parent, LayoutComponent component) {
		for (LayoutComponent child : parent.getChildList()) {
			if (child == component || contains(child, component)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The controller of the steps.
	 */
	public AbstractAssistentController getController() {
		return _controller;
	}

	/**
	 * The step component with the given name, or null.
	 */
	public LayoutComponent getStepByStepName(ComponentName name) {
		for (LayoutComponent child : getChildList()) {
			LayoutComponent result = child.getComponentByName(name);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Resets the data entered in the steps; nothing is held by the assistant itself.
	 */
	public void resetData() {
		// The steps hold their own data.
	}

	/**
	 * Closes the assistant's dialog and resets its data.
	 */
	public void closeDialog() {
		resetData();
	}
}
