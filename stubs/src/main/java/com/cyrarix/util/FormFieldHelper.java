// Stand-in for the host framework: creates form fields with their controls, remembers them by name and reads their values.
package com.cyrarix.util;

import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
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
import com.cyrarix.layout.form.ValueListener;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.control.AbstractFormMemberControl;
import com.cyrarix.layout.form.control.CheckboxControl;
import com.cyrarix.layout.form.control.SelectControl;
import com.cyrarix.layout.form.control.TextInputControl;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.form.model.ComplexField;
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
	 * Creates a text field with the given name, value and label (none for null), adds it to the
	 * given container (if not null) and remembers it.
	 */
	public StringField createStringField(String name, Object value, String label, FormContainer container) {
		return createStringField(name, value, label, container, false, false);
	}

	/**
	 * Creates a text field (not mandatory), see
	 * {@link #createStringField(String, Object, String, FormContainer, boolean, boolean)}.
	 */
	public StringField createStringField(String name, Object value, String label, FormContainer container,
			boolean immutable) {
		return createStringField(name, value, label, container, immutable, false);
	}

	/**
	 * Creates a text field with the given name, value and label (none for null), adds it to the
	 * given container (if not null) and remembers it.
	 */
	public StringField createStringField(String name, Object value, String label, FormContainer container,
			boolean immutable, boolean mandatory) {
		StringField field = FormFactory.newStringField(name);
		field.initializeField(value);
		init(field, label, container, immutable, mandatory);
		return field;
	}

	/**
	 * Creates a field for any value (neither immutable nor mandatory), see
	 * {@link #createComplexField(String, Object, String, FormContainer, boolean, boolean)}.
	 */
	public ComplexField createComplexField(String name, Object value, String label, FormContainer container) {
		return createComplexField(name, value, label, container, false, false);
	}

	/**
	 * Creates a field for any value (not mandatory), see
	 * {@link #createComplexField(String, Object, String, FormContainer, boolean, boolean)}.
	 */
	public ComplexField createComplexField(String name, Object value, String label, FormContainer container,
			boolean immutable) {
		return createComplexField(name, value, label, container, immutable, false);
	}

	/**
	 * Creates a field for any value (shown as date for a date, as number for a number) with the
	 * given name, value and label (none for null), adds it to the given container (if not null)
	 * and remembers it.
	 */
	public ComplexField createComplexField(String name, Object value, String label, FormContainer container,
			boolean immutable, boolean mandatory) {
		Format format = null;
		if (value instanceof Date) {
			format = DateFormat.getDateInstance(DateFormat.MEDIUM, TLContext.getLocale());
		} else if (value instanceof Number) {
			format = NumberFormat.getInstance(TLContext.getLocale());
		}
		ComplexField field = new ComplexField(name, format);
		field.initializeField(value);
		init(field, label, container, immutable, mandatory);
		return field;
	}

	/**
	 * Creates a single selection field (neither immutable nor mandatory), see
	 * {@link #createSingleSelectField(String, List, Object, String, FormContainer, boolean, boolean)}.
	 */
	public SelectField createSingleSelectField(String name, List<?> options, Object value, String label,
			FormContainer container) {
		return createSingleSelectField(name, options, value, label, container, false, false);
	}

	/**
	 * Creates a single selection field with the given options, the given value selected and the
	 * given label (none for null), adds it to the given container (if not null) and remembers it.
	 */
	public SelectField createSingleSelectField(String name, List<?> options, Object value, String label,
			FormContainer container, boolean immutable, boolean mandatory) {
		SelectField field = FormFactory.newSelectField(name, options, false, immutable);
		field.initSingleSelection(value);
		init(field, label, container, immutable, mandatory);
		return field;
	}

	private void init(FormField field, String label, FormContainer container, boolean immutable, boolean mandatory) {
		if (label != null) {
			field.setLabel(label);
		}
		field.setImmutable(immutable);
		field.setMandatory(mandatory);
		if (container != null) {
			container.addMember(field);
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
	 * Creates the input control of the given field (see
	 * {@link #createControls(FormField, FormComponent, boolean)}); a text input gets the given
	 * number of columns.
	 */
	public List<Control> createControls(FormField field, FormComponent component, boolean withErrorDisplay,
			int columns) {
		List<Control> result = createControls(field, component, withErrorDisplay);
		for (Control control : result) {
			if (control instanceof TextInputControl) {
				((TextInputControl) control).setColumns(columns);
			}
		}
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
	 * The value of the field behind the given object (a field, its control or a list of them; the
	 * object itself if there is no field).
	 */
	public static Object getProperValue(Object fieldOrValue) {
		return properValue(fieldOrValue);
	}

	/**
	 * The single value (the only or first element of a collection value) of the field behind the
	 * given object, see {@link #getProperValue(Object)}.
	 */
	public static Object getSingleProperValue(Object fieldOrValue) {
		return singleValue(properValue(fieldOrValue));
	}

	/**
	 * The single value of the field behind the given object as text (null for none).
	 */
	public static String getStringValue(Object fieldOrValue) {
		Object value = getSingleProperValue(fieldOrValue);
		return value == null ? null : value.toString();
	}

	/**
	 * Whether the field behind the given object holds true (false for an empty field).
	 */
	public static boolean getbooleanValue(Object fieldOrValue) {
		Object value = getSingleProperValue(fieldOrValue);
		return value instanceof Boolean && ((Boolean) value).booleanValue();
	}

	/**
	 * The date of the field behind the given object, or null if it holds none.
	 */
	public static Date getDateValue(Object fieldOrValue) {
		Object value = getSingleProperValue(fieldOrValue);
		return value instanceof Date ? (Date) value : null;
	}

	/**
	 * The number of the field behind the given object as Long (a number's text is parsed), or null
	 * if it holds none.
	 */
	public static Long getLongValue(Object fieldOrValue) {
		return Utils.getLongValue(getSingleProperValue(fieldOrValue));
	}

	/**
	 * The number of the field behind the given object as double; 0 if it holds none.
	 */
	public static double getdoubleValue(Object fieldOrValue) {
		return Utils.getdoubleValue(getSingleProperValue(fieldOrValue));
	}

	/**
	 * Adds the given listener to the given field and calls it once with the field's current value,
	 * so that what depends on the field is set up at once.
	 */
	public static void initDependency(FormField field, ValueListener listener) {
		field.addValueListener(listener);
		Object value = field.getValue();
		listener.valueChanged(field, value, value);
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
