// Stand-in for the host framework: creates form fields.
package com.cyrarix.layout.form.model;

import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.cyrarix.layout.basic.Command;
import com.cyrarix.layout.basic.CommandBuilder;
import com.cyrarix.layout.form.Constraint;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.table.TableModel;
import com.cyrarix.layout.tree.model.TreeUIModel;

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
	public static StringField newStringField(String name, Object value, boolean immutable) {
		StringField field = new StringField(name);
		field.initializeField(value);
		field.setImmutable(immutable);
		return field;
	}

	/**
	 * A text field with the given value, mandatory flag and constraint.
	 */
	public static StringField newStringField(String name, Object value, boolean mandatory, boolean immutable,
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
	 * A date field with the given value, mandatory flag and constraint.
	 *
	 * @param dateOnly
	 *        Whether the value is a day without time of day (the stand-in's date format shows
	 *        days only in any case).
	 */
	public static ComplexField newDateField(String name, Date value, boolean dateOnly, boolean mandatory,
			boolean immutable, Constraint constraint) {
		ComplexField field = newDateField(name, value, immutable);
		field.setMandatory(mandatory);
		if (constraint != null) {
			field.addConstraint(constraint);
		}
		return field;
	}

	/**
	 * A yes/no field with the value false.
	 */
	public static BooleanField newBooleanField(String name) {
		return new BooleanField(name);
	}

	/**
	 * A yes/no field with the given value (a {@link Boolean} or null).
	 */
	public static BooleanField newBooleanField(String name, Object value, boolean immutable) {
		BooleanField field = new BooleanField(name);
		field.initializeField(value);
		field.setImmutable(immutable);
		return field;
	}

	/**
	 * A field holding a value shown through the given format.
	 */
	public static ComplexField newComplexField(String name, Format format) {
		return new ComplexField(name, format);
	}

	/**
	 * A field with the given value shown through the given format.
	 */
	public static ComplexField newComplexField(String name, Format format, Object value, boolean immutable) {
		ComplexField field = newComplexField(name, format);
		field.initializeField(value);
		field.setImmutable(immutable);
		return field;
	}

	/**
	 * A field with the given number shown through the given format.
	 */
	public static ComplexField newNumberField(String name, Format format, Object value, boolean immutable) {
		return newComplexField(name, format, value, immutable);
	}

	/**
	 * A field with the given whole number.
	 */
	public static ComplexField newIntField(String name, Object value, boolean immutable) {
		return newComplexField(name, NumberFormat.getIntegerInstance(), value, immutable);
	}

	/**
	 * A field with the given floating point number.
	 */
	public static ComplexField newDoubleField(String name, Object value, boolean immutable) {
		return newComplexField(name, NumberFormat.getNumberInstance(), value, immutable);
	}

	/**
	 * An empty field for uploaded data.
	 */
	public static DataField newDataField(String name) {
		return new DataField(name);
	}

	/**
	 * A button running the given command.
	 */
	public static CommandField newCommandField(String name, Command command) {
		return new ExecutableCommandField(name, command);
	}

	/**
	 * A button whose command is built by the given builder from the button.
	 */
	public static CommandField newCommandField(String name, CommandBuilder builder) {
		CommandField field = new CommandField(name);
		field.setExecutable(builder.build(field));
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
	 * A single select field whose options are the nodes of the given tree.
	 */
	public static SelectField newSelectField(String name, TreeUIModel<?> optionsTree) {
		return newSelectField(name, optionsTree, false, false);
	}

	/**
	 * A select field whose options are the nodes of the given tree, with an empty selection.
	 */
	public static SelectField newSelectField(String name, TreeUIModel<?> optionsTree, boolean multiple,
			boolean immutable) {
		return new SelectField(name, optionsTree, multiple, immutable);
	}

	/**
	 * A select field whose options are the nodes of the given tree, with mandatory flag and
	 * constraint.
	 */
	public static SelectField newSelectField(String name, TreeUIModel<?> optionsTree, boolean multiple,
			boolean mandatory, boolean immutable, Constraint constraint) {
		SelectField field = newSelectField(name, optionsTree, multiple, immutable);
		field.setMandatory(mandatory);
		if (constraint != null) {
			field.addConstraint(constraint);
		}
		return field;
	}

	/**
	 * A select field whose options are the nodes of the given tree, with selection, mandatory
	 * flag and constraint.
	 */
	public static SelectField newSelectField(String name, TreeUIModel<?> optionsTree, boolean multiple,
			List<?> selection, boolean mandatory, boolean immutable, Constraint constraint) {
		SelectField field = newSelectField(name, optionsTree, multiple, mandatory, immutable, constraint);
		field.initializeField(selection == null ? new ArrayList<>() : selection);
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
