// Stand-in for the host framework: creates the form member shown in a table cell.
package com.cyrarix.layout.table.model;

import com.cyrarix.layout.Accessor;
import com.cyrarix.layout.form.FormMember;

public interface FieldProvider {

	/**
	 * Creates the member for the given row object and column, or null for a plain value.
	 */
	FormMember createField(Object model, Accessor accessor, String property);

	/**
	 * Name of the member created for the given cell.
	 */
	default String getFieldName(Object model, Accessor accessor, String property) {
		return property;
	}
}
