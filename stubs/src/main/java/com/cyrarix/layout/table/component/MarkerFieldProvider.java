// Stand-in for the host framework: provides the check boxes of a marker column (one per row object).
package com.cyrarix.layout.table.component;

import java.util.HashMap;
import java.util.Map;

import com.cyrarix.layout.Accessor;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.table.model.AbstractFieldProvider;

public class MarkerFieldProvider extends AbstractFieldProvider {

	private final Map<Object, BooleanField> _fields = new HashMap<>();

	/**
	 * Creates a marker field provider.
	 */
	public MarkerFieldProvider() {
		// Fields are created on demand.
	}

	@Override
	public FormMember createField(Object model, Accessor accessor, String property) {
		boolean marked = Boolean.TRUE.equals(getInitialValue(model, accessor, property));
		BooleanField field = FormFactory.newBooleanField(property, marked, false);
		_fields.put(model, field);
		return field;
	}

	/**
	 * Whether the given row object is initially marked.
	 */
	protected Boolean getInitialValue(Object model, Accessor accessor, String property) {
		return Boolean.FALSE;
	}

	/**
	 * Whether the given row object is marked: the value of its field, or its initial value if no
	 * field was created for it yet.
	 */
	boolean isMarked(Object rowObject, String property) {
		BooleanField field = _fields.get(rowObject);
		if (field != null) {
			return field.getAsBoolean();
		}
		return Boolean.TRUE.equals(getInitialValue(rowObject, null, property));
	}
}
