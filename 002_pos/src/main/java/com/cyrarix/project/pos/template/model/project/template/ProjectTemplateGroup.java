package com.cyrarix.project.pos.template.model.project.template;

import java.util.Collection;

/**
 * A Group is a placeholder whose default value is a collection, whereas the Person type has its
 * own "defaultValue" attribute.
 */
public interface ProjectTemplateGroup extends ProjectTemplatePlaceholder, ProjectTemplateGroupConstants { 

	/** 
	 * Returns the value of the attribute {@link ProjectTemplateGroupConstants#DEFAULT_VALUE_ATTR DEFAULT_VALUE_ATTR}.
	 */
	public Collection getDefaultValue();

	/**
	 * Sets the value of the attribute {@link ProjectTemplateGroupConstants#DEFAULT_VALUE_ATTR DEFAULT_VALUE_ATTR}
	 * @param defaultValue The value to set
	 */
	public void setDefaultValue(Collection defaultValue);
	
    
  
}
