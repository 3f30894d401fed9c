// Stand-in for the host framework: creates the usual control for a form member by its kind (one visit method per kind).
package com.cyrarix.layout.form.template;

import com.cyrarix.layout.Control;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.control.CheckboxControl;
import com.cyrarix.layout.form.control.ErrorControl;
import com.cyrarix.layout.form.control.LabelControl;
import com.cyrarix.layout.form.control.SelectControl;
import com.cyrarix.layout.form.control.TextInputControl;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.form.model.CommandField;
import com.cyrarix.layout.form.model.ComplexField;
import com.cyrarix.layout.form.model.DataField;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.StringField;

public class DefaultFormFieldControlProvider implements ControlProvider {

	/** Style asking for the label of a member. */
	public static final String STYLE_LABEL = "label";

	/** Style asking for the error display of a field. */
	public static final String STYLE_ERROR = "error";

	/** The default instance. */
	public static final DefaultFormFieldControlProvider INSTANCE = new DefaultFormFieldControlProvider();

	private final boolean _preferRadio;

	/**
	 * Creates a provider showing yes/no fields as check boxes.
	 */
	public DefaultFormFieldControlProvider() {
		this(false);
	}

	/**
	 * Creates a provider showing yes/no fields as radio buttons or check boxes.
	 */
	public DefaultFormFieldControlProvider(boolean preferRadio) {
		_preferRadio = preferRadio;
	}

	/**
	 * The control of the given member: for the styles {@link #STYLE_LABEL} and {@link #STYLE_ERROR}
	 * its label or error display, otherwise the control given by the visit method of its kind.
	 */
	@Override
	public Control createControl(Object model, String style) {
		if (!(model instanceof FormMember)) {
			return null;
		}
		if (STYLE_LABEL.equals(style)) {
			return new LabelControl((FormMember) model);
		}
		if (STYLE_ERROR.equals(style) && model instanceof FormField) {
			return new ErrorControl((FormField) model, false);
		}
		if (model instanceof BooleanField) {
			return visitBooleanField((BooleanField) model, null);
		}
		if (model instanceof SelectField) {
			return visitSelectField((SelectField) model, null);
		}
		if (model instanceof CommandField) {
			return visitCommandField((CommandField) model, null);
		}
		if (model instanceof DataField) {
			return visitDataField((DataField) model, null);
		}
		if (model instanceof ComplexField) {
			return visitComplexField((ComplexField) model, null);
		}
		if (model instanceof StringField) {
			return visitStringField((StringField) model, null);
		}
		if (model instanceof FormField) {
			return visitFormField((FormField) model, null);
		}
		return new LabelControl((FormMember) model);
	}

	/**
	 * The control of a yes/no field: a check box.
	 */
	public Control visitBooleanField(BooleanField member, Void arg) {
		return new CheckboxControl(member);
	}

	/**
	 * The control of a select field: a select box.
	 */
	public Control visitSelectField(SelectField member, Void arg) {
		return new SelectControl(member);
	}

	/**
	 * The control of a button: its label.
	 */
	public Control visitCommandField(CommandField member, Void arg) {
		return new LabelControl(member);
	}

	/**
	 * The control of a data field (the stand-in has no upload control; a text input stands for
	 * it).
	 */
	public Control visitDataField(DataField member, Void arg) {
		return visitFormField(member, arg);
	}

	/**
	 * The control of a field with a formatted value: a text input.
	 */
	public Control visitComplexField(ComplexField member, Void arg) {
		return new TextInputControl(member);
	}

	/**
	 * The control of a text field: a text input.
	 */
	public Control visitStringField(StringField member, Void arg) {
		return new TextInputControl(member);
	}

	/**
	 * The control of any other field: a text input.
	 */
	public Control visitFormField(FormField member, Void arg) {
		return new TextInputControl(member);
	}
}
