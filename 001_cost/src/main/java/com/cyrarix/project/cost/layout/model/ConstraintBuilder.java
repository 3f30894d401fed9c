/*
 * Collects the value fields of a table so that a sum field can track them. Callers add each value
 * field with addValueField and then call buildConstraint with the sum field. Read-only tables get
 * the shared no-op builder, which ignores both calls; editable tables get a fresh builder on every
 * call, which gathers the fields.
 */
package com.cyrarix.project.cost.layout.model;

import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.ValueListener;
import com.cyrarix.layout.form.listener.SummationValueListenerDependency;

import java.util.ArrayList;
import java.util.List;

/** A {@link ConstraintBuilder} is used to create synchronizing and summation constraints.
 * 
 */
abstract class ConstraintBuilder {
	
	/**
	 * Shared instance; it holds no state, so one object serves every read-only table.
	 */
	private static final ConstraintBuilder NO_CONSTRAINTS = new ConstraintBuilder() {

			@Override void buildConstraint(FormField sumField) { /* NOOP */ }

			@Override void addValueField(FormField valueField) { /* NOOP */ }
			
		};
		
	private static class EditableConstraints extends ConstraintBuilder {
		
		public List<FormField> summableFields = new ArrayList<>();
		
		/**
		 * The same listener instance is attached to every added value field.
		 */
		public ValueListener synchronizeListener = new SynchronizeCostTypeListener();
		
		public EditableConstraints() {
			super();
		}

		@Override
		void addValueField(FormField valueField) {
			valueField.addValueListener(synchronizeListener);
			summableFields.add(valueField);
		}
		
		@Override
		void buildConstraint(FormField sumField) {
			// The list is copied into an array here, so only fields added before this call take
			// part in the sum.
			new SummationValueListenerDependency(summableFields.toArray(new FormField[summableFields.size()]), sumField).attach();
		}
		
	}
	
	/**
	 * Factory method that returns the correct {@link ConstraintBuilder} for the given table editable
	 * state
	 * 
	 * @param isEditable
	 *        Whether the corresponding table is editable
	 * @return The new {@link ConstraintBuilder} build for tables with the given value for
	 *         editability.
	 */
	static ConstraintBuilder getConstraintBuilder(boolean isEditable) {
		if (isEditable) {
			return new EditableConstraints();
		} else {
			return NO_CONSTRAINTS;
		}
	}

	/** Builds the actual constraint using the {@link #addValueField(FormField)} fields. */
	abstract void buildConstraint(FormField sumField);

	abstract void addValueField(FormField valueField);
	
}
