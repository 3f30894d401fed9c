// Stand-in for the host framework: creates form fields.
package com.cyrarix.layout.form.model;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.cyrarix.layout.form.Constraint;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.table.TableModel;

public class FormFactory {

	/**
	 * An empty text field.
	 */
	public static StringField newStringField(String name) {
		return newStringField(name, null, false);
	}

	/**
	 * An empty text field that is immutable or not.
	 */
	public static StringField newStringField(String name, boolean immutable) {
		return newStringField(name, null, immutable);
	}

	/**
	 * A text field with the given value.
	 */
	public static StringField newStringField(String name, String value, boolean immutable) {
		StringField field = new StringField(name);
		field.initializeField(value);
		field.setImmutable(immutable);
		return field;
	}

	/**
	 * A text field with the given value, mandatory flag and constraint.
	 */
	public static StringField newStringField(String name, String value, boolean mandatory, boolean immutable,
			Constraint constraint) {
		StringField field = newStringField(name, value, immutable);
		field.setMandatory(mandatory);
		if (constraint != null) {
			field.addConstraint(constraint);
		}
		return field;
	}

	/**
	 * An empty expandable text field.
	 */
	public static ExpandableStringField newExpandableStringField(String name) {
		return newExpandableStringField(name, null, false);
	}

	/**
	 * An expandable text field with the given value.
	 */
	public static ExpandableStringField newExpandableStringField(String name, String value, boolean immutable) {
		ExpandableStringField field = new ExpandableStringField(name);
		field.initializeField(value);
		field.setImmutable(immutable);
		return field;
	}

	/**
	 * A date field with the given value.
	 */
	public static ComplexField newDateField(String name, Date value, boolean immutable) {
		ComplexField field = new ComplexField(name, DateFormat.getDateInstance());
		field.initializeField(value);
		field.setImmutable(immutable);
		return field;
	}

	/**
	 * A yes/no field with the given value.
	 */
	public static BooleanField newBooleanField(String name, boolean value, boolean immutable) {
		BooleanField field = new BooleanField(name);
		field.initializeField(Boolean.valueOf(value));
		field.setImmutable(immutable);
		return field;
	}

	/**
	 * A field not shown that carries the given value.
	 */
	public static FormField newHiddenField(String name, Object value) {
		ComplexField field = new ComplexField(name, null);
		field.initializeField(value);
		field.setVisible(false);
		return field;
	}

	/**
	 * A single select field with the given options.
	 */
	public static SelectField newSelectField(String name, List<?> options) {
		return newSelectField(name, options, false, false);
	}

	/**
	 * A select field with the given options and an empty selection.
	 */
	public static SelectField newSelectField(String name, List<?> options, boolean multiple, boolean immutable) {
		return new SelectField(name, options, multiple, immutable);
	}

	/**
	 * A select field with the given options and selection.
	 */
	public static SelectField newSelectField(String name, List<?> options, boolean multiple, List<?> selection,
			boolean immutable) {
		SelectField field = newSelectField(name, options, multiple, immutable);
		field.initializeField(selection == null ? new ArrayList<>() : selection);
		return field;
	}

	/**
	 * A select field with the given options, mandatory flag and constraint.
	 */
	public static SelectField newSelectField(String name, List<?> options, boolean multiple, boolean mandatory,
			boolean immutable, Constraint constraint) {
		return newSelectField(name, options, multiple, new ArrayList<>(), mandatory, immutable, constraint);
	}

	/**
	 * A select field with the given options, selection, mandatory flag and constraint.
	 */
	public static SelectField newSelectField(String name, List<?> options, boolean multiple, List<?> selection,
			boolean mandatory, boolean immutable, Constraint constraint) {
		SelectField field = newSelectField(name, options, multiple, selection, immutable);
		field.setMandatory(mandatory);
		if (constraint != null) {
			field.addConstraint(constraint);
		}
		return field;
	}

	/**
	 * A table field showing the given table, whose rows can be selected.
	 */
	public static TableField newTableField(String name, TableModel tableModel) {
		return newTableField(name, tableModel, true);
	}

	/**
	 * A table field showing the given table.
	 */
	public static TableField newTableField(String name, TableModel tableModel, boolean selectable) {
		return new TableField(name, tableModel, selectable);
	}
}
