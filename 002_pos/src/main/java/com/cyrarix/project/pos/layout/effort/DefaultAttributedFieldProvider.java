/*
 * Creates the cell field of a table row for one attribute of the row object. The kind of field
 * follows the attribute: a classification (enumeration) or a reference becomes a select field, a
 * flag a check box, a date a date field, a number a number field and everything else a text field.
 * The field is named after the column and starts with the row object's value, read through the
 * column's accessor. A classification offers all its classifiers; a reference offers the object
 * it holds, so the row can keep but not change it.
 */
package com.cyrarix.project.pos.layout.effort;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.knowledge.wrap.WrapperAccessor;
import com.cyrarix.layout.Accessor;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.table.model.AbstractFieldProvider;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.model.TLEnumeration;
import com.cyrarix.model.TLObject;
import com.cyrarix.model.TLPrimitive;
import com.cyrarix.model.TLStructuredType;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.model.TLType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Field provider for the attribute columns of tables whose rows are attributed objects.
 */
public class DefaultAttributedFieldProvider extends AbstractFieldProvider {

	/**
	 * Creates a {@link DefaultAttributedFieldProvider} from configuration.
	 * 
	 * @param context
	 *        The context to create configured sub-ojects in.
	 * @param config
	 *        The configuration for this kind of field provider.
	 */
	public DefaultAttributedFieldProvider(InstantiationContext context, PolymorphicConfiguration<?> config) {
		super();
	}

	@Override
	public FormMember createField(Object aModel, Accessor anAccessor, String aProperty) {
		Object theValue = getValue(aModel, anAccessor, aProperty);
		TLStructuredTypePart thePart = getPart(aModel, aProperty);
		TLType theType = thePart == null ? null : thePart.getType();
		// The kind of a primitive attribute decides, the value only where there is no such attribute.
		TLPrimitive.Kind theKind = theType instanceof TLPrimitive ? ((TLPrimitive) theType).getKind() : null;

		FormField theField;
		if (theType instanceof TLEnumeration) {
			boolean multiple = thePart.isMultiple();
			List<Object> theOptions = new ArrayList<>(((TLEnumeration) theType).getClassifiers());
			theField = FormFactory.newSelectField(aProperty, theOptions, multiple, asList(theValue), false);
		} else if (theType instanceof TLStructuredType || theValue instanceof TLObject || theValue instanceof Collection) {
			// A reference keeps the objects it holds as its only options.
			List<Object> theSelection = asList(theValue);
			boolean multiple = (thePart != null && thePart.isMultiple()) || theSelection.size() > 1;
			theField = FormFactory.newSelectField(aProperty, theSelection, multiple, theSelection, false);
		} else if (theKind == TLPrimitive.Kind.BOOLEAN || theKind == null && theValue instanceof Boolean) {
			theField = FormFactory.newBooleanField(aProperty, theValue, false);
		} else if (theKind == TLPrimitive.Kind.DATE || theKind == null && theValue instanceof Date) {
			theField = FormFactory.newDateField(aProperty, (Date) theValue, false);
		} else if (theKind == TLPrimitive.Kind.INT || theKind == TLPrimitive.Kind.FLOAT
				|| theKind == null && theValue instanceof Number) {
			theField = FormFactory.newNumberField(aProperty, HTMLFormatter.getInstance().getDoubleFormat(), theValue, false);
		} else {
			theField = FormFactory.newStringField(aProperty, theValue, false);
		}
		if (thePart != null) {
			theField.setMandatory(thePart.isMandatory());
		}
		return theField;
	}

	/**
	 * The value of the given column of the given row object.
	 */
	protected Object getValue(Object aModel, Accessor anAccessor, String aProperty) {
		if (anAccessor != null) {
			return anAccessor.getValue(aModel, aProperty);
		}
		return WrapperAccessor.INSTANCE.getValue(aModel, aProperty);
	}

	/**
	 * The attribute of the given row object that the given column shows, <code>null</code> if the
	 * row object has no such attribute.
	 */
	protected TLStructuredTypePart getPart(Object aModel, String aProperty) {
		if (aModel instanceof TLObject) {
			TLStructuredType theType = ((TLObject) aModel).tType();
			if (theType != null) {
				return theType.getPart(aProperty);
			}
		}
		return null;
	}

	/**
	 * The given value as list of selected options.
	 */
	private static List<Object> asList(Object aValue) {
		if (aValue == null) {
			return new ArrayList<>();
		}
		if (aValue instanceof Collection) {
			return new ArrayList<>((Collection<?>) aValue);
		}
		return new ArrayList<>(Collections.singletonList(aValue));
	}

}
