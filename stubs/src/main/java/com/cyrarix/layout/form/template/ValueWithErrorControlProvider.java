// Stand-in for the host framework: creates the control of a value together with the display of its error.
package com.cyrarix.layout.form.template;

import com.cyrarix.layout.Control;

public class ValueWithErrorControlProvider implements ControlProvider {

	/** The instance around the default controls, showing errors as icons. */
	public static final ValueWithErrorControlProvider INSTANCE =
		new ValueWithErrorControlProvider(DefaultFormFieldControlProvider.INSTANCE, true);

	private final ControlProvider _valueProvider;

	private final boolean _errorAsIcon;

	private ValueWithErrorControlProvider(ControlProvider valueProvider, boolean errorAsIcon) {
		_valueProvider = valueProvider;
		_errorAsIcon = errorAsIcon;
	}

	/**
	 * A provider around the given provider of the value controls.
	 *
	 * @param errorAsIcon
	 *        Whether errors are shown as icons.
	 */
	public static ValueWithErrorControlProvider newInstance(ControlProvider valueProvider, boolean errorAsIcon) {
		return new ValueWithErrorControlProvider(valueProvider, errorAsIcon);
	}

	/**
	 * The control of the value (the stand-in displays nothing, so the error display needs no
	 * control of its own).
	 */
	@Override
	public Control createControl(Object model, String style) {
		return _valueProvider.createControl(model, style);
	}
}
