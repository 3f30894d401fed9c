/*
 * Checks a selected structured element and every element the traversal visits from it, making sure
 * each one's non-derived mandatory attributes hold a value. check takes a single value from its
 * input and runs a fresh ValidityErrorCollector over it through TraversalFactory. It then either
 * returns true or throws a CheckException whose message joins all collected errors with " \n".
 * checkAsBoolean turns that exception into false.
 */
package com.cyrarix.project.pos.template.project.template;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.StringServices;
import com.cyrarix.element.core.TLElementVisitor;
import com.cyrarix.element.core.TraversalFactory;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.form.CheckException;
import com.cyrarix.layout.form.constraints.AbstractConstraint;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.util.Resources;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * {@link Constraint} to validate a {@link ProjectTemplateNode}.
 * 
 */
public final class ValidityConstraint extends AbstractConstraint {

	/** Singleton {@link ValidityConstraint} instance. */
	public static final ValidityConstraint INSTANCE = new ValidityConstraint();

	/** 
	 * Creates a singleton {@link ValidityConstraint} instance. See {@link #INSTANCE}.
	 */
	protected ValidityConstraint() {
	}

	@Override
	public boolean checkAsBoolean(Object value) {
		// Only CheckException is caught, so a failed cast of the selection in check still
		// propagates.
		try {
			check(value);
			return true;
		} catch (CheckException ex) {
			return false;
		}
	}
	
	@Override
	public boolean check(Object value) throws CheckException {
		Object selection = CollectionUtil.getSingleValueFrom(value);
		// An absent selection counts as valid, and no traversal is run.
		if (selection == null) {
			return true;
		} else {
			ValidityErrorCollector errorCollector = new ValidityErrorCollector();
			// 4: traversal mode passed to the factory
			TraversalFactory.traverse((StructuredElement)selection, errorCollector, 4);
			if (errorCollector.getErrors().isEmpty()) {
				return true;
			} else {
				throw new CheckException(StringServices.join(errorCollector.getErrors(), " \n"));
			}
		}
	}
	
	/**
	 * The visitor records one localized message for each missing mandatory attribute value. It
	 * never stops the traversal, because onVisit always returns true.
	 */
	public static class ValidityErrorCollector implements TLElementVisitor {
		
		private Resources resources;
		private List<String> errors;
		
		/**
		 * Constructor.
		 */
		public ValidityErrorCollector() {
			this.resources = Resources.getInstance();
			this.errors = new ArrayList<>();
		}
		
		/** {@inheritDoc} */
		@Override
		public boolean onVisit(StructuredElement anElement, int aDepth) {
			Wrapper object = anElement;
			for (TLStructuredTypePart attribute : object.tType().getAllParts()) {
				// Derived and optional attributes are skipped, so only stored mandatory attributes
				// are checked.
				if (attribute.isDerived()) {
					continue;
				}
				if (!attribute.isMandatory()) {
					continue;
				}
				Object value = object.getValue(attribute.getName());
				if (isNullOrEmpty(value)) {
					MetaLabelProvider labelProvider = MetaLabelProvider.INSTANCE;
					String message = this.resources.getString(I18NConstants.MANDATORY_FIELD_NOT_INITIALIZED__OBJECT_ATTRIBUTE
						.fill(labelProvider.getLabel(object), labelProvider.getLabel(attribute)));
					this.errors.add(message);
				}
			}
			return true;
		}
		
		private boolean isNullOrEmpty(Object value) {
			// An empty collection counts as missing, so a mandatory multi-valued attribute needs
			// at least one entry. An empty string is not treated as missing.
			return value == null || (value instanceof Collection && ((Collection) value).isEmpty());
		}
		
		/**
		 * @return Returns the errors.
		 */
		public List<String> getErrors() {
			// Returns the collector's own list, not a copy.
			return errors;
		}

	}

}
