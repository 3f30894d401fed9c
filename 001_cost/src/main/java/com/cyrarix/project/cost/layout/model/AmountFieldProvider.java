/*
 * Table field provider that builds a number input for an amount cell, filled with the row's
 * property value and formatted as a long number. Every created field gets the same name and, when
 * one was given, the same value listener, so changes in any row reach one handler.
 */
package com.cyrarix.project.cost.layout.model;

import com.cyrarix.layout.Accessor;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.ValueListener;
import com.cyrarix.layout.form.model.ComplexField;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.table.model.AbstractFieldProvider;
import com.cyrarix.mig.html.HTMLFormatter;

import java.text.NumberFormat;

/**
 * {@link FieldProvider} for dedicated amount column.
 */
public class AmountFieldProvider extends AbstractFieldProvider {
	
	private final String name;
	/**
	 * Optional; null means the created fields get no listener.
	 */
	private final ValueListener listener;

	/** 
	 * Creates a {@link AmountFieldProvider}.
	 * 
	 * @param aName
	 *        The name that is passed to the {@link FormField} this {@link FieldProvider} is
	 *        creating.
	 * @param listener
	 *        {@link ValueListener} to install at the created {@link FormField}s.
	 */
	public AmountFieldProvider(String aName, ValueListener listener) {
		this.name = aName;
		this.listener = listener;
	}
	
	@Override
	public FormMember createField(Object aModel, Accessor anAccessor, String aProperty) {
		// The long format is fetched on each call rather than kept in a field.
		NumberFormat theFormat = HTMLFormatter.getInstance().getLongFormat();
		ComplexField theField;

		theField =
			FormFactory.newNumberField(name, theFormat, anAccessor.getValue(aModel, aProperty), false);
		if (listener != null) {
			theField.addValueListener(listener);
		}
		return theField;
	}

}
