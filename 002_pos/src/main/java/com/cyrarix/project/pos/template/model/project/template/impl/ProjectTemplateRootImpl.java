package com.cyrarix.project.pos.template.model.project.template.impl;

import com.cyrarix.element.structured.wrap.AttributedStructuredElementWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLClassPart;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateRoot;

import java.util.Collection;

/**
 * Implementation class for model type <i>projectTemplate.Root</i>.
 */
public class ProjectTemplateRootImpl extends AttributedStructuredElementWrapper implements ProjectTemplateRoot {

	/**
	 * Create a {@link ProjectTemplateRootImpl} instance.
	 */
	public ProjectTemplateRootImpl(KnowledgeObject ko) {
		super(ko);
	}

	/**
	 * Whether every mandatory, non-derived attribute of this object has a value that is neither
	 * <code>null</code> nor an empty collection.
	 */
	public boolean isValidTemplate() {
		// Uses the runtime type, so subclasses such as Project are checked against their own full
		// attribute set.
		TLClass type = this.tType();
		for (TLClassPart attribute : type.getAllClassParts()) {
			// Derived and optional attributes are skipped, so they never make a template invalid.
			if (attribute.isDerived() || !attribute.isMandatory()) {
				continue;
			}
			Object value = getValue(attribute.getName());
			if (isNullOrEmpty(value)) {
				// Stops at the first mandatory attribute without a value; an empty collection
				// counts as missing, but an empty string does not.
				return false;
			}
		}
		return true;
	}

	private boolean isNullOrEmpty(Object value) {
		return value == null || (value instanceof Collection && ((Collection) value).isEmpty());
	}

}
