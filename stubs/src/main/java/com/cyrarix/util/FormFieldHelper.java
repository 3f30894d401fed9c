// Stand-in for the host framework: creates form fields with their controls, remembers them by name and reads their values.
package com.cyrarix.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.cyrarix.basic.col.Mapping;
import com.cyrarix.layout.Accessor;
import com.cyrarix.layout.Control;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.control.AbstractFormMemberControl;
import com.cyrarix.layout.form.control.CheckboxControl;
import com.cyrarix.layout.form.control.SelectControl;
import com.cyrarix.layout.form.control.TextInputControl;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.form.model.ComplexField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.StringField;

public class FormFieldHelper {

	/**
	 * Maps a table cell (a field, its controls or a list of them) to the single value of its field.
	 */
	public static class SingleProperValueMapping implements Mapping<Object, Object> {

		/**
		 * The only instance.
		 */
		public static final SingleProperValueMapping INSTANCE = new SingleProperValueMapping();

		private SingleProperValueMapping() {
			// Singleton.
		}

		@Override
		public Object map(Object input) {
			return singleValue(properValue(input));
		}
	}

	private final Map<String, FormField> _fields = new LinkedHashMap<>();

	private final Map<String, Object> _data = new HashMap<>();

	private ResPrefix _resPrefix;

	/**
	 * A helper without resource prefix.
	 */
	public FormFieldHelper() {
		this(null);
	}

	/**
	 * A helper whose texts are looked up below the given prefix.
	 */
	public FormFieldHelper(ResPrefix resPrefix) {
		_resPrefix = resPrefix;
	}

	/**
	 * Sets the prefix of the texts of this helper.
	 */
	public void setResPrefix(ResPrefix resPrefix) {
		_resPrefix = resPrefix;
	}

	/**
	 * The text of the given key below this helper's prefix.
	 */
	public String getResString(String key) {
		ResPrefix prefix = _resPrefix != null ? _resPrefix : ResPrefix.GLOBAL;
		return Resources.getInstance().getString(prefix.key(key));
	}

	/**
	 * The data stored under the given key, or null.
	 */
	public Object getData(String key) {
		return _data.get(key);
	}

	/**
	 * Forgets all fields and data of this helper.
	 */
	public void clear() {
		_fields.clear();
		_data.clear();
	}

	/**
	 * Creates a text field with the given name and value, adds it to the given container (or, if
	 * that is null, to the form context) and remembers it.
	 */
	public StringField createStringField(String name, Object value, FormContainer container, FormContext context) {
		StringField field = FormFactory.newStringField(name);
		field.initializeField(value);
		add(field, container, context);
		return field;
	}

	/**
	 * Creates a single selection field (neither immutable nor mandatory), see
	 * {@link #createSingleSelectField(String, List, Object, FormContainer, FormContext, boolean, boolean)}.
	 */
	public SelectField createSingleSelectField(String name, List<?> options, Object value, FormContainer container,
			FormContext context) {
		return createSingleSelectField(name, options, value, container, context, false, false);
	}

	/**
	 * Creates a single selection field with the given options and the given value selected, adds it
	 * to the given container (or, if that is null, to the form context) and remembers it.
	 */
	public SelectField createSingleSelectField(String name, List<?> options, Object value, FormContainer container,
			FormContext context, boolean immutable, boolean mandatory) {
		SelectField field = FormFactory.newSelectField(name, options, false, immutable);
		field.setMandatory(mandatory);
		field.initSingleSelection(value);
		add(field, container, context);
		return field;
	}

	private void add(FormField field, FormContainer container, FormContext context) {
		if (container != null) {
			container.addMember(field);
		} else if (context != null) {
			context.addMember(field);
		}
		_fields.put(field.getName(), field);
	}

	/**
	 * The single value of the remembered field with the given name, or null if there is none.
	 */
	public Object getSingleProperValueFrom(String fieldName) {
		FormField field = _fields.get(fieldName);
		return field == null ? null : singleValue(properValue(field));
	}

	/**
	 * Creates the input control of the given field, registers it at the component under the
	 * field's name and returns the list of controls.
	 */
	public List<Control> createControls(FormField field, FormComponent component) {
		return createControls(field, component, true);
	}

	/**
	 * Creates the input control of the given field, registers it at the component under the
	 * field's name and returns the list of controls. (The stand-in has no error display, so the
	 * flag for one adds nothing.)
	 */
	public List<Control> createControls(FormField field, FormComponent component, boolean withErrorDisplay) {
		Control control;
		if (field instanceof SelectField) {
			control = new SelectControl((SelectField) field);
		} else if (field instanceof BooleanField) {
			control = new CheckboxControl((BooleanField) field);
		} else {
			control = new TextInputControl(field);
		}
		if (component != null) {
			component.addControl(field.getName(), control);
		}
		List<Control> result = new ArrayList<>(1);
		result.add(control);
		return result;
	}

	/**
	 * Removes the fields behind the given object (a field, a control or a collection of them) from
	 * their forms, their controls from the component and the fields from this helper.
	 */
	public void removeObject(Object object, FormComponent component) {
		for (FormField field : fields(object)) {
			if (component != null) {
				component.removeControl(field.getName());
			}
			FormContainer parent = field.getParent();
			if (parent != null) {
				parent.removeMember(field);
			}
			_fields.remove(field.getName(), field);
		}
	}

	/**
	 * The text value of the field found in the given column of the table row.
	 */
	public static String getStringValue(Map<?, ?> row, String column, Accessor<?> accessor) {
		Object value = singleValue(properValue(cell(row, column, accessor)));
		return value == null ? null : value.toString();
	}

	/**
	 * The single value of the field found in the given column of the table row.
	 */
	public static Object getSingleProperValue(Map<?, ?> row, String column, Accessor<?> accessor) {
		return singleValue(properValue(cell(row, column, accessor)));
	}

	/**
	 * Whether the given check box is checked (false for an empty field).
	 */
	public static boolean getbooleanValue(BooleanField field) {
		Object value = field.getValue();
		return value instanceof Boolean && ((Boolean) value).booleanValue();
	}

	/**
	 * The date of the given field, or null if it holds none.
	 */
	public static Date getDateValue(ComplexField field) {
		Object value = field.getValue();
		return value instanceof Date ? (Date) value : null;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object cell(Map<?, ?> row, String column, Accessor<?> accessor) {
		if (accessor == null) {
			return row.get(column);
		}
		return ((Accessor) accessor).getValue(row, column);
	}

	private static List<FormField> fields(Object object) {
		if (object instanceof FormField) {
			return Collections.singletonList((FormField) object);
		}
		if (object instanceof AbstractFormMemberControl) {
			FormMember model = ((AbstractFormMemberControl) object).getModel();
			return model instanceof FormField ? Collections.singletonList((FormField) model) : Collections.emptyList();
		}
		List<FormField> result = new ArrayList<>();
		if (object instanceof Collection<?>) {
			for (Object element : (Collection<?>) object) {
				for (FormField field : fields(element)) {
					if (!result.contains(field)) {
						result.add(field);
					}
				}
			}
		}
		return result;
	}

	/**
	 * The value of the field behind the given object (the object itself if there is no field).
	 */
	static Object properValue(Object object) {
		List<FormField> fields = fields(object);
		if (fields.isEmpty()) {
			return object;
		}
		return fields.get(0).getValue();
	}

	static Object singleValue(Object value) {
		if (value instanceof Collection<?>) {
			Collection<?> collection = (Collection<?>) value;
			return collection.isEmpty() ? null : collection.iterator().next();
		}
		return value;
	}
}
