// Stand-in for the host framework: stores the changed fields of a grid row into the row object (by attribute name).
package com.cyrarix.element.layout.grid;

import java.util.Iterator;

import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.model.TLObject;

public class DefaultGridApplyHandler {

	/**
	 * Stores the changed fields of the given row group into the given row object: each field
	 * holds the attribute of its name (the fields in groups of the row, e.g. of a beacon column,
	 * are no attributes of the row object).
	 *
	 * @return Whether something was changed.
	 */
	public boolean storeChanges(GridComponent component, Object beingEditedObject, FormContainer rowGroup) {
		if (!(beingEditedObject instanceof TLObject) || rowGroup == null) {
			return false;
		}
		TLObject object = (TLObject) beingEditedObject;
		boolean changed = false;
		for (Iterator<? extends FormMember> it = rowGroup.getMembers(); it.hasNext();) {
			FormMember member = it.next();
			if (!(member instanceof FormField)) {
				continue;
			}
			FormField field = (FormField) member;
			if (!field.isChanged() || field.isImmutable() || field.isDisabled()) {
				continue;
			}
			Object value = field.getValue();
			if (field instanceof SelectField && !((SelectField) field).isMultiple()) {
				value = ((SelectField) field).getSingleSelection();
			}
			object.setValue(field.getName(), value);
			field.initializeField(field.getValue());
			changed = true;
		}
		return changed;
	}
}
