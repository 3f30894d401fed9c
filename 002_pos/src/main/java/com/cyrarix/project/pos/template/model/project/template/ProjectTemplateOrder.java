/*
 * Declares the Order template type, adding no members beyond those inherited from
 * ProjectTemplateSubProject and ProjectTemplateOrderConstants.
 */
package com.cyrarix.project.pos.template.model.project.template;

public interface ProjectTemplateOrder extends ProjectTemplateSubProject, ProjectTemplateOrderConstants { 

	
  
	
}
