/*
 * Wraps a stored export template. It gives typed access to its name, the template content, the
 * template file name and an ordered list of placeholder definitions. All values are read from and
 * written to the wrapped object by attribute name.
 */
package com.cyrarix.project.pos.model;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.element.meta.kbbased.AttributedWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;

import java.util.Collection;
import java.util.List;

public class ExportTemplate extends AttributedWrapper {

	/** The meta element type of a ExportTemplate */
	public static final String ME_TYPE = "posElement.ExportTemplate";

	/** The type of a ExportTemplate. */
	public static final String KO_TYPE = "ExportTemplate";

	/** Element type of a ExportTemplate. */
	public static final String ELEMENT_TYPE = "ExportTemplate";

	/** Attribute name of a ExportTemplate. */
    public static final String ATTR_NAME = "name";

    /**
     * Attribute names used with getValue and setValue; they must match the model definition of the
     * type.
     */
    public static final String ATTR_TEMPLATE = "template";

    public static final String ATTR_TEMPLATE_NAME = "templateName";

    public static final String ATTR_PLACEHOLDERS = "placeholders";

	public ExportTemplate(KnowledgeObject ko) {
		super(ko);
	}

	public void setName(String name) {
		setValue(ATTR_NAME, name);
	}

	/**
	 * The template content is kept as an untyped Object, so callers must know its concrete type.
	 */
	public void setTemplate(Object template) {
	    setValue(ATTR_TEMPLATE, template);
	}

	public Object getTemplate() {
	    return getValue(ATTR_TEMPLATE);
	}
	
	public List<ExportTemplatePlaceholder> getPlaceholders() {
	    // The stored collection is converted through CollectionUtil.toList so callers always
	    // receive a List, whatever collection type is stored.
	    return CollectionUtil.toList((Collection<ExportTemplatePlaceholder>) getValue(ATTR_PLACEHOLDERS));
	}
	
	public void setPlaceholders(List<ExportTemplatePlaceholder> placeholders) {
	    // Stores the list as given; getPlaceholders later returns it in list form.
	    setValue(ATTR_PLACEHOLDERS, placeholders);
	}

	public void setTemplateName(String templateName) {
        setValue(ATTR_TEMPLATE_NAME, templateName);
    }
	
	public String getTemplateName() {
        return (String) getValue(ATTR_TEMPLATE_NAME);
    }

}
