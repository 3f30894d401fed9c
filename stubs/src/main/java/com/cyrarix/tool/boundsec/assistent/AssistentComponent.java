// Stand-in for the host framework: a component whose children are the steps of an assistant, run by its controller.
package com.cyrarix.tool.boundsec.assistent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormMember;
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

	private final Map<String, Object> _data = new HashMap<>();

	private LayoutComponent _currentStep;

	/**
	 * Forgets the data collected by the steps.
	 */
	public void resetData() {
		_data.clear();
	}

	/**
	 * Stores a value collected by a step.
	 */
	public void setData(String key, Object value) {
		_data.put(key, value);
	}

	/**
	 * The value collected under the given key, or null.
	 */
	public Object getData(String key) {
		return _data.get(key);
	}

	/**
	 * Stores the values of the given form (by member name) as data of the assistant.
	 */
	public void updateDataMap(FormContainer form) {
		for (Iterator<? extends FormMember> it = form.getMembers(); it.hasNext();) {
			FormMember member = it.next();
			if (member instanceof FormField) {
				setData(member.getName(), ((FormField) member).getValue());
			}
		}
	}

	/**
	 * The step shown: the one set last, else the first child.
	 */
	public LayoutComponent getCurrentStep() {
		if (_currentStep == null && !getChildList().isEmpty()) {
			return getChildList().get(0);
		}
		return _currentStep;
	}

	/**
	 * Called when the assistant has been finished: its data is forgotten and its dialog closed.
	 */
	public void dialogFinished() {
		closeDialog();
	}

	/**
	 * Called when the assistant has been cancelled: its data is forgotten and it starts again with
	 * its first step.
	 */
	public void dialogCanceled() {
		_currentStep = null;
		closeDialog();
	}

	/**
	 * Closes the assistant's dialog and resets its data.
	 */
	@Override
	public void closeDialog() {
		resetData();
		super.closeDialog();
	}
}
