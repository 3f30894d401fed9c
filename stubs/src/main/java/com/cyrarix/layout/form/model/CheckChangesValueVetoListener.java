// Stand-in for the host framework: refuses a new field value while the given component (or check scope) has unsaved changes.
package com.cyrarix.layout.form.model;

import com.cyrarix.layout.VetoException;
import com.cyrarix.layout.basic.check.CheckScope;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormHandler;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.mig.html.layout.LayoutComponent;

public class CheckChangesValueVetoListener implements ValueVetoListener {

	private final LayoutComponent _component;

	private final CheckScope _checkScope;

	/**
	 * Creates a listener checking the form of the given component for changes.
	 */
	public CheckChangesValueVetoListener(LayoutComponent component) {
		_component = component;
		_checkScope = null;
	}

	/**
	 * Creates a listener for the components of the given check scope.
	 */
	public CheckChangesValueVetoListener(CheckScope checkScope) {
		_component = null;
		_checkScope = checkScope;
	}

	/**
	 * The check scope given, or null.
	 */
	public CheckScope getCheckScope() {
		return _checkScope;
	}

	/**
	 * Refuses the value if the form of the component has changes (the host would ask the user
	 * whether to drop them). Transient fields, such as the selectors themselves, don't count; nor
	 * do the changes of a form component that uses no change handling.
	 */
	@Override
	public void checkVeto(FormField field, Object newValue) throws VetoException {
		if (_component instanceof FormComponent && !((FormComponent) _component).getUseChangeHandling()) {
			return;
		}
		if (_component instanceof FormHandler) {
			FormHandler handler = (FormHandler) _component;
			if (handler.hasFormContext() && handler.getFormContext().isChanged()) {
				throw new VetoException();
			}
		}
	}
}
